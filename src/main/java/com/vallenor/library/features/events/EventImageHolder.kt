/*
 * Binds one Event to an image-style list row, filling a picture, the title, the formatted start
 * date and an optional registration button. Entry, binding and fragment come from the
 * AreaItemHolder base. The registration listener is built once and reads entry when clicked.
 * Unlike the date row, its goUrl call also passes the fragment's area object along with the area
 * id.
 */
package com.vallenor.library.features.events

import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventImageBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Event

class EventImageHolder(binding: ListitemEventImageBinding?, fragment: EventsFragment) : AreaItemHolder<Event, ListitemEventImageBinding, EventsAdapter, EventsFragment>(binding, fragment) {

    /**
     * Reads entry at click time, not at bind time. The URL check is repeated because the listener
     * stays set after a bind that hides the button.
     */
    private val registrationOnClickListener = View.OnClickListener { v ->
        val registrationUrl  = entry!!.registrationUrl
        if (registrationUrl != null && !registrationUrl.isBlank()) (fragment.activity as ChurchActivity).goUrl(registrationUrl, fragment.area!!.id, fragment.area)
    }

    override fun bindViewEntry() {
        // Visibility is set on every bind before the base loadImage fills the view from the
        // event's imageURL.
        binding!!.itemImage.visibility = View.VISIBLE
        loadImage(fragment, entry!!.imageURL, binding.itemImage)

        binding.itemTitle.text = entry!!.title
        binding.itemDescription1.text = EventsArea.formatEventStartDate(fragment!!.requireContext(), entry!!)

        val registrationUrl = entry!!.registrationUrl
        // A null or blank URL hides the button with GONE. Both branches set visibility because
        // holders are reused.
        if (registrationUrl != null && !registrationUrl.isBlank()) {
            binding.itemRegistrationButton.visibility = View.VISIBLE
            fragment.themeHelper.setChurchButtonInverseTheme(binding.itemRegistrationButton)
            binding.itemRegistrationButton.setOnClickListener(registrationOnClickListener)
        } else {
            binding.itemRegistrationButton.visibility = View.GONE
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = EventImageHolder::class.java.simpleName
    }
}
