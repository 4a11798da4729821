package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.groupchats.GroupsChatsFragment;
import com.vallenor.library.model.PeopleGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The chats of the user's people groups: one chat for each group, named by the group's id. */
public class GroupsChatsArea extends AbstractChatArea {

	@NonNull @Override public Map<String, String>
	getRepositoryHeaders() {
		return Collections.singletonMap("client", "groups");
	}

	@NonNull @Override public List<String>
	getChatLeaderIds(@NonNull String chatId) {
		final PeopleGroup group = getGroup(chatId);
		return group != null ? group.getLeaderIds() : Collections.emptyList();
	}

	@Nullable @Override public String
	getChatImageURL(@NonNull String chatId) {
		final PeopleGroup group = getGroup(chatId);
		return group != null ? group.getImageURL() : null;
	}

	/** The chat's people group, once the people groups area has loaded it. */
	@Nullable private PeopleGroup
	getGroup(@NonNull String chatId) {
		final AbstractArea groups = church.getAreaByType("peoplegroups");
		return groups instanceof PeopleGroupsArea ? (PeopleGroup) ((PeopleGroupsArea) groups).getEntryById(chatId) : null;
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return GroupsChatsFragment.class;
	}
}
