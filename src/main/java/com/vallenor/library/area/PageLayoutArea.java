package com.vallenor.library.area;

/**
 * An area laid out as a page of tiles; its layout comes with the church configuration.
 */
public class PageLayoutArea extends AbstractArea {

	private Object layout;

	public boolean
	isLoaded() {
		return layout != null;
	}
}
