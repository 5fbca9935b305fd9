/*
 * Shows an enterprise invite for the user id passed in the fragment arguments and lets the user
 * agree to it or reject it. onViewCreated wires four InviteButtonClickListener instances and an
 * AgreementCheckListener, then launches EnterpriseInviteSetup on the view lifecycle. The bindings
 * exist only from onCreateView to onDestroyView, so the !! uses in doFail and doSuccess need a
 * live view. The public invite field is read by the accept and reject callbacks. doSuccess and
 * doFail hide the progress layout and then finish or show a dialog.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.transition.MaterialSharedAxis
import com.talrenor.R
import com.talrenor.databinding.FragmentEnterpriseInviteBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import app.account.MemberManager
import app.chat.Member
import app.enterprise.account.AgreementCheckListener
import app.enterprise.account.EnterpriseInviteSetup
import app.enterprise.account.InviteButtonClickListener
import app.enterprise.account.InviteDialogClickListener
import extensions.FragmentArgs
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import kotlinx.coroutines.launch

class EnterpriseInviteFragment : Fragment() {
    var binding: FragmentEnterpriseInviteBinding? = null
    var topBrandingBinding: LayoutAllInOneTopBrandingBinding? = null
    /**
     * Read through FragmentArgs under BUNDLE_KEY_ENTERPRISE_USERID.
     */
    val enterpriseUserId: String by FragmentArgs.argument(this, BUNDLE_KEY_ENTERPRISE_USERID)

    /**
     * The second argument tells the close, avatar, agree and reject actions apart. These objects
     * are made once per fragment and reused if the view is recreated.
     */
    private val closeListener = InviteButtonClickListener(this,0)
    private val avatarListener = InviteButtonClickListener(this,1)
    private val agreeListener = InviteButtonClickListener(this,2)
    private val rejectListener = InviteButtonClickListener(this,3)

    /**
     * When null, doSuccess only hides the progress layout, and AgreeInviteCallback skips its
     * member and message updates.
     */
    var invite: Member? = null

    /**
     * The member of the inviting enterprise, or null when it is not stored.
     */
    fun getInviteById(): Member? = MemberManager.getInstance().getMemberByUserId2(requireActivity(), enterpriseUserId)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEnterpriseInviteBinding.inflate(inflater,container,false)
        // Binds to the same root, so the branding views are part of the inflated fragment layout.
        topBrandingBinding = LayoutAllInOneTopBrandingBinding.bind(binding!!.root)
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Hides the bottom navigation on every start; no method in this class shows it again.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the bindings so destroyed views are not kept. Any later !! access throws until
        // the view is created again.
        binding = null
        topBrandingBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topBrandingBinding!!.let{
            it.tvTopTitle.visibility = View.GONE
            it.ivBackground.setBackgroundResource(R.drawable.info_ent_bg9)
            it.closeButton.setOnClickListener(closeListener)
            it.ivAvatar.setOnClickListener(avatarListener)

        }
        binding!!.let{
            it.btnAgree.setOnClickListener(agreeListener)
            it.btnReject.setOnClickListener(rejectListener)
            it.cbAgreement.setOnCheckedChangeListener(AgreementCheckListener(this,0))
        }
        // lifecycleScope of viewLifecycleOwner cancels the setup when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = EnterpriseInviteSetup(this))

        // Pads the root by the system bar insets, for example a 24-pixel status bar gives 24
        // pixels of top padding. It returns CONSUMED so child views do not apply the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                top = insets.top,
                bottom = insets.bottom
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    fun doFail(errMsg: String?) {
        binding!!.progressLayout.visibility = View.GONE
        // A null or empty message falls back to the serverError string. If activity is null that
        // fallback is also null, and showErrorDialog then shows nothing.
        if (!errMsg.isNullOrEmpty()) {
            showErrorDialog(errMsg)
            return
        }
        showErrorDialog(activity?.getString(R.string.serverError))
    }

    fun doSuccess(msg: String?) {
        binding!!.progressLayout.visibility = View.GONE
        invite?.let {
            // If the invited user id is already stored in preferences, the fragment leaves without
            // a dialog. Otherwise a dialog appears only when msg is not null.
            if (AppPreferences.getInstance(activity).hasUserId(it.userId)) {
                CommonUtils2.popBackStack(parentFragmentManager)
                finishWithSuccess()
                return
            }
            if (msg != null) {
                val builder = AlertDialog.Builder(activity)
                builder.setCancelable(false)
                builder.setMessage(msg)
                builder.setTitle(activity?.getString(R.string.app_name))
                // Argument 1 marks this as the success dialog; showErrorDialog passes 0.
                builder.setPositiveButton(activity?.getString(R.string.confirm), InviteDialogClickListener(this,1))
                builder.create().show()
            }
        }
    }

    fun finishWithSuccess() {
        activity?.let {
            val appContext = it.applicationContext
            // The cache directory refresh runs on a new plain thread and is given the application
            // context, not the activity.
            Thread{
                MPlusApplication.instance.refreshEnterpriseCacheDir(appContext)

            }.start()
            val appScope = MPlusApplication.appScope
            // The triggers use the application scope, so they are not tied to this fragment's
            // lifecycle.
            ReloadEnterpriseTrigger.trigger(appScope)
            ReloadFriendTrigger.trigger(appScope)
        }
        // Needs the fragment attached to a MessagePlus activity: requireContext and the cast throw
        // otherwise.
        AppUtils.broadcastFriendsEvent(requireContext(), null, 102,0,true)
        (activity as MessagePlus).updateFriendBadge()
    }

    private fun showErrorDialog(errMsg: String?){
        if(errMsg!=null){
            val builder = AlertDialog.Builder(activity)
            // Not cancelable, so the dialog closes only through its confirm button.
            builder.setCancelable(false)
            builder.setMessage(errMsg)
            builder.setTitle(activity?.getString(R.string.app_name))
            builder.setPositiveButton(activity?.getString(R.string.confirm), InviteDialogClickListener(this,0))
            builder.create().show()
        }
    }

    companion object{
        const val BUNDLE_KEY_ENTERPRISE_USERID = "bundle_key_enterprise_userid"
        const val TAG = "EnterpriseInviteFragment"
    }
}
