/*
 * Shows a member's profile page inside a pager. Three ids come from the fragment arguments, and
 * the view model is built by MemberAllInOneViewModelFactory. When the view is created, the header
 * is styled and observers for the title, the member and the avatar bitmap are registered; update()
 * then asks the view model for the member and wires the click handlers. The unblock callback
 * refreshes the parent pager and, while a view exists, calls update() again. The two bindings are
 * only non-null between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.talrenor.R
import com.talrenor.databinding.FragmentFansMemeberAllInOneBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.component.MemberInfoBgProvider
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import app.dialog.DialogHelper
import app.account.MemberManager
import app.chatroom.history.ApiCallback
import app.friend.ui.FansMemberClickHandler
import app.friend.ui.FansMemberObserver
import app.friend.ui.UiCallbackRouter

class FansMemberAllInOneFragment : Fragment() {
    private var _binding: FragmentFansMemeberAllInOneBinding? = null
    private var _topBranding: LayoutAllInOneTopBrandingBinding? = null

    companion object {
        const val BUNDLE_KEY_USERID = "BUNDLE_KEY_USERID"
        const val BUNDLE_KEY_EA_USERID = "BUNDLE_KEY_EA_USERID"
        const val BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID = "BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID"
        const val TAG = "MemberAllInOneFragment"
        const val TITLE_TAG = "★"
    }

    val binding get() = _binding

    /**
     * The id is read once, on first access. The "" default covers a missing key, but the !! throws
     * if the fragment has no arguments bundle at all.
     */
    val userId: String by lazy { arguments?.getString(BUNDLE_KEY_USERID, "")!! }

    private val eaUserId:String by lazy { arguments?.getString(BUNDLE_KEY_EA_USERID, "")!! }

    /** The handlers' names: the enterprise the member is shown for, the circle, the callback. */
    val fansId: Lazy<String> = lazy { eaUserId }

    fun getServiceAccountId(): String = serviceCircleManagerId

    val taskCallback: ApiCallback get() = apiCallBack

    val topBrandingBinding: LayoutAllInOneTopBrandingBinding? get() = _topBranding

    val serviceCircleManagerId: String by lazy {  arguments?.getString(BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID,"")!!}

    private val viewModel: MemberAllInOneFragmentViewModel by viewModels {
        MemberAllInOneViewModelFactory(this)
    }
    private val memberInfoBgProvider = MemberInfoBgProvider()

    private val targetMemberObserver = FansMemberObserver(this, 0)

    /**
     * Each method branches on the first list element as a key, and only "unblockFans" is acted on.
     * get(0) throws on an empty list.
     */
    private val apiCallBack = object : ApiCallback {
        override fun doInBackground(apiSiteId: Int, successData: ArrayList<String>) {
            val key: String = successData.get(0)
            if (key == "unblockFans") {
                // Clears the fans flag (false) for this user, scoped to the service circle manager
                // id.
                MemberManager.getInstance().updateFansFlag(context, userId, serviceCircleManagerId, false)
            }
        }

        override fun onError(apiSiteId: Int, errorData: ArrayList<String>) {
            val key: String = errorData.get(0)
            // Without the context check, a detached fragment would have no context to build the
            // dialog from.
            if (key == "unblockFans" && context != null) {
                AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(context?.getString(R.string.unblockfailed))
                    .let { DialogHelper.showPositiveDialog(it, R.string.confirm, null) }
            }
        }
        override fun onSuccess(successData: ArrayList<String>) {
            val key: String = successData.get(0)
            context?.let {
                if (key == "unblockFans") {
                    Toast.makeText(
                        it, R.string.unblock_success,
                        Toast.LENGTH_SHORT
                    ).show()
                    (parentFragment as AllInOnePagerFragment).updateAllPage()
                    // update() dereferences both bindings, so it is skipped once the view is
                    // destroyed.
                    if (_binding != null) update()
                }
            }
        }
    }

    /**
     * A null bitmap falls back to the default headshot; both paths circle-crop into the header
     * avatar.
     */
    private val bigHeadObserver = Observer<Bitmap> { bigHead ->
        if (bigHead != null) {
            Glide.with(this)
                .load(bigHead)
                .transform(CircleCrop())
                .into(_topBranding!!.ivAvatar)
        } else {
            Glide.with(this).load(R.drawable.mem_default_headshot)
                .transform(CircleCrop())
                .into(_topBranding!!.ivAvatar)
        }
    }

    private val enterpriseTitleObserver = Observer<String> { title ->
        var titleText: String? = getString(R.string.app_name)
        if (!title.isNullOrEmpty()) {
            titleText = title
            // For example, a 20-character title becomes its first 15 characters plus "...", 18
            // characters in all. A title of exactly 16 characters is kept whole.
            if (title.length > 16) titleText = title.substring(0, 15) + "..."
        }
        _topBranding!!.tvTitle.text = titleText
    }

    private val chatClickHandler = FansMemberClickHandler(this, 1)

    private val avatarClickHandler = FansMemberClickHandler(this, 2)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        _binding = FragmentFansMemeberAllInOneBinding.inflate(inflater, container, false)
        // The header binding is bound onto the same root view, so its views belong to this
        // fragment's layout and share its lifetime.
        _topBranding = LayoutAllInOneTopBrandingBinding.bind(binding!!.root)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")
        // Both bindings are cleared so that the destroyed view hierarchy is not kept alive by the
        // fragment.
        _topBranding = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")
        val context = view.context
        _topBranding!!.closeButton.setOnClickListener(FansMemberClickHandler(this, 0))
        _topBranding!!.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.member_info_text_dark_color))
        _topBranding!!.tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.member_info_text_dark_color))
        _topBranding!!.tvSubTitle2.setTextColor(ContextCompat.getColor(context, R.color.member_info_text_dark_color))
        _topBranding!!.tvSubTitle2.visibility = View.VISIBLE
        _topBranding!!.ivBackground.setImageResource(memberInfoBgProvider.provideImageResourceId())
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root, UiCallbackRouter(this, 2))

        // Observers are tied to viewLifecycleOwner, so they stop with the view, which keeps their
        // _topBranding!! accesses within the time the binding is set.
        viewModel!!.targetEnterpriseTitle.observe(viewLifecycleOwner, enterpriseTitleObserver)
        viewModel!!.targetMember.observe(viewLifecycleOwner, targetMemberObserver)
        viewModel!!.bigHead.observe(viewLifecycleOwner, bigHeadObserver)
        // update() is called after the observers are registered so that the values produced by
        // selectMember reach them.
        update()

    }

    fun update() {
        // The view model is asked for the member by both the user id and the EA user id; the
        // results arrive through the observed LiveData rather than a return value.
        viewModel!!.selectMember(userId, eaUserId)
        binding!!.btnChat.setOnClickListener(chatClickHandler)
        _topBranding!!.ivAvatar.setOnClickListener(avatarClickHandler)
    }
}
