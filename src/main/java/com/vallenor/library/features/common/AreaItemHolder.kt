package com.vallenor.library.features.common

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.vallenor.library.model.Entry

/**
 * The row of one entry of a feed area's screen, built on its view binding.
 *
 * @param I  The entry type.
 * @param B  The row's binding.
 * @param AD The adapter of the rows.
 * @param F  The screen.
 */
abstract class AreaItemHolder<I : Entry, B : ViewBinding, AD, F : Fragment>(val binding: B?, val fragment: F?) :
    RecyclerView.ViewHolder(binding!!.root) {

    /** The entry shown, set before [bindViewEntry]. */
    var entry: I? = null

    /** Shows [entry] in the row's views. */
    abstract fun bindViewEntry()

    /** Loads the image at the given address into the view, for as long as the fragment lives. */
    fun loadImage(fragment: Fragment?, url: String?, imageView: ImageView) {
        Glide.with(fragment!!).load(url).into(imageView)
    }
}
