package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.model.Church;

/**
 * One area of a church app (a page, a feed, a link, ...), as listed in the church configuration.
 */
public abstract class AbstractArea {

	protected String  id;
	protected String  type;
	protected String  title;
	protected String  longTitle;
	protected String  navBarLogoURL;
	protected boolean hideTitle;

	protected transient Church church;

	@NonNull public String
	getId() {
		return id;
	}

	/** The area type as named in the configuration, such as "link" or "blogs". */
	@NonNull public String
	getType() {
		return type;
	}

	@Nullable public String
	getTitle() {
		return title;
	}

	@Nullable public String
	getLongTitle() {
		return longTitle != null ? longTitle : title;
	}

	@Nullable public String
	getNavBarLogoURL() {
		return navBarLogoURL;
	}

	public boolean
	showAreaTitle() {
		return !hideTitle;
	}

	public boolean
	isHomeArea() {
		return church != null && id.equals(church.getHomeAreaId());
	}

	public Church
	getChurch() {
		return church;
	}

	public void
	setChurch(@NonNull Church church) {
		this.church = church;
	}

	/** The screen that shows this area in the church activity, or null if it has none. */
	@Nullable public Class<? extends Fragment>
	getFragmentClass() {
		return null;
	}
}
