package com.vallenor.library.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A people group of the church that the signed-in user belongs to: its members, some of whom lead
 * it. Tapping it opens its details.
 */
public class PeopleGroup extends Entry {

	private final String                  imageURL;
	private final List<PeopleGroupMember> members;
	private final List<String>            leaderIds;
	private final boolean                 amILeader;

	public PeopleGroup(@NonNull String id, @Nullable String title, @Nullable String imageURL,
	                   @NonNull List<PeopleGroupMember> members, @NonNull List<String> leaderIds, boolean amILeader) {
		this.id = id;
		this.title = title;
		this.imageURL = imageURL;
		this.members = members;
		this.leaderIds = leaderIds;
		this.amILeader = amILeader;
	}

	@Nullable public String
	getImageURL() {
		return imageURL;
	}

	@NonNull public List<PeopleGroupMember>
	getMembers() {
		return members;
	}

	/** The members, the leaders first, each part in the group's order. */
	@NonNull public List<PeopleGroupMember>
	getOrderedByLeaderMembers() {
		final List<PeopleGroupMember> ordered = new ArrayList<>(members);
		ordered.sort(Comparator.comparing(member -> !isLeader(member)));
		return ordered;
	}

	/** The people-user ids of its leaders. */
	@NonNull public List<String>
	getLeaderIds() {
		return leaderIds;
	}

	/** Tells if the signed-in user leads this group. */
	public boolean
	getAmILeader() {
		return amILeader;
	}

	public boolean
	isLeader(@NonNull PeopleGroupMember member) {
		return leaderIds.contains(member.getPeopleUserId());
	}
}
