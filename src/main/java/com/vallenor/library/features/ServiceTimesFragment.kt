/*
 * Lists a church area's services in a list view whose rows cannot be clicked. The view binding
 * exists only between onCreateView and onDestroyView. updateContent builds a fresh adapter from
 * the area's services each time, so it must run while the view exists and the area is set. Each
 * row shows a three-letter uppercase day, the title, and either the start time or a start-end
 * range, and row views are reused through a holder kept in the view tag. An area view is logged on
 * every onStart.
 */
package com.vallenor.library.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.FragmentServiceTimesBinding
import com.vallenor.library.databinding.ListitemServiceBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Service

class ServiceTimesFragment : AbstractFragment<ServicesArea?, ChurchActivity?>() {
    private var _binding: FragmentServiceTimesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentServiceTimesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy once the fragment's view is destroyed.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    override fun updateContent() {
        super.updateContent()
        val adapter = ServiceAdapter(owner, R.layout.listitem_service, area!!.services)
        binding.list.adapter = adapter
    }

    /**
     * Caches the three row text views so a reused row needs no lookups.
     */
    class MyHolder(val day: TextView, val title: TextView, val start: TextView)

    inner class ServiceAdapter (c: Context?, textViewResourceId: Int, services: List<Service>?) :
        ArrayAdapter<Service?>(c!!, textViewResourceId, services!!) {
        private val inflater: LayoutInflater
        private val services: List<Service>?

        init {
            inflater = LayoutInflater.from(c)
            this.services = services
        }

        /**
         * Every row reports disabled, so rows take no taps and show no selection.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: MyHolder?
            val view: View?
            if (convertView == null) {
                val binding = ListitemServiceBinding.inflate(LayoutInflater.from(context), parent, false)
                holder = MyHolder(binding.serviceDay, binding.serviceTitle, binding.serviceStart)
                // The church theme color is applied only when a row is first inflated; reused rows
                // keep it.
                owner!!.themeHelper.setChurchThemeColor(holder.day)
                binding.root.tag = holder
                view = binding.root
            } else {
                view = convertView
                holder = view.tag as MyHolder
            }
            val service = services!![position]

            // For example, "Sunday" becomes "SUN"; a null day gives empty text, and substring(0,
            // 3) needs at least three characters.
            holder.day.text = service.day?.substring(0, 3)?.uppercase() ?: ""
            holder.title.text = service.title
            // When start equals end only the start is shown; otherwise "10:00" and "11:30" give
            // "10:00 - 11:30".
            val sameTime = service.start == service.end
            holder.start.text =
                if (sameTime) service.start else String.format("%1\$s - %2\$s", service.start, service.end)
            return view
        }
    }

    companion object {
        private val TAG = ServiceTimesFragment::class.java.simpleName
        private const val DEBUG = false
    }
}
