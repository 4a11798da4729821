// Interim smallest forms of ChatMessageActionOverlayFragment and ChatMessageUnblockUserOverlayFragment,
// whose own files stay out of the build until issue 12 brings them in with their bindings: the chat
// room opens them, so here they are screens without a view. Delete this file then.
package com.vallenor.library.features.common.chats

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractArea

class ChatMessageActionOverlayFragment<A : AbstractArea, AC : LibAbstractActivity<LibApplication>> : Fragment() {
    companion object {
        fun <A : AbstractArea, AC : LibAbstractActivity<LibApplication>> newInstance(
            churchId: String, areaId: String, chatId: String, messageId: String,
            coordinates: IntArray, isLeader: Boolean, args: Bundle?
        ): ChatMessageActionOverlayFragment<A, AC> where A : ChatAwareArea = ChatMessageActionOverlayFragment()
    }
}

class ChatMessageUnblockUserOverlayFragment<A, AC> : Fragment() where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {
    companion object {
        fun <A, AC> newInstance(
            churchId: String, areaId: String, blockedUserName: String, blockedUserId: String, blurId: Int, args: Bundle?
        ): ChatMessageUnblockUserOverlayFragment<A, AC> where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> =
            ChatMessageUnblockUserOverlayFragment()
    }
}
