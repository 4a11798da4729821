package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle

/** The e-mail code step: the verification screen, with the code THub e-mailed. */
class DeleteUserAccountEmailVerificationFragment : DeleteUserAccountInputVerificationFragment() {

    companion object {
        fun newInstance(args: Bundle?) = DeleteUserAccountEmailVerificationFragment().apply { arguments = args }
    }
}
