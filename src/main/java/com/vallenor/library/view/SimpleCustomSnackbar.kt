package com.vallenor.library.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.vallenor.library.R

/**
 * A snackbar showing an image beside a title and a message (layout view_simple_custom_snackbar).
 */
class SimpleCustomSnackbar private constructor(private val snackbar: Snackbar) {

    /** Moves the snackbar to the top of its parent. */
    fun alignTop(): SimpleCustomSnackbar {
        when (val params = snackbar.view.layoutParams) {
            is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.TOP
            is FrameLayout.LayoutParams -> params.gravity = Gravity.TOP
        }
        snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
        return this
    }

    fun show() = snackbar.show()

    companion object {

        /**
         * @param view the view to find a parent from, as for [Snackbar.make]; null gives null
         * @param duration a [Snackbar] duration, e.g. [Snackbar.LENGTH_LONG] (0)
         * @param backgroundColor the snackbar colour (-1: white)
         * @param imageUrl the image to load into the snackbar
         * @param anchorView the view the snackbar is shown above, or null
         * @param callback told when the snackbar is shown and dismissed
         */
        fun make(view: View?, title: CharSequence, message: CharSequence, duration: Int,
                 @ColorInt backgroundColor: Int, imageUrl: String,
                 anchorView: View?, callback: Snackbar.Callback?): SimpleCustomSnackbar? =
            make(view, title, message, duration, backgroundColor, anchorView, callback)?.also {
                Glide.with(it.snackbar.view).load(imageUrl).into(it.snackbar.view.findViewById(R.id.snackbarImage))
            }

        /** As the other make, with the image from a drawable resource. */
        fun make(view: View?, title: CharSequence, message: CharSequence, duration: Int,
                 @ColorInt backgroundColor: Int, @DrawableRes image: Int,
                 anchorView: View?, callback: Snackbar.Callback?): SimpleCustomSnackbar? =
            make(view, title, message, duration, backgroundColor, anchorView, callback)?.also {
                it.snackbar.view.findViewById<ImageView>(R.id.snackbarImage).setImageResource(image)
            }

        private fun make(view: View?, title: CharSequence, message: CharSequence, duration: Int,
                         @ColorInt backgroundColor: Int,
                         anchorView: View?, callback: Snackbar.Callback?): SimpleCustomSnackbar? {
            if (view == null) return null
            val snackbar = Snackbar.make(view, "", duration).setBackgroundTint(backgroundColor)
            val layout = snackbar.view as ViewGroup
            // The custom content takes the place of Snackbar's own text and action.
            layout.getChildAt(0).visibility = View.GONE
            val content = LayoutInflater.from(view.context).inflate(R.layout.view_simple_custom_snackbar, layout, false)
            content.findViewById<TextView>(R.id.snackbarTitle).text = title
            content.findViewById<TextView>(R.id.snackbarMessage).text = message
            layout.addView(content)
            snackbar.setAnchorView(anchorView).addCallback(callback)
            return SimpleCustomSnackbar(snackbar)
        }
    }
}
