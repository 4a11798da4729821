package com.vallenor.library.model;

import androidx.annotation.Nullable;

/**
 * An item of a feed area, such as a blog entry or an event. Tapping it shows it in its area.
 */
public abstract class Entry implements ClickTarget {

	protected String id;
	protected String title;
	protected String areaId;

	public String
	getId() {
		return id;
	}

	@Nullable public String
	getTitle() {
		return title;
	}

	public void
	setAreaId(String areaId) {
		this.areaId = areaId;
	}

	@Override public GOTOITEMTYPE
	getGotoItemType() {
		return GOTOITEMTYPE.AreaItem;
	}

	@Nullable @Override public String
	getGotoUrl() {
		return null;
	}

	@Nullable @Override public String
	getAreaId() {
		return areaId;
	}

	@Nullable @Override public String
	getAreaType() {
		return null;
	}
}
