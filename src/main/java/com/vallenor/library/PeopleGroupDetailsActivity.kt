package com.vallenor.library

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.ActivityPeopleGroupDetailsBinding
import com.vallenor.library.databinding.IncludeChatMembersStripBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.MyGroupDetailsMembersFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/** One group of the signed-in user: its details, and over them its members. */
class PeopleGroupDetailsActivity : LibAbstractActivity<LibApplication>() {

    private lateinit var binding: ActivityPeopleGroupDetailsBinding

    /** The group, shared by the activity's screens; first asked for once the church is known. */
    val viewModel: UserGroupViewModel by lazy {
        val factory = UserGroupViewModelFactory(application as LibApplication, churchLiveData!!.value!!, intent.getStringExtra(XTRA_GROUP_ID)!!)
        ViewModelProvider(this, factory)[UserGroupViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPeopleGroupDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initSpinner(binding.waitSpinnerLayout)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, MyGroupDetailsFragment.newInstance(intent.extras)).commit()
    }

    /** Shows the group's members over its details; back returns to the details. */
    fun showMembers() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, MyGroupDetailsMembersFragment.newInstance(intent.extras))
            .addToBackStack(null).commit()
    }

    /** Back is first offered to the screen shown. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val shown = supportFragmentManager.findFragmentById(R.id.content) as AbstractFragment<*, *>?
        if (shown == null || !shown.onBackPressed()) super.onBackPressed()
    }

    /** Shares an invitation to the group. */
    fun inviteFriends() {
        val group = viewModel.group.value ?: return
        val invite = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.peoplegroups_invite_message, group.title, church?.name))
        startActivity(Intent.createChooser(invite, null))
    }

    companion object {
        /** The extra naming the group shown. */
        const val XTRA_GROUP_ID = "com.vallenor.XTRA_ENTRY_ID"

        /** The most avatars the members strip of a chat shows. */
        private const val STRIP_SIZE = 8

        /** Shows the member's avatar as a circle, or a circle of the member's colour while it has none. */
        @JvmStatic
        fun displayAvatar(fragment: Fragment, imageView: ImageView, member: PeopleGroupMember, sizeDp: Float) {
            val size = ThemeHelper.dipToPixels(sizeDp).toInt()
            val placeholder = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(member.avatarColor)
                setSize(size, size)
            }
            Glide.with(fragment).load(member.avatar).placeholder(placeholder).error(placeholder)
                .override(size).circleCrop().into(imageView)
        }

        /** Fills the strip with the members' avatars, as many as fit. */
        @JvmStatic
        fun fillLivestreamMembersList(fragment: Fragment, binding: IncludeChatMembersStripBinding, members: List<PeopleGroupMember>) {
            val size = ThemeHelper.dipToPixels(32F).toInt()
            binding.membersContainer.removeAllViews()
            members.take(STRIP_SIZE).forEach { member ->
                val avatar = ImageView(fragment.requireContext())
                binding.membersContainer.addView(avatar, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 })
                displayAvatar(fragment, avatar, member, 32F)
            }
        }
    }
}
