package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.features.common.AbstractFragment

/** Asks a signed-out user to sign in, and opens the THub sign-in flow. */
class NoLogedInFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_no_loged_in, container, false)
        view.findViewById<View>(R.id.sign_in).setOnClickListener { owner!!.openTHubAuthFlow(arguments) }
        return view
    }
}
