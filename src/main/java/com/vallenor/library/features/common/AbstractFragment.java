package com.vallenor.library.features.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ThemeHelper;

/**
 * Base of the screens shown in a church activity: it knows its activity (the owner), the church
 * and its area, and hands each change of the church to {@link #notifyChurch(Church)} while its
 * view exists.
 *
 * @param <A>  The area the screen shows.
 * @param <AC> The activity holding the screen.
 */
public abstract class AbstractFragment<A extends AbstractArea, AC extends LibAbstractActivity<LibApplication>>
		extends Fragment {

	/** The argument naming the area the screen shows. */
	public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";

	protected @Nullable AC     owner;
	protected @Nullable Church church;
	private   @Nullable A      area;

	@SuppressWarnings("unchecked")
	@CallSuper @Override public void
	onAttach(@NonNull Context context) {
		super.onAttach(context);
		owner = (AC) context;
	}

	@CallSuper @Override public void
	onDetach() {
		owner = null;
		super.onDetach();
	}

	@CallSuper @Override public void
	onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final LiveData<Church> churchLiveData = owner != null ? owner.getChurchLiveData() : null;
		if (churchLiveData != null)
			churchLiveData.observe(getViewLifecycleOwner(), this::notifyChurch);
	}

	/** Called with the church whenever it is set or changes, while the view exists. */
	@CallSuper public void
	notifyChurch(@Nullable Church newChurch) {
		onChurchChanged(newChurch);
	}

	/** Takes the new church, finds the area named in the arguments, themes and fills the view. */
	@SuppressWarnings("unchecked")
	@CallSuper public void
	onChurchChanged(@Nullable Church newChurch) {
		church = newChurch;
		if (area == null && church != null && getArguments() != null)
			setArea((A) church.getAreaById(getArguments().getString(XTRA_AREA_ID)));
		applyChurchTheme(newChurch);
		updateContent();
	}

	/** Applies the church's colours to the view. */
	public void
	applyChurchTheme(@Nullable Church newChurch) {}

	/** Shows the area's content in the view. */
	public void
	updateContent() {}

	/** @return {@literal true} if the back press was handled here, {@literal false} to leave it to the activity. */
	public boolean
	onBackPressed() {
		return false;
	}

	@Nullable public A
	getArea() {
		return area;
	}

	public void
	setArea(@Nullable A area) {
		this.area = area;
	}

	@Nullable public Church
	getChurch() {
		return church;
	}

	@Nullable public LibApplication
	getApplication() {
		return owner != null ? (LibApplication) owner.getApplication() : null;
	}

	@Nullable public Context
	getCtx() {
		return getContext();
	}

	/** The plural text for the quantity, the quantity filled in. */
	@NonNull public String
	getQuantityString(@PluralsRes int resId, int quantity) {
		return getResources().getQuantityString(resId, quantity, quantity);
	}

	@NonNull public ThemeHelper
	getThemeHelper() {
		return owner.getThemeHelper();
	}
}
