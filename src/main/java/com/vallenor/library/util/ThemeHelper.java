package com.vallenor.library.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.repository.ChurchRepository;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Applies the church colours to views and dialogs of one activity.
 */
public class ThemeHelper {

	private final Activity activity;

	public ThemeHelper(@NonNull Activity activity) {
		this.activity = activity;
	}

	/**
	 * Converts density independent pixels to pixels with the display metrics of the device.
	 *
	 * @param dip The size in dip.
	 * @return The size in pixels.
	 */
	public static float
	dipToPixels(float dip) {
		return TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * Colours the buttons of a shown dialog with the theme colour of the current church, or
	 * with the default navigation bar colour while no church is loaded.
	 *
	 * @param dialog A shown dialog, so its buttons exist.
	 */
	public void
	setAlertDialogTheme(@NonNull AlertDialog dialog) {
		final int color = getThemeColor();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
	}

	/** Colours the texts of the given views with the church's theme colour. */
	public void
	setChurchThemeColor(@NonNull TextView... views) {
		final int color = getThemeColor();
		for (TextView view : views)
			view.setTextColor(color);
	}

	/** Colours the outline and the hint of the text fields with the church's theme colour. */
	public void
	setChurchInputLayoutThemeColor(@NonNull TextInputLayout... layouts) {
		for (TextInputLayout layout : layouts) {
			layout.setBoxStrokeColor(getThemeColor());
			layout.setHintTextColor(ColorStateList.valueOf(getThemeColor()));
		}
	}

	/** Gives the button the church's theme colour as background and its complementary colour as text. */
	public void
	setChurchButtonTheme(@NonNull Button button) {
		final Church church = ChurchRepository.getChurchViewModel().getChurch().getValue();
		button.setBackgroundTintList(ColorStateList.valueOf(getThemeColor()));
		button.setTextColor(church != null ? church.getThemeComplementaryColor() : Color.WHITE);
	}

	/** Gives the button the church's complementary colour as background and its theme colour as text. */
	public void
	setChurchButtonInverseTheme(@NonNull Button button) {
		final Church church = ChurchRepository.getChurchViewModel().getChurch().getValue();
		button.setBackgroundTintList(ColorStateList.valueOf(
		        church != null ? church.getThemeComplementaryColor() : Color.WHITE));
		button.setTextColor(getThemeColor());
	}

	/** Colours the spinner of a wait spinner with its message (include_wait_spinner). */
	public void
	setProgressBarTheme(@NonNull ViewGroup waitSpinner) {
		setProgressBarTheme((ProgressBar) waitSpinner.getChildAt(0));
	}

	/** Colours the spinning of the progress bar with the church's theme colour. */
	public void
	setProgressBarTheme(@NonNull ProgressBar progressBar) {
		progressBar.setIndeterminateTintList(ColorStateList.valueOf(getThemeColor()));
	}

	/** The current church's theme colour, or the default navigation bar colour while none is loaded. */
	private int
	getThemeColor() {
		final Church church = ChurchRepository.getChurchViewModel().getChurch().getValue();
		return church != null ? church.getThemeColor() : activity.getColor(R.color.navBarColor);
	}
}
