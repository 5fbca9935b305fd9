package com.ixvinix.talrenor.ui.friend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import arguments.setString
import com.talrenor.databinding.FragmentEnterpriseAllInOneBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.component.EnterpriseInfoBgProvider
import com.ixvinix.talrenor.ui.friend.viewmodel.EnterpriseAllInOneViewModel
import delegates.lazyUnsafe
import app.chat.Member

@Suppress("TooManyFunctions")
class EnterpriseAllInOneFragment : Fragment() {
    /**
     * Read from the arguments under the same key as BUNDLE_KEY_USERID.
     */
    val userId: String by setString("bundle_key_userid")

    private var enterpriseBinding: FragmentEnterpriseAllInOneBinding? = null
    var topBrandingBinding: LayoutAllInOneTopBrandingBinding? = null
    private var extraHolder: Member? = null

    private val bgProvider = EnterpriseInfoBgProvider()

    /**
     * Scoped to this fragment, so the view model is not shared with the host activity.
     */
    private val viewModel by lazyUnsafe { ViewModelProvider(this)[EnterpriseAllInOneViewModel::class.java] }

    private val enterpriseMemberObserver =
        Observer<Info.WebFontInfo?> {
            doOnEnterpriseMemberUpdated(it)
        }

    private val closeClickListener: View.OnClickListener =
        View.OnClickListener {
            // Close finishes the whole host activity, not just this fragment.
            requireActivity().finish()
        }

    private val avatarClickListener: View.OnClickListener =
        View.OnClickListener {
            openProfilePage()
        }

    private val addressBookClickListener: View.OnClickListener =
        View.OnClickListener {
            openAddressBook()
        }

    private val bulletinClickListener: View.OnClickListener =
        View.OnClickListener {
            openBulletin()
        }

    private val dialPadClickListener: View.OnClickListener =
        View.OnClickListener {
            openDialPad()
        }

    private val pullCallClickListener: View.OnClickListener =
        View.OnClickListener {
            openPullCall()
        }

    private val callRecordClickListener: View.OnClickListener =
        View.OnClickListener {
            openCallRecord()
        }

    private val cpbxSettingClickListener: View.OnClickListener =
        View.OnClickListener {
            openCpbxSetting()
        }

    private val viewMessageClickListener: View.OnClickListener =
        View.OnClickListener {
            openViewMessage()
        }

    private val meetClickListener: View.OnClickListener =
        View.OnClickListener {
            openMeet()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Results are intentionally unused.
        hashCode()
        LogUtil.defaultFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hashCode()
        LogUtil.defaultFormat

        FragmentEnterpriseAllInOneBinding.inflate(inflater, container, false).run {
            enterpriseBinding = this
            // The top branding views are bound from the same root, so both bindings share one view
            // tree and are cleared together.
            topBrandingBinding = LayoutAllInOneTopBrandingBinding.bind(this.root)
            return this.root
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.defaultFormat
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.defaultFormat
        // Bindings are dropped with the view, so every later access must happen while the view
        // exists.
        enterpriseBinding = null
        topBrandingBinding = null
    }

    override fun onPause() {
        super.onPause()
        hashCode()
        LogUtil.defaultFormat
    }

    override fun onResume() {
        super.onResume()
        LogUtil.defaultFormat
    }

    override fun onStart() {
        super.onStart()
        LogUtil.defaultFormat
    }

    override fun onStop() {
        super.onStop()
        LogUtil.defaultFormat
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        hashCode()
        LogUtil.defaultFormat

        topBrandingBinding!!.run {
            // The title stays hidden until a member arrives and sets its name.
            tvTopTitle.isVisible = false
            ivAvatar.setOnClickListener(avatarClickListener)
            closeButton.setOnClickListener(closeClickListener)
        }

        enterpriseBinding!!.run {
            btnViewMessage.setOnClickListener(viewMessageClickListener)
            btnAddressBook.setOnClickListener(addressBookClickListener)
            btnEnterpriseBulletin.setOnClickListener(bulletinClickListener)
            btnDialPad.setOnClickListener(dialPadClickListener)
            btnPullCall.setOnClickListener(pullCallClickListener)
            btnCallRecord.setOnClickListener(callRecordClickListener)
            btnCpbxSetting.setOnClickListener(cpbxSettingClickListener)
            btnMeet.setOnClickListener(meetClickListener)
            btnShortCut1.setOnClickListener { }
            btnShortCut2.setOnClickListener { }
        }

        ViewCompat.setOnApplyWindowInsetsListener(enterpriseBinding!!.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Safe calls because insets can be dispatched after onDestroyView has nulled the
            // binding.
            enterpriseBinding?.root?.updatePadding(top = systemBars.top)
            insets
        }

        viewModel.run {
            // Observers use viewLifecycleOwner so they detach when the view is destroyed and never
            // touch cleared bindings.
            enterpriseMember.observe(viewLifecycleOwner, enterpriseMemberObserver)
            bigHeadShot.observe(viewLifecycleOwner) { doOnExtraImageReady(it) }
            getEnterpriseMember(view.context, userId)
            shortCuts.observe(viewLifecycleOwner) { updateShortCutUi(it) }
        }
    }

    private fun doOnEnterpriseMemberUpdated(info: Info.WebFontInfo?) {
        info ?: return

        with(topBrandingBinding!!) {
            tvTopTitle.isVisible = true
            tvTopTitle.text = info.name
        }

        with(enterpriseBinding!!) {
            // Without an enterprise the title is already shown but every button keeps its previous
            // visibility and the flow is left untouched.
            val enterprise = info.enterprise ?: return
            val shortCutSet = enterprise.shortCut ?: Info.EnterpriseShortCutSet()
            val frontEnd = enterprise.frontEnd

            // The background uses the member from bigHeadShot only if it arrived before this
            // update. A later bigHeadShot does not redraw it.
            ivBackground.setImageResource(bgProvider.generate(extraHolder?.name ?: info.enterprise?.name))

            // When frontEnd is missing, view-message and bulletin default to visible and every
            // other function defaults to hidden.
            btnViewMessage.isVisible = frontEnd?.view_extra ?: true

            btnAddressBook.isVisible = frontEnd?.address_book ?: false

            val isBulletinVisible = frontEnd?.enterprise_notice ?: true
            val isViewExtraMessageVisible = frontEnd?.view_extra ?: true
            val isDiaPadVisible = frontEnd?.dialpad ?: false
            val isPullCallVisible = frontEnd?.pull_call ?: false
            val isCallRecordVisible = frontEnd?.call_record ?: false
            val isSettingVisible = frontEnd?.cpbx_setting ?: false

            btnEnterpriseBulletin.isVisible = isBulletinVisible
            btnViewMessage.isVisible = isViewExtraMessageVisible
            btnDialPad.isVisible = isDiaPadVisible
            btnPullCall.isVisible = isPullCallVisible
            btnCallRecord.isVisible = isCallRecordVisible
            btnCpbxSetting.isVisible = isSettingVisible
            // Shortcut buttons only show when their slot exists. Their click listeners do nothing.
            btnShortCut1.isVisible = shortCutSet.shortCut01 != null
            btnShortCut2.isVisible = shortCutSet.shortCut02 != null

            // ConstraintHelper.addView registers each id with the flow, but the referencedIds
            // assignment below replaces that list. The buildList order is the final on-screen
            // order, with address book always last.
            flow.apply {
                addView(btnAddressBook)
                addView(btnEnterpriseBulletin)
                addView(btnViewMessage)
                addView(btnDialPad)
                addView(btnPullCall)
                addView(btnCallRecord)
                addView(btnCpbxSetting)
            }

            @Suppress("SpreadOperator")
            flow.referencedIds = buildList {
                // Hidden buttons stay out of the flow so they leave no gap. Only the address book
                // is referenced whatever its visibility.
                if (isBulletinVisible) add(btnEnterpriseBulletin.id)
                if (isViewExtraMessageVisible) add(btnViewMessage.id)
                if (isDiaPadVisible) add(btnDialPad.id)
                if (isPullCallVisible) add(btnPullCall.id)
                if (isCallRecordVisible) add(btnCallRecord.id)
                if (isSettingVisible) add(btnCpbxSetting.id)
                add(btnAddressBook.id)
            }.toIntArray()

            updateFlowMaxElements()
        }
    }

    private fun doOnExtraImageReady(member: Member?) {
        // A null emission keeps the previous member rather than clearing it.
        member ?: return
        extraHolder = member
    }

    private fun updateShortCutUi(shortCuts: Info.EnterpriseShortCutSet?) {
        shortCuts ?: return
        with(enterpriseBinding!!) {
            shortCuts.shortCut01?.run {
                // A non-blank URL leaves the current image unchanged here; only a blank one swaps
                // in the placeholder.
                if (imageUrl.isBlank()) {
                    btnShortCut1.setImageResource(app.ui.R.drawable.placeholder)
                }
            }
            shortCuts.shortCut02?.run {
                if (imageUrl.isBlank()) {
                    btnShortCut2.setImageResource(app.ui.R.drawable.placeholder)
                }
            }
        }
    }

    private fun openProfilePage() {
        // Every launcher except openViewMessage does nothing until bigHeadShot has delivered a
        // member.
        val holder = extraHolder ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_myprofile")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openAddressBook() {
        val holder = extraHolder ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_address_book")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openBulletin() {
        val holder = extraHolder ?: return
        // This opens a different activity but still keys the action with MainActivity's
        // KEY_ALT_ACTION.
        app.friend.ui.EnterpriseSystemMsgListActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_enterpriseSystemMsg")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openDialPad() {
        val holder = extraHolder ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_dialpad")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openPullCall() {
        val holder = extraHolder ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_pullcall")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openCallRecord() {
        val holder = extraHolder ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_callrecord")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openCpbxSetting() {
        val holder = extraHolder ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_cpbxsetting")
            putSerializable("goProfileFromEnterpriseHomePage", holder.copy())
            putReusableActivityTag()
        }
    }

    private fun openViewMessage() {
        val info = viewModel.enterpriseMember.value ?: return
        val viewExtra = info.enterprise?.viewExtra ?: return
        // Unlike the other actions this navigates without a member and sends an empty uid instead.
        // Missing title and href also become empty strings.
        val memberId = extraHolder?.userId ?: ""
        viewExtra.run {
            val bundle = bundleOf(
                "enterpriseUid" to memberId,
                "title" to (info.name ?: ""),
                "href" to (href ?: "")
            )
            findNavController().navigate(
                app.ui.dialerserver.R.id.enterpriseExtraFragment,
                bundle,
                null
            )
        }
    }

    private fun openMeet() {
        val enterprise = extraHolder ?: return
        // Meet needs both a member and a meeting URL; missing either makes the click a no-op.
        val url = viewModel.enterpriseMember.value?.enterprise?.meetingUrl
            ?: return
        app.main.ui.MainActivity::class.launchActivity {
            putString(app.main.ui.MainActivity.KEY_ALT_ACTION, "alt_action_meetext")
            putString("meeting_url", url)
            putSerializable("goProfileFromEnterpriseHomePage", enterprise.copy())
            putReusableActivityTag()
        }
    }

    @Suppress("MagicNumber")
    fun updateFlowMaxElements() {
        val visibleCount = enterpriseBinding!!.flow.referencedIds.count { id ->
            val view = enterpriseBinding!!.glFunction.findViewById<View>(id)
            view.isVisible
        }
        val maxElements = when {
            // Five visible buttons wrap as a row of three and a row of two instead of four and
            // one.
            visibleCount == 5 -> 3
            else -> {
                // The reference list is never empty here because the address book id is always
                // added last in doOnEnterpriseMemberUpdated.
                val viewWidth = enterpriseBinding!!.glFunction
                    .findViewById<View>(enterpriseBinding!!.flow.referencedIds.first())
                    .width
                // Width is 0 before the first layout pass, which happens when this runs right
                // after visibility changes, so four per row is the fallback.
                if (viewWidth <= 0) {
                    4
                } else {
                    // For example, a 1080 px screen with 300 px buttons gives 3 per row; 200 px
                    // buttons give 5, capped to 4.
                    val calculated = resources.displayMetrics.widthPixels / viewWidth
                    calculated.takeIf { it <= 4 } ?: 4
                }
            }
        }
        enterpriseBinding!!.flow.setMaxElementsWrap(maxElements)
    }

    companion object {
        const val TAG = "EnterpriseAllInOneFragment"
        const val BUNDLE_KEY_USERID = "bundle_key_userid"
    }
}
