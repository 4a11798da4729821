package com.vallenor.library.externalapps

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.repository.ChurchRepository

/**
 * Phone calls through the dialer.
 */
object Call {

    /**
     * Opens the dialer with the number, which may already carry the "tel:" scheme, and logs
     * a "Call" action. rootArea is not used.
     */
    fun makeCall(activity: Activity, phone: String?, areaId: String?, rootArea: AbstractArea?) {
        Stats.logAction(ChurchRepository.getChurchViewModel().getChurch().value?.id, areaId, "Call")
        val number = phone.orEmpty().removePrefix("tel:")
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
