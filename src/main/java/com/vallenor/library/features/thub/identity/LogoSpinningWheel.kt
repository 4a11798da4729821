/*
 * Drives an overlay that shows a church logo ringed by an animated circular progress indicator
 * over a blurred, tinted snapshot of the activity. The init block wires a CircularProgressDrawable
 * in as the logo image's background and hides the overlay. setChurch recolours the ring and loads
 * the logo, start shows the blur and spinner, and stop hides both. The title property changes the
 * caption text.
 */
package com.vallenor.library.features.thub.identity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.IncludeWaitSpinnerWithLogoBinding
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper
import jp.wasabeef.blurry.Blurry

class LogoSpinningWheel @JvmOverloads
constructor(val activity: LibAbstractActivity<LibApplication>, val binding: IncludeWaitSpinnerWithLogoBinding,
            @StringRes var titleRes: Int = R.string.activity_user_signin_loading_spinner_message) {
    // The initializer does not run the setter, so the caption text is only updated once title is
    // assigned after construction.
    var title: Int = titleRes
    set (v) {
        field = v
        binding.logoWaitSpinnerText.text = activity.getString(v)
    }
    // These nullable fields are all assigned in init, so their getters are non-null for the
    // object's whole life.
    private var _spinner : ViewGroup? = null
    private var _spinnerImage : ImageView? = null
    private val spinner get() = _spinner!!
    private val spinnerImage get() =_spinnerImage!!
    private var _cpd: CircularProgressDrawable? = null
    private val cpd get() = _cpd!!

    init {
        _spinner = binding.root
        _spinnerImage = binding.logoWaitSpinnerImage
        // The ring alternates between the theme's primary and secondary colours, with a 4 dp
        // stroke converted to pixels.
        _cpd =  CircularProgressDrawable(activity).apply {
            setColorSchemeColors(
                activity.resources.getColor (R.color.cyvaroTHubPrimary, null),
                activity.resources.getColor (R.color.cyvaroTHubSecondary, null))
            setStrokeWidth(ThemeHelper.dipToPixels(4.0f))
        }
        // Used as a background, the ring draws behind the logo image.
        spinnerImage.setBackground(cpd)
        spinner.visibility = View.GONE
    }

    fun setChurch(church: Church) {
        // Replaces the two-colour scheme with the church's single theme colour.
        cpd?.setColorSchemeColors(church.themeColor)
        spinnerImage?.let {
            // The logo is loaded only when logoURL is non-null; otherwise the image keeps its
            // current content.
            church.logoURL?.let {
                Glide.with(activity)
                    .load(church.logoURL)
                    .circleCrop()
                    .into(spinnerImage)
            }
        }
    }

    fun start() {
        binding.blur.visibility = View.GONE
        spinner.visibility = View.GONE
        cpd?.let {
            cpd.start()
            // The blur uses radius 10 and downsamples by 2, with a grey tint at alpha 200 of 255
            // fading in over 200 ms. When rootLayout is null, the let yields null, so into is
            // skipped.
            Blurry.with(activity)
                .radius(10)
                .sampling(2)
                .color(Color.argb(200, 85, 85, 85))
                .animate(200)
                .let { composer ->
                    // only blur when the activity has a root layout to capture
                    activity.rootLayout?.let { composer.capture(activity.rootLayout) }
                }?.apply {
                    into(binding.blur)
                }
        }
        // The blur view is shown even when no snapshot was captured.
        binding.blur.visibility = View.VISIBLE
        spinner.visibility = View.VISIBLE
    }

    fun stop() {
        spinner.visibility = View.GONE
        binding.blur.visibility = View.GONE
        cpd.stop()
    }

    // Stops only the ring animation, leaving the overlay and blur visible until stop is called.
    fun stopSpinning() {
        cpd.stop()
    }

    companion object {
        private val TAG = LogoSpinningWheel::class.java.simpleName
        private const val DEBUG = false
    }
}
