/*
 * Shows a panel of enterprise function buttons for the account whose id comes from the fragment
 * arguments. onCreateView inflates the layout and binds a top-branding layout onto the same root.
 * onViewCreated then attaches the click listeners, pads the root below the system bars and
 * observes three view-model streams before or after asking for the member. refreshContent rebuilds
 * the Flow's referenced ids from the buttons that are visible, and updateFlowMaxElements picks how
 * many go in each row. Both bindings exist only between onCreateView and onDestroyView, so the
 * layout methods must run only while the view exists.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talrenor.databinding.FragmentEnterpriseAllInOneBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.component.EnterpriseInfoBgProvider
import com.ixvinix.talrenor.ui.friend.viewmodel.EnterpriseAllInOneViewModel
import app.chat.Member
import app.callbacks.FunctionObserver
import app.emoji.ui.EmojiStateObserver
import app.friend.ui.EnterpriseAllInOneClickListener
import app.friend.ui.EnterpriseAllInOneHandler
import extensions.FragmentArgs

@Suppress("TooManyFunctions")
class EnterpriseAllInOneFragment : Fragment() {
    /**
     * Uses the same key as BUNDLE_KEY_USERID. The value is first read when onViewCreated passes it
     * to getEnterpriseMember.
     */
    val userId: Lazy<String?> = FragmentArgs.optionalArgument(this, "bundle_key_userid")

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views once its
     * view is gone.
     */
    private var enterpriseBinding: FragmentEnterpriseAllInOneBinding? = null
    /**
     * Binds views that live inside the enterprise layout's root and is cleared together with it.
     */
    var topBrandingBinding: LayoutAllInOneTopBrandingBinding? = null
    /** The enterprise account's member once it has loaded (see EmojiStateObserver). */
    var member: Member? = null

    val backgroundProvider = EnterpriseInfoBgProvider()

    /**
     * Returns null outside the view's lifetime, so callers must handle null.
     */
    val binding get() = enterpriseBinding

    /**
     * NONE skips locking and relies on access from the main thread only. Passing this fragment
     * scopes the view model to the fragment rather than to its view.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this)[EnterpriseAllInOneViewModel::class.java] }

    private val enterpriseMemberObserver = EmojiStateObserver(this, 1)

    /**
     * The listeners are fields, so each is built once per fragment instance and attached again to
     * fresh views on every onViewCreated. Each pairs this fragment with an integer that is used as
     * it stands.
     */
    private val closeClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 10)

    private val avatarClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 11)

    private val addressBookClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 1)

    private val bulletinClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 2)

    private val dialPadClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 3)

    private val pullCallClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 4)

    private val callRecordClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 5)

    private val cpbxSettingClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 6)

    private val viewMessageClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 8)

    private val meetClickListener: View.OnClickListener =
        EnterpriseAllInOneClickListener(this, 9)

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

        FragmentEnterpriseAllInOneBinding.inflate(inflater, container, false).run {
            enterpriseBinding = this
            // Binding the top layout from this.root gives it views inside the same inflated tree,
            // not a second inflation.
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
        // Both bindings are dropped together so neither keeps destroyed views alive.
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

        // Relies on onCreateView having just set both bindings.
        topBrandingBinding!!.run {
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
            // Unlike the fields above, these two shortcut listeners are created again on each
            // onViewCreated.
            btnShortCut1.setOnClickListener(EnterpriseAllInOneClickListener(this@EnterpriseAllInOneFragment, 0))
            btnShortCut2.setOnClickListener(EnterpriseAllInOneClickListener(this@EnterpriseAllInOneFragment, 7))
        }

        // The listener reads the binding field each time it is called and does nothing if the view
        // has since been destroyed. Only the top padding changes, and the insets are returned
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(enterpriseBinding!!.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            enterpriseBinding?.root?.updatePadding(top = systemBars.top)
            insets
        }

        // Observers bound to viewLifecycleOwner stop when the view is destroyed. shortCuts is
        // observed after the load request, but LiveData still sends its latest value once the
        // observer becomes active.
        viewModel.run {
            enterpriseMember.observe(viewLifecycleOwner, enterpriseMemberObserver)
            bigHeadShot.observe(viewLifecycleOwner, FunctionObserver(EnterpriseAllInOneHandler(this@EnterpriseAllInOneFragment, 0), 3))
            getEnterpriseMember(view.context, userId.value)
            shortCuts.observe(viewLifecycleOwner, FunctionObserver(EnterpriseAllInOneHandler(this@EnterpriseAllInOneFragment, 1), 3))
        }
    }

    /**
     * Lays the function buttons out once their visibility is set (see EmojiStateObserver): the
     * flow takes the visible ones.
     */
    fun refreshContent() {
        // Returns quietly when there is no view.
        with(enterpriseBinding ?: return) {
            // Visibility is read up front, before the buttons are added to the flow, and these
            // saved values decide which ids are referenced.
            val isBulletinVisible = btnEnterpriseBulletin.isVisible
            val isViewExtraMessageVisible = btnViewMessage.isVisible
            val isDiaPadVisible = btnDialPad.isVisible
            val isPullCallVisible = btnPullCall.isVisible
            val isCallRecordVisible = btnCallRecord.isVisible
            val isSettingVisible = btnCpbxSetting.isVisible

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

    /** The shortcut buttons are shown or hidden (see EnterpriseAllInOneHandler). */
    fun updateShortCutLayout() {
        refreshContent()
    }

    @Suppress("MagicNumber")
    fun updateFlowMaxElements() {
        // Counts the referenced views that are visible, not just the ids.
        val visibleCount = enterpriseBinding!!.flow.referencedIds.count { id ->
            val view = enterpriseBinding!!.glFunction.findViewById<View>(id)
            view!!.isVisible
        }
        // Five visible buttons always give rows of three, a 3+2 layout.
        val maxElements = when {
            visibleCount == 5 -> 3
            else -> {
                // Uses the first referenced view's width as a sample, which after refreshContent
                // always exists.
                val viewWidth = enterpriseBinding!!.glFunction
                    .findViewById<View>(enterpriseBinding!!.flow.referencedIds.first())!!
                    .width
                // Before layout the width is still 0, so it falls back to 4.
                if (viewWidth <= 0) {
                    4
                } else {
                    // With a screen 1080 px wide, a 300 px button gives 3 per row, while a 200 px
                    // button gives 5, which is capped to 4.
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
