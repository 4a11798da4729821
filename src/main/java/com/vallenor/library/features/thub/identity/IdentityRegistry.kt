package com.vallenor.library.features.thub.identity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import kotlinx.coroutines.launch

/** The sign-in services besides e-mail and password. */
object IdentityRegistry {
    val GOOGLE_OAUTH2: LoginIdentityProvider = GoogleIdentityProvider()
    val FACEBOOK_OAUTH2: LoginIdentityProvider = FacebookIdentityProvider()
    val MAGIC_LINK: LoginIdentityProvider = MagicLinkIdentityProvider()

    /** The service named in DeepLinkLoginFragment's arguments. */
    fun getProviderFromBundle(args: Bundle?): LoginIdentityProvider? =
        listOf(MAGIC_LINK, GOOGLE_OAUTH2, FACEBOOK_OAUTH2).find { it.name == args?.getString(DeepLinkLoginFragment.ARGS_PROVIDER_NAME) }

    /**
     * Signs the user in at THub with the service's token. The screen's wait ends; then the user
     * bottom sheet closes, or a refused sign-in shows THub's message.
     */
    fun doLogin(
        activity: ChurchActivity, fragment: LoginIdentityProvider.LoginFragment,
        provider: LoginIdentityProvider, params: LoginIdentityProvider.LoginParameters
    ) {
        activity.lifecycleScope.launch {
            val result = TCMTHubAuthFlowManager.signInWithToken(provider.name, params.accessToken)
            fragment.stopWaitAnimation()
            if (result.error == null) {
                THubManager.updateSession(result)
                activity.closeUserBottomSheet()
            } else {
                activity.showDialog(
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.activity_user_signin_unexpected_error_dialog_title)
                        .setMessage(result.message)
                        .setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button, null)
                )
            }
        }
    }
}
