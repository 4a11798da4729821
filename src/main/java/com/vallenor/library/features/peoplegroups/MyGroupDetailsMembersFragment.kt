/*
 * Shows the members of a people group in a three-column grid. A leader can tap a member to open a
 * bottom sheet with remove and make-or-drop-leader actions, and an animated search box filters
 * members by name. notifyChurch wires the view models once a church is known and the view exists.
 * onGroupChange then pushes each new group into the adapter and the search filter, and
 * selectMember fills the sheet. removeMember and toggleLeader attach one-shot observers before
 * asking the view model to act. The fields group, selectedMember and reboundBottomSheet are shared
 * by the sheet callback, back handling and these actions, so onCreateView must run before any of
 * them.
 */
package com.vallenor.library.features.peoplegroups

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailMembersBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingOuterItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MyGroupDetailsMembersFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    /**
     * Assigned in onCreateView, so onBackPressed and selectMember throw if they run before the
     * view is created.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private var _binding: FragmentGroupMyDetailMembersBinding? = null
    private var _blockedUserViewModel: SharedBlockedUsersViewModel? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Code that may run outside that window
     * reads _binding instead.
     */
    private val binding
        get() = _binding!!

    /**
     * Assigned in notifyChurch, and the getter throws before that.
     */
    private val blockedUserViewModel
        get() = _blockedUserViewModel!!

    private var blockedUsersList = emptyList<String>()
    private lateinit var recycler: RecyclerView

    /**
     * Latest group delivered by onGroupChange. removeMember, toggleLeader and selectMember
     * dereference it with !!, so they rely on at least one group having arrived.
     */
    private var group: PeopleGroup? = null
    /**
     * Kept so the previous filter listener can be removed before a new one is added; otherwise
     * every group update would stack another filter on the search box.
     */
    private var searchWatcher: TextWatcher? = null
    /**
     * When true, the next HIDDEN state reopens the sheet expanded. Switching between members
     * therefore hides the sheet and shows it again instead of swapping content in place.
     */
    private var reboundBottomSheet = false

    /**
     * Built on first use and shared by both action buttons as their in-progress icon.
     */
    private val loadAnimation: AnimatedVectorDrawableCompat by lazy {
        createLoadAnimation()
    }

    /**
     * Created from the first group, then reused with updateDataSet.
     */
    internal var membersAdapter: MyGroupDetailsMembersListAdapter? = null
    lateinit var viewModel: UserGroupViewModel
    /**
     * Member shown in the sheet; it is cleared whenever the sheet ends up hidden without a
     * rebound.
     */
    private var selectedMember: PeopleGroupMember? = null

    /**
     * Does nothing unless both the church and the view exist. The group view model is taken from
     * the hosting activity, and the group observer is tied to the view lifecycle.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null) {
            if (_binding != null) {
                viewModel = owner!!.viewModel

                // The blocked-users view model comes from the application's ViewModelStore rather
                // than this fragment's, so it outlives the fragment. retrieveBlockedUsers starts
                // its load as soon as it is obtained.
                val factory = ChurchDependantViewModelFactory(application!!, church!!)
                ViewModelProvider(application!!.viewModelStore, factory)[SharedBlockedUsersViewModel::class.java].apply {
                    retrieveBlockedUsers()
                    _blockedUserViewModel = this
                }

                owner!!.themeHelper.setChurchButtonTheme(binding.removeMemberButton)
                owner!!.themeHelper.setChurchButtonInverseTheme(binding.toggleLeaderButton)

                viewModel.group.observe(viewLifecycleOwner, onGroupChange)

                binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
                // The spinner is cleared at once instead of waiting for the reload. The refreshed
                // group arrives later through onGroupChange.
                binding.swipeRefresh.setOnRefreshListener {
                    PendingRequestsFragment.hidePendingRequests()
                    binding.swipeRefresh.isRefreshing = false
                    viewModel.refreshGroup()
                }
            }
        }
    }

    private val onGroupChange = Observer<PeopleGroup> { group ->
        this@MyGroupDetailsMembersFragment.group = group

        if (group != null) {
            // amILeader is passed only when the adapter is first built; later updates hand over
            // just the member list.
            membersAdapter?.let {
                it.updateDataSet(group.orderedByLeaderMembers)
            } ?: run { membersAdapter = MyGroupDetailsMembersListAdapter(this@MyGroupDetailsMembersFragment, group.orderedByLeaderMembers, group.amILeader) }

            // Attaches the adapter once, on the first group.
            if (recycler.adapter == null) recycler.adapter = membersAdapter

            // Filter the member list by name while the user types, against the newest group only
            searchWatcher?.let { binding.searchBoxInput.removeTextChangedListener(it) }
            // The lambda captures this update's group, so typing always filters the newest list.
            // Empty text matches every member with a non-null fullName. Members whose fullName is
            // null drop out as soon as any text changes. For example, typing "an" keeps "Anna" and
            // "Dan".
            searchWatcher = binding.searchBoxInput.doOnTextChanged { text, _, _, _ ->
                membersAdapter?.updateDataSet(group.orderedByLeaderMembers.filter { m ->
                    m.fullName?.contains(text ?: "", ignoreCase = true) == true
                })
            }
        }
    }

    /**
     * Uses the hosting activity as context, and the !! assumes the drawable resource resolves.
     */
    private fun createLoadAnimation(): AnimatedVectorDrawableCompat =
            AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!.apply {
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {})
            }

    /**
     * Back closes the sheet first, then the search box, and only otherwise defers to the base
     * class. Returning true marks the press as handled. reboundBottomSheet is cleared before
     * hiding so the sheet callback does not reopen the sheet.
     */
    override fun onBackPressed(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            selectedMember = null
            reboundBottomSheet = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }
        // Reads _binding because back can arrive after the view has been destroyed.
        if (_binding?.searchBox?.visibility == View.VISIBLE) {
            hideSearchBox()
            return true
        }
        return super.onBackPressed()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailMembersBinding.inflate(inflater, container, false)

        binding.toolbar.setNavigationOnClickListener { owner!!.onBackPressed() }

        binding.searchButton.setOnClickListener { revealSearchInput() }

        recycler = binding.membersList
        recycler.clipChildren = false
        // The span count of 3 here must match the decorator's 3, or the 8dp outer spacing is
        // computed for the wrong number of columns.
        recycler.layoutManager = NpaGridLayoutManager(owner, 3, RecyclerView.VERTICAL, false)

        recycler.addItemDecoration(GridSpacingOuterItemDecorator(3, ThemeHelper.dipToPixels(8f).toInt()))

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetMemberDetail)
        // Starts hidden, so the sheet appears only through selectMember.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetMemberCallback)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Animates the box's left margin from 0 to the search button's left edge while fading alpha
     * from 1 to 0. For example, with the button at 600 px, the halfway point has a margin of 300
     * and alpha 0.5. The keyboard is hidden as the animation starts, and the box is set to GONE at
     * the end. The method also runs when the box is already hidden, as selectMember calls it each
     * time.
     */
    private fun hideSearchBox() {
        ValueAnimator.ofInt(0, binding.searchButton.left).apply {
            addUpdateListener {
                (binding.searchBox.layoutParams as RelativeLayout.LayoutParams).run {
                    leftMargin = it.animatedValue as Int
                    binding.searchBox.layoutParams = this
                    binding.searchBox.alpha = 1f - it.animatedFraction
                }
            }

            duration = 250

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.searchBox.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })

            DeviceUtil.hideSoftKeyboard(binding.searchBox.editText, owner)
        }.start()
    }

    /**
     * Both observers are registered before viewModel.removeMember so that status and member
     * changes caused by the call are seen. The status observer shows progress on RUNNING. On any
     * other status it detaches, restores the button, and reports success if the member is gone
     * from the cached group. The member observer handles the first non-null value; NO_MEMBER
     * counts as success.
     */
    private fun removeMember(member: PeopleGroupMember) {
        viewModel.memberNetworkStatus.observe(viewLifecycleOwner, object : Observer<NetworkState.Status?> {
            override fun onChanged(value: NetworkState.Status?) {
                if (value != null) {
                    when(value) {
                        NetworkState.Status.RUNNING -> {
                            binding.removeMemberButton.setText(R.string.peoplegroups_details_members_removing_member_button)
                            binding.removeMemberButton.icon = loadAnimation
                            loadAnimation.start()
                        }

                        else -> {viewModel.memberNetworkStatus.removeObserver(this)
                            loadAnimation.stop()
                            binding.removeMemberButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_remove, null)
                            binding.removeMemberButton.setText(R.string.peoplegroups_details_members_remove_member_button)

                            // Matches by peopleUserId against the group last delivered to
                            // onGroupChange.
                            if (group!!.members.firstOrNull { m -> m.peopleUserId == member.peopleUserId } == null) {
                                owner!!.showSnackBar(getString(R.string.peoplegroups_details_members_remove_member_success_title), getString(R.string.peoplegroups_details_members_remove_member_success_message, member.fullName, group!!.title))
                                selectMember(null)
                            }}
                    }
                }
            }
        })

        viewModel.member.observe(viewLifecycleOwner, object : Observer<PeopleGroupMember?> {
            override fun onChanged(value: PeopleGroupMember?) {
                if (value != null) {
                    viewModel.member.removeObserver(this)
                    // Reset so the next action's observer does not receive this stale member
                    // straight away.
                    viewModel.resetMember()

                    if (value == PeopleGroupMember.NO_MEMBER) {
                        owner!!.showSnackBar(getString(R.string.peoplegroups_details_members_remove_member_success_title), getString(R.string.peoplegroups_details_members_remove_member_success_message, member.fullName, group!!.title))
                        selectMember(null)
                    }
                }
            }
        })

        viewModel.removeMember(member)
    }

    /**
     * The reverse of hideSearchBox. The box is made visible first so the slide can be seen, and
     * its margin runs from the button's left edge to 0. Alpha is restored at the start because
     * hiding left it at 0, and focus is given only once the box is in place.
     */
    private fun revealSearchInput() {
        binding.searchBox.visibility = View.VISIBLE

        ValueAnimator.ofInt(binding.searchButton.left, 0).apply {
            addUpdateListener {
                (binding.searchBox.layoutParams as RelativeLayout.LayoutParams).run {
                    leftMargin = it.animatedValue as Int
                    binding.searchBox.layoutParams = this
                }
            }

            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    DeviceUtil.focusEditText(binding.searchBox.editText, owner)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    binding.searchBox.alpha = 1f
                }
            })

            start()
        }
    }

    /**
     * wasLeader is captured before the request so the returned member's status can be compared
     * with it. Only a real change produces a snackbar and a sheet refresh.
     */
    private fun toggleLeader(member: PeopleGroupMember) {
        val wasLeader = group!!.isLeader(member)

        viewModel.memberNetworkStatus.observe(viewLifecycleOwner, object : Observer<NetworkState.Status?> {
            override fun onChanged(value: NetworkState.Status?) {
                if (value != null) {
                    when(value) {
                        NetworkState.Status.RUNNING -> {
                            binding.toggleLeaderButton.setText(if (wasLeader) R.string.peoplegroups_details_members_removing_as_leader_button else R.string.peoplegroups_details_members_making_leader_button)
                            binding.toggleLeaderButton.icon = loadAnimation
                            loadAnimation.start()
                        }

                        else -> {viewModel.memberNetworkStatus.removeObserver(this)
                            loadAnimation.stop()
                            // Only the icon is cleared here; the button label is reset when
                            // selectMember rebuilds the sheet after a change.
                            binding.toggleLeaderButton.icon = null}
                    }
                }
            }
        })

        viewModel.member.observe(viewLifecycleOwner, object : Observer<PeopleGroupMember?> {
            override fun onChanged(value: PeopleGroupMember?) {
                if (value != null) {
                    viewModel.member.removeObserver(this)
                    viewModel.resetMember()

                    // Checked against the cached group, which must already reflect the change for
                    // isLeader to differ from wasLeader.
                    val isLeader = group!!.isLeader(value)

                    if (wasLeader) {
                        if (isLeader == false) {
                            owner!!.showSnackBar(getString(R.string.peoplegroups_details_members_remove_as_leader_success_title), getString(R.string.peoplegroups_details_members_remove_as_leader_success_message, member.fullName, group?.title))
                        }
                    } else if (isLeader) {
                        owner!!.showSnackBar(getString(R.string.peoplegroups_details_members_make_leader_success_title), getString(R.string.peoplegroups_details_members_make_leader_success_message, member.fullName, group?.title))
                    }

                    // Clearing selectedMember first bypasses selectMember's same-member check. The
                    // sheet's labels and listeners are then rebuilt for the new leadership state,
                    // and because the sheet is open it hides and rebounds.
                    if (wasLeader != isLeader) {
                        selectedMember = null
                        selectMember(value)
                    }
                }
            }
        })

        viewModel.toggleLeader(member)
    }

    /**
     * Only HIDDEN is handled. A pending rebound re-expands the sheet for the newly selected
     * member; otherwise the selection is dropped.
     */
    private val bottomSheetMemberCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (reboundBottomSheet) {
                    reboundBottomSheet = false
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    selectedMember = null
                }
            }
        }
    }

    /**
     * Returns early only when amILeader is false; a null group passes this check. Passing null, or
     * the member already shown, closes the sheet. A new member is stored first, and if the sheet
     * is open it is hidden with the rebound flag so the callback expands it again. The button
     * listeners capture this member and their leadership state at selection time.
     */
    fun selectMember(member: PeopleGroupMember?) {
        if (group?.amILeader == false) return

        if (member != null && selectedMember != member) {
            selectedMember = member

            hideSearchBox()

            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                reboundBottomSheet = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

            binding.selectedName.text = member.fullName

            PeopleGroupDetailsActivity.displayAvatar(this, binding.selectedAvatar, member, 64f)

            binding.removeMemberButton.setOnClickListener {
                MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.peoplegroups_confirm_dialog_title)
                        .setMessage(getString(R.string.peoplegroups_details_members_remove_member_dialog_message, member.fullName, group!!.title))
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .setPositiveButton("Yes, Remove") { _, _ -> removeMember(member) }
                        .also { owner!!.showDialog(it) }
            }

            // Read once here and reused by the button label, dialog message and confirm button, so
            // all three agree for this selection.
            val isLeader = group!!.isLeader(member)
            binding.toggleLeaderButton.setText(if (isLeader) R.string.peoplegroups_details_members_remove_as_leader_button else R.string.peoplegroups_details_members_make_leader_button)

            binding.toggleLeaderButton.setOnClickListener {
                MaterialAlertDialogBuilder(requireContext())
                        .setTitle (R.string.peoplegroups_confirm_dialog_title)
                        .setMessage(getString(if (isLeader) R.string.peoplegroups_details_members_remove_as_leader_dialog_message else R.string.peoplegroups_details_members_make_leader_dialog_message, member.fullName, group!!.title))
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .setPositiveButton(if (isLeader) R.string.peoplegroups_details_members_remove_as_leader_dialog_confirm_button else R.string.peoplegroups_details_members_make_leader_dialog_confirm_button) { _, _ -> toggleLeader(member) }
                        .also { owner!!.showDialog(it) }
            }
        } else {
            selectedMember = null
            reboundBottomSheet = false
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Delegates to the hosting activity.
     */
    fun inviteFriends() {
        owner!!.inviteFriends()
    }

    companion object {
        /**
         * Any provided arguments are attached before the fragment is returned.
         */
        fun newInstance(args: Bundle?): MyGroupDetailsMembersFragment =
                MyGroupDetailsMembersFragment().apply { arguments = args }

        private const val DEBUG = false
        private val TAG =  MyGroupDetailsMembersFragment::class.java.simpleName
    }
}
