/*
 * Shows a celebrity member's profile page. It inflates the fragment layout, binds a top-branding
 * layout onto the same root, wires click and inset handlers, and fills the views from the view
 * model's LiveData. The member id and the standalone flag are read lazily from a provider on first
 * use. onViewCreated registers the observers and the login collector before it calls
 * viewModel.selectMember(userId), so the first emission reaches them. apiCallBack handles the
 * "unBlock" and "getUserInformation" results with dialogs or a toast, and on success it selects
 * the member again to repaint the page.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.transition.MaterialSharedAxis
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityAllInOneBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.component.EnterpriseInfoBgProvider
import com.ixvinix.talrenor.ui.friend.viewmodel.CelebrityAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.state.LoginTrigger
import app.chatroom.history.ApiCallback
import app.util.ActivityUtils
import app.account.MemberManager
import app.callbacks.FunctionObserver
import app.callbacks.FragmentUpdateCoroutine
import app.friend.ui.CelebrityAllInOneClickListener
import app.friend.ui.CelebrityLambda
import app.friend.ui.UiCallbackRouter
import app.friend.ui.CelebrityAllInOneProvider

/**
 * 公眾人物主頁
 */
class CelebrityAllInOneFragment : Fragment() {

    /**
     * Built through CelebrityAllInOneViewModelFactory and scoped to this fragment, so it outlives
     * view recreation within the fragment.
     */
    val viewModel: CelebrityAllInOneFragmentViewModel by viewModels(
        factoryProducer = { CelebrityAllInOneViewModelFactory(this) }
    )

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onViewCreated rely on
     * that order.
     */
    var binding: FragmentCelebrityAllInOneBinding? = null
    private var brandingBinding: LayoutAllInOneTopBrandingBinding? = null

    /**
     * JvmName renames the generated getter so it does not clash with the explicit getUserId()
     * below. The value is computed once by invoking the provider and casting the result to String.
     */
    @get:JvmName("userIdArg")
    private val userId: String by lazy {
        CelebrityAllInOneProvider(this, 1)() as String
    }

    private val bgProvider = EnterpriseInfoBgProvider()

    /** The handlers' names: the top branding views, the member's id and the host's manager. */
    val topBrandingBinding: LayoutAllInOneTopBrandingBinding?
        get() = brandingBinding

    /**
     * Public accessor for the private lazy id.
     */
    fun getUserId(): String = userId

    /**
     * The provider is invoked only when a caller first reads value.
     */
    val hostFragmentManager: Lazy<Any> = lazy { CelebrityAllInOneProvider(this, 2)() }

    /**
     * When false, onCreate sets shared-axis transitions, and onStart hides the bottom nav and
     * locks portrait.
     */
    private val isStandalone: Boolean by lazy {
        CelebrityAllInOneProvider(this, 3)() as Boolean
    }

    /**
     * The first list element names the operation; only "unBlock" and "getUserInformation" get
     * handling, and other names do nothing.
     */
    @JvmField val apiCallBack = object : ApiCallback {
        override fun doInBackground(eventType: Int, successData: ArrayList<String>) {
            val type = successData[0]
            when (type) {
                "unBlock" -> { // 解除封鎖
                    MemberManager.getInstance().updateBlocked(context, userId, false)
                }
            }
        }

        override fun onError(eventType: Int, errorData: ArrayList<String>) {
            val type = errorData[0]
            // With no attached context, no dialog is shown. Inside the block, this is the Context
            // used by getString and AlertDialog.Builder.
            context?.apply {
                when (type) {
                    "unBlock" -> {
                        // 解除封鎖失敗
                        val builder = AlertDialog.Builder(this).apply {
                            setTitle(R.string.app_name)
                            setMessage(getString(R.string.unblockfailed))
                        }
                        builder.setPositiveButton(R.string.confirm, null).show()
                    }
                    "getUserInformation" -> {
                        // getUserInformation
                        var errorMessage = getString(R.string.add_friend_failed)
                        // A non-empty errorData[2] replaces the default add-friend-failed text; a
                        // list of two or fewer elements keeps the default.
                        if (errorData.size > 2) {
                            if (!TextUtils.isEmpty(errorData[2])) {
                                errorMessage = errorData[2]
                            }
                        }

                        val builder = AlertDialog.Builder(this).apply {
                            // Not cancelable, so only the confirm button dismisses it.
                            setCancelable(false)
                            setTitle(R.string.app_name)
                            setMessage(errorMessage)
                            setPositiveButton(getString(R.string.confirm), null)
                        }
                        builder.create()
                        builder.show()
                    }
                    else -> return
                }
            }
        }

        override fun onSuccess(successData: ArrayList<String>) {
            val type = successData[0]
            context?.apply {
                when (type) {
                    "unBlock" -> {
                        // 解除封鎖成功
                        Toast.makeText(this, R.string.unblock_success, Toast.LENGTH_SHORT)
                            .show()
                        (parentFragment as? AllInOnePagerFragment)?.updateAllPage()
                        // Makes the same selectMember call as onViewCreated, so the observers
                        // repaint with the updated block state.
                        viewModel.selectMember(this@CelebrityAllInOneFragment.userId)
                    }
                    "getUserInformation" -> {
                        // getUserInformation
                        (parentFragment as? AllInOnePagerFragment)?.updateAllPage()
                        viewModel.selectMember(this@CelebrityAllInOneFragment.userId)
                        // Takes the third comma-separated field, for example "c" from "a,b,c", and
                        // puts it into the addOK format string; fewer than three fields throw
                        // IndexOutOfBoundsException.
                        val msisdn10 = successData[1].split(",")[2]
                        val builder = AlertDialog.Builder(this).apply {
                            setCancelable(false)
                            setTitle(R.string.MessagePlusMessage)
                            setMessage(String.format(getString(R.string.addOK), msisdn10))
                            setPositiveButton(getString(R.string.confirm), null)
                        }
                        builder.create()
                        builder.show()
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * chatClickListener is internal so other code in the module can attach it. The close button
     * gets its own instance in onViewCreated.
     */
    internal val chatClickListener = CelebrityAllInOneClickListener(this, 2)
    private val avatarClickListener = CelebrityAllInOneClickListener(this, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.f(TAG, "onCreateView")
        if (isStandalone.not()) {
            // Z-axis transitions are set only for the non-standalone case: forward=false on enter,
            // true on return.
            enterTransition =
                MaterialSharedAxis(MaterialSharedAxis.Z, false)
            returnTransition =
                MaterialSharedAxis(MaterialSharedAxis.Z, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.f(TAG, "onCreateView")
        // The branding binding binds to the root of the main binding instead of inflating, so its
        // views must be part of the fragment layout.
        binding = FragmentCelebrityAllInOneBinding.inflate(inflater, container, false).also {
            brandingBinding = LayoutAllInOneTopBrandingBinding.bind(it.root)
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.f(TAG, "onDestroyView")
        // Clearing both references lets the old view tree be released while the fragment instance
        // stays alive.
        binding = null
        brandingBinding = null
    }

    override fun onStart() {
        super.onStart()
        LogUtil.f(TAG, "onStart")
        if (isStandalone.not()) {
            // Runs on every start, so the bottom nav stays hidden and portrait stays locked after
            // returning from another screen.
            ActivityUtils.hideBottomNav(activity)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.f(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.f(TAG, "onViewCreated")
        brandingBinding!!.apply {
            closeButton.setOnClickListener(CelebrityAllInOneClickListener(this@CelebrityAllInOneFragment, 0))
            ivBackground.setImageResource(bgProvider.provideImageResourceId())
            ivAvatar.setOnClickListener(avatarClickListener)
        }
        binding!!.apply {
            tvAgreeText.movementMethod = ScrollingMovementMethod()
        }
        // Window insets for the root view go through UiCallbackRouter.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root, UiCallbackRouter(this, 0))
        // LiveData
        viewModel.selectMember.observe(viewLifecycleOwner, FunctionObserver(CelebrityLambda(this, 3), 3))
        viewModel.celebrityTitle.observe(viewLifecycleOwner, FunctionObserver(CelebrityLambda(this, 4), 3))
        viewModel.celebrityStatus.observe(viewLifecycleOwner, FunctionObserver(CelebrityLambda(this, 5), 3))
        viewModel.celebrityMemo.observe(viewLifecycleOwner, FunctionObserver(CelebrityLambda(this, 0), 3))
        viewModel.bigHeadShot.observe(viewLifecycleOwner, FunctionObserver(CelebrityLambda(this, 1), 3))
        viewModel.status.observe(viewLifecycleOwner, FunctionObserver(CelebrityLambda(this, 2), 3))

        // Login events are collected only while the view lifecycle is at least STARTED.
        LoginTrigger.collect(
            viewLifecycleOwner,
            Lifecycle.State.STARTED,
            FragmentUpdateCoroutine(this, null, 1)
        )
        // Called after all observers are registered, so the loaded member values reach them.
        viewModel.selectMember(userId)
    }
    companion object {
        /**
         * Tag passed to every LogUtil call in this fragment.
         */
        internal const val TAG = "CelebrityAllInOneFragment"
        internal const val BUNDLE_KEY_USERID = "BUNDLE_KEY_USERID"
    }
}
