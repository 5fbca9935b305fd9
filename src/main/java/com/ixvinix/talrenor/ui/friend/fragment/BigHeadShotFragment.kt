/*
 * Shows one user's or one group's head shot at full size, with a byte progress bar while the image
 * loads. onCreate reads the arguments and looks up the member through MemberManager, falling back
 * to bundle values, or looks up the group through GroupManager. When disk caching is on, onCreate
 * also postpones the shared element enter transition. onViewCreated fills the title and status,
 * asks the view model to load the image and starts two BigHeadShotCollector coroutines.
 * onBigHeadShotLoadStateChanged turns each load state into view changes, and the loaded bitmap is
 * kept until onDestroy.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.broadcast.listener.ChatRoom
import app.friend.ui.BigHeadShotCollector
import app.share.SavedStateViewModelProviderFactory
import androidx.lifecycle.lifecycleScope
import com.google.android.material.transition.MaterialContainerTransform
import com.talrenor.R
import com.talrenor.databinding.FragmentBigHeadshotBinding
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.friend.component.BigHeadShotFragmentViewModel
import com.ixvinix.talrenor.ui.friend.component.HeadShotType
import com.ixvinix.talrenor.ui.friend.component.LoadBigHeadShotState
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.account.GroupManager
import app.account.MemberManager
import app.chat.notify.ChatMediaUtils
import app.util.ActivityUtils
import ui.ViewUtils
import kotlinx.coroutines.launch

class BigHeadShotFragment : MemoryDumpFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! in this class
     * assumes the view is alive.
     */
    private var binding: FragmentBigHeadshotBinding? = null
    private var group: GroupObject? = null
    /**
     * Set only on Success and recycled in onDestroy rather than onDestroyView, so it outlives a
     * recreated view.
     */
    private var headShotBitmap: Bitmap? = null
    private var userId: String? = null
    private var nickname: String? = null
    private var statusMessage: String? = null
    private var domainIp: String? = null
    /**
     * Defaults to true when the argument is missing, and also becomes isPersistence for user
     * loads.
     */
    private var diskCache = false
    /**
     * Prepended to the user id for the transition name, e.g. prefix "list_" and id "u1" give
     * "list_u1".
     */
    private var sharedElementNamePrefix = ""


    val viewModel: BigHeadShotFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, ChatRoom(this, 15))
    }

    /**
     * A tap anywhere in the head shot area acts like the back button.
     */
    private val headShotClickListener: View.OnClickListener = View.OnClickListener {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    /**
     * Consumes the long press only once a bitmap has loaded, otherwise lets it pass on.
     */
    private val headShotLongClickListener: View.OnLongClickListener = View.OnLongClickListener {
        headShotBitmap != null
    }

    fun onBigHeadShotLoadStateChanged(state: LoadBigHeadShotState) {
        // Hidden first so that Success and Fail leave it hidden, and only Loading shows it again.
        binding!!.progressBarArea.setVisibility(View.GONE)
        when (state) {
            is LoadBigHeadShotState.Loading -> {
                binding!!.headShotImage.setVisibility(View.GONE)
                binding!!.progressBarArea.setVisibility(View.VISIBLE)
                // Max is set before progress because ProgressBar clamps progress to the current
                // max, e.g. 500000 of 2000000 bytes fills a quarter of the bar.
                binding!!.progressBar.max = state.totalBytes.toInt()
                binding!!.progressBar.progress = state.currentBytes.toInt()
                binding!!.progressTextView.text = state.text
            }

            is LoadBigHeadShotState.Success -> {
                headShotBitmap = state.bitmap
                binding!!.headShotImage.setImageDrawable(SecureBitmapDrawable(state.bitmap))
                binding!!.headShotImage.setVisibility(View.VISIBLE)
                startPostponedEnterTransition()
            }

            is LoadBigHeadShotState.Fail -> {
                // On failure a large placeholder is chosen by head shot type instead of leaving
                // the image empty.
                val placeholder = when (state.headShotType) {
                    is HeadShotType.User -> R.drawable.friend_headshot_large
                    is HeadShotType.Group -> R.drawable.friend_headshot_group_large
                }
                binding!!.headShotImage.setImageResource(placeholder)
                binding!!.headShotImage.setVisibility(View.VISIBLE)
                startPostponedEnterTransition()
            }
        }
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        arguments?.let { bundle ->
            sharedElementNamePrefix =
                bundle.getString(BUNDLE_KEY_SHARED_ELEMENT_NAME_PREFIX, "")
            userId = bundle.getString(BUNDLE_KEY_USERID)
            val groupId = bundle.getString(BUNDLE_KEY_GROUPID)
            diskCache = bundle.getBoolean(BUNDLE_KEY_IS_DISK_CACHE, true)

            // A user id takes precedence, and the group id is only used when no user id was
            // passed.
            if (userId != null) {
                userId.let {
                    var member = MemberManager.getInstance()
                        .getMemberByUserId2(this@BigHeadShotFragment.activity, it)
                    // 若member == null，則再嘗試從 MemberManager 緩存列表中查找
                    if (member == null) {
                        val memberManager = MemberManager.getInstance()
                        val members = memberManager.cachedList
                        // The cached list is searched while holding its own lock.
                        synchronized(members) {
                            member = members
                                .firstOrNull { v -> v.userId == it }
                        }
                    }
                    // Member data found here overrides the bundle, and the bundle's nickname,
                    // status and domainIp are used only when neither lookup finds the member.
                    member?.let {
                        this@BigHeadShotFragment.nickname = it.displayName
                        this@BigHeadShotFragment.statusMessage = it.statusMessage
                        this@BigHeadShotFragment.domainIp = it.domainIp
                    } ?: run {
                        nickname = bundle.getString(BUNDLE_KEY_NICKNAME)
                        statusMessage = bundle.getString(BUNDLE_KEY_STATUS_MESSAGE)
                        domainIp = bundle.getString(BUNDLE_KEY_DOMAIN_IP)
                    }
                }
            } else {
                // Stays null when no group id is passed or GroupManager finds none, and then
                // onViewCreated starts the transition without loading.
                group = groupId?.let {
                    GroupManager.getInstance().getGroup(activity, it)
                }
            }
            if (diskCache) {
                // Transparent scrim so the screen behind stays uncovered while the head shot
                // expands.
                sharedElementEnterTransition = MaterialContainerTransform().apply {
                    scrimColor = Color.TRANSPARENT
                }
                // Entry transition waits until the load state reaches Success or Fail, both of
                // which call startPostponedEnterTransition, or until onViewCreated finds nothing
                // to load; when diskCache is false nothing is postponed.
                postponeEnterTransition()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Not attached to the container here, because the fragment manager adds the returned root
        // itself.
        binding = FragmentBigHeadshotBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        // Recycles the bitmap only if it has not been recycled yet, once the fragment itself is
        // being destroyed.
        headShotBitmap?.takeIf { !it.isRecycled }?.also { it.recycle() }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, so any binding!! after this point throws.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Log.v("BigHeadShotFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Hides the bottom navigation on every resume, not just the first.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, instance: Bundle?) {
        super.onViewCreated(view, instance)
        // Only a non-empty user id gets a transition name, so group head shots never take part in
        // the shared element transition.
        userId?.takeIf {
            it.isNotEmpty()
        }?.also {
            ViewCompat.setTransitionName(
                binding!!.headShotImage,
                sharedElementNamePrefix + it
            )
        }
        binding!!.headShotArea.setOnClickListener(headShotClickListener)
        binding!!.headShotArea.setOnLongClickListener(headShotLongClickListener)
        binding!!.progressBar.setVisibility(View.VISIBLE)
        // An empty user id falls into the group branch below, where group is null (onCreate skips
        // the group lookup whenever a user id was passed), so the transition simply starts.
        userId?.takeIf {
            it.isNotEmpty()
        }?.also { userId ->
            nickname?.also {
                binding!!.titleView.text = it
            }
            statusMessage?.also {
                // Emoticons in the status message are rendered through ChatMediaUtils before
                // display.
                binding!!.statusTextView.text =
                    ChatMediaUtils.applyEmoticons(activity, it, false)
            }
            // Without a non-empty domainIp no load is requested, so the postponed enter transition
            // is started here directly for this user.
            domainIp?.takeIf {
                it.isNotEmpty()
            }?.also {
                viewModel.loadHeadShot(
                    HeadShotType.User(
                        domainIp = it,
                        userId = userId,
                        isPersistence = diskCache
                    )
                )
            } ?: startPostponedEnterTransition()
        } ?: run {
            group?.also {
                binding!!.titleView.text = it.groupName
                viewModel.loadHeadShot(HeadShotType.Group(it))
            } ?: startPostponedEnterTransition()
        }

        // Both coroutines run in the view lifecycle scope and are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { BigHeadShotCollector(0, this@BigHeadShotFragment) }
        viewLifecycleOwner.lifecycleScope.launch { BigHeadShotCollector(1, this@BigHeadShotFragment) }
        ViewUtils.applyInsets(binding!!.root, 2, true)

    }

    /** Loads the head shot again, as the head shot delete tasks ask once its files are gone. */
    fun loadHeadShot() {
        // Takes the user path for a non-empty id, otherwise reloads the group, and does nothing
        // when neither is set.
        val id = userId
        if (!id.isNullOrEmpty()) {
            viewModel.reloadHeadShot(id, domainIp)
        } else {
            group?.let { viewModel.reloadHeadShot(it) }
        }
    }

    companion object {
        /**
         * Argument keys that callers use to fill the bundle read in onCreate.
         */
        const val BUNDLE_KEY_USERID: String = "userId"
        const val BUNDLE_KEY_GROUPID: String = "groupId"
        const val BUNDLE_KEY_DOMAIN_IP: String = "domain_ip"
        const val BUNDLE_KEY_NICKNAME: String = "nickname"
        const val BUNDLE_KEY_STATUS_MESSAGE: String = "status_message"
        const val BUNDLE_KEY_SHARED_ELEMENT_NAME_PREFIX: String = "shared_element_name_prefix"
        const val BUNDLE_KEY_IS_DISK_CACHE: String = "is_disk_cache"
    }
}
