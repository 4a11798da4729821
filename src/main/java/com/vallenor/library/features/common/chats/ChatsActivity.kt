package com.vallenor.library.features.common.chats

import android.os.Bundle
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.ActivityAppsChatsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.ChatRoomFragment

/** The room of one chat of the groups chat area; its extras name the church, the area and the chat. */
class ChatsActivity : LibAbstractActivity<LibApplication>() {

    private lateinit var binding: ActivityAppsChatsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppsChatsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initSpinner(binding.waitSpinnerLayout)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, ChatRoomFragment.newInstance(intent.extras)).commit()
    }

    /** Back is first offered to the chat room (an open members drawer closes first). */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val shown = supportFragmentManager.findFragmentById(R.id.content) as AbstractFragment<*, *>?
        if (shown == null || !shown.onBackPressed()) super.onBackPressed()
    }
}
