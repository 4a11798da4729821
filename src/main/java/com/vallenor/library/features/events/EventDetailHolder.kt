/*
 * Binds one Event to a date-style list row, filling the title, the formatted start date, a month
 * and day badge and an optional registration button. The AreaItemHolder base supplies entry,
 * binding and fragment, and bindViewEntry reads all three each time a row is bound. Theme colours
 * come from the fragment's themeHelper. The registration listener reads entry only when clicked,
 * so one listener object serves whichever event the holder shows at that moment.
 */
package com.vallenor.library.features.events

import android.text.format.DateFormat
import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.EventsArea
import com.vallenor.library.databinding.ListitemEventDateBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.Event

class EventDetailHolder(binding: ListitemEventDateBinding, fragment: EventsFragment) : AreaItemHolder<Event, ListitemEventDateBinding, EventsAdapter, EventsFragment>(binding, fragment) {

    /**
     * Created once per holder and reads entry at click time, so a reused holder opens the link of
     * its current event. The URL check is repeated here because the listener stays attached after
     * a bind that hides the button.
     */
    private val registrationOnClickListener = View.OnClickListener { v ->
        val registrationUrl  = entry!!.registrationUrl
        if (registrationUrl != null && !registrationUrl.isBlank()) (fragment.activity as ChurchActivity).goUrl(registrationUrl, fragment.area!!.id)
    }

    override fun bindViewEntry() {
        binding!!.itemTitle.text = entry!!.title
        binding.itemDescription1.text = EventsArea.formatEventStartDate(fragment!!.requireContext(), entry!!)

        // A null start clears month and day, so a reused row does not keep the previous event's
        // badge. For a start on the 5th, "dd" gives "05".
        if (entry!!.start != null) {
            binding.month.text = DateFormat.format("MMM", entry!!.start)
            binding.day.text = DateFormat.format("dd", entry!!.start)
            fragment.themeHelper.setChurchThemeColor(binding.month, binding.day)

        } else {
            binding.month.text = ""
            binding.day.text = ""
        }

        val registrationUrl = entry!!.registrationUrl
        // A null or blank URL hides the button with GONE so it takes no space. Visibility is set
        // in both branches because rows are reused.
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
        private val TAG = EventDetailHolder::class.java.simpleName
    }
}
