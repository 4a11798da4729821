package com.vallenor.library.area;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/** The chats of the user's people groups: one chat for each group, named by the group's id. */
public class GroupsChatsArea extends AbstractChatArea {

	@NonNull @Override public Map<String, String>
	getRepositoryHeaders() {
		return Collections.singletonMap("client", "groups");
	}
}
