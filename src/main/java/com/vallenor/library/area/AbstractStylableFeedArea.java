package com.vallenor.library.area;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.vallenor.library.model.Entry;

/**
 * A feed area whose entries are shown as a list or as a grid, with the grid's spacing and
 * background colour given in the church configuration.
 *
 * @param <E> The entry type.
 * @param <F> The screen that shows the feed.
 */
public abstract class AbstractStylableFeedArea<E extends Entry, F>
		extends AbstractBasicFeedArea<E, F> {

	public enum DISPLAY_TYPE {
		LIST,
		GRID
	}

	protected DISPLAY_TYPE displayType;
	/** Space between the grid's cells, in dp. */
	protected int          margin;
	protected String       backgroundColor;

	@Nullable public DISPLAY_TYPE
	getDisplayType() {
		return displayType;
	}

	public int
	getMargin() {
		return margin;
	}

	public int
	getBackgroundColor() {
		return backgroundColor != null ? Color.parseColor(backgroundColor) : Color.TRANSPARENT;
	}
}
