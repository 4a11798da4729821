/*
 * Keeps a click target's four values exactly as the constructor receives them, and the ClickTarget
 * getters return them unchanged. AreaClickTarget fills them for one area and gives no URL.
 */
package com.vallenor.library.model;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.area.AbstractArea;

/**
 * A plain click target made of its values.
 */
public class BasicClickTarget implements ClickTarget {

	/**
	 * Non-null by the constructor's contract, while the URL, area id and area type may be null.
	 */
	private final GOTOITEMTYPE gotoItemType;
	private final String       gotoUrl;
	private final String       areaId;
	private final String       areaType;

	public BasicClickTarget(
	        @NonNull GOTOITEMTYPE gotoItemType, @Nullable String gotoUrl,
	        @Nullable String areaId, @Nullable String areaType) {
		this.gotoItemType = gotoItemType;
		this.gotoUrl = gotoUrl;
		this.areaId = areaId;
		this.areaType = areaType;
	}

	@Override public GOTOITEMTYPE
	getGotoItemType() {
		return gotoItemType;
	}

	@Nullable @Override public String
	getGotoUrl() {
		return gotoUrl;
	}

	@Nullable @Override public String
	getAreaId() {
		return areaId;
	}

	@Nullable @Override public String
	getAreaType() {
		return areaType;
	}

	/** A target that selects the given area in the activity. */
	public static class AreaClickTarget extends BasicClickTarget {

		/**
		 * The activity is never read. The target uses type Area with the area's own id and type,
		 * so it leads to that area.
		 */
		public AreaClickTarget(@NonNull Activity activity, @NonNull AbstractArea area) {
			super(GOTOITEMTYPE.Area, null, area.getId(), area.getType());
		}
	}
}
