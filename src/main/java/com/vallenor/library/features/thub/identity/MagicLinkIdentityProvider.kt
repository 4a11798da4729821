package com.vallenor.library.features.thub.identity

import android.os.Bundle
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.vallenor.library.ChurchActivity
import kotlin.jvm.internal.Ref

/**
 * Sign-in by a link THub e-mails (churchapp://signin?token=…): ChurchActivity opens the link in
 * DeepLinkLoginFragment, and the link's token signs the user in.
 */
class MagicLinkIdentityProvider : LoginIdentityProvider {
    override val name = "magiclink"

    /** Shows the screen that e-mails the link over the user bottom sheet's screen. */
    override fun startLogin(activity: ChurchActivity, args: Bundle?) = activity.openUserBottomSheet(
        MagicLinkSendEmailFragment.newInstance(args), ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false
    )
}

/** Asks THub to e-mail [email] a sign-in link: [success] tells if it did, else [error] holds THub's message. */
suspend fun sendLinkRequest(success: Ref.BooleanRef, email: String, error: Ref.ObjectRef<CharSequence>) {
    val result = TCMTHubAuthFlowManager.sendSignInLink(email)
    success.element = result.error == null
    error.element = result.message
}
