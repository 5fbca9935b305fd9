/*
 * Handles taps on the cloud PBX account settings screen, with the integer action picking the
 * behaviour: 0 pops the back stack, 1 asks for logout confirmation, 2 and 3 swap the fragment area
 * for the forwarding or password screen, and any other value starts a voice message call. The
 * logout dialog is kept on the fragment so a later tap can dismiss it. Confirmation is passed to
 * CloudPbxAccountSettingLambda with action 4.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.account.AccountManager2
import app.account.MemberManager
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import app.dialog.DialogHelper
import app.util.CommonUtils2
import app.voip.CallHelper

class CloudPbxAccountSettingClickListener(
  private val fragment: CloudPbxAccountSettingFragment,
  private val action: Int
) :
  View.OnClickListener {

  override fun onClick(v: View) {
    when (action) {
      0 -> back(fragment)
      1 -> logout(fragment)
      2 -> forward(fragment)
      3 -> password(fragment)
      else -> callVoiceMessage(fragment, v)
    }
  }

  private fun back(fragment: CloudPbxAccountSettingFragment) {
    val fm = fragment.parentFragmentManager
    CommonUtils2.popBackStack(fm)
  }

  private fun logout(fragment: CloudPbxAccountSettingFragment) {
    fragment.alertDialog?.dismiss()
    val fragmentActivity = fragment.requireActivity()
    val builder = AlertDialog.Builder(fragmentActivity)
    builder.setTitle(com.talrenor.R.string.app_name)
    builder.setMessage(R.string.cpbx_logout_tip)
    DialogHelper.setNegativeButton(builder, com.talrenor.R.string.cancel)
    DialogHelper.setPositiveButton(
      builder,
      com.talrenor.R.string.confirm,
      CloudPbxAccountSettingLambda(fragment, 4)
    )
    val dialog = builder.create()
    dialog.show()
    fragment.alertDialog = dialog
  }

  private fun forward(fragment: CloudPbxAccountSettingFragment) {
    val fm = fragment.parentFragmentManager
    val containerViewId = R.id.fragmentArea
    // The forwarding and password screens both get the enterprise user id under the same bundle
    // key.
    val bundle = Bundle().apply {
      putString(
        "BUNDLE_KEY_ENTERPRISE_USER_ID",
        fragment.enterpriseUserId
      )
    }
    CommonUtils2.replaceFragmentByClass(
      fm,
      CloudPbxForwardFragment::class.java,
      containerViewId,
      bundle
    )
  }

  private fun password(fragment: CloudPbxAccountSettingFragment) {
    val fm = fragment.parentFragmentManager
    val containerViewId = R.id.fragmentArea
    val bundle = Bundle().apply {
      putString(
        "BUNDLE_KEY_ENTERPRISE_USER_ID",
        fragment.enterpriseUserId
      )
    }
    CommonUtils2.replaceFragmentByClass(
      fm,
      CloudPbxPasswordFragment::class.java,
      containerViewId,
      bundle
    )
  }

  private fun callVoiceMessage(fragment: CloudPbxAccountSettingFragment, v: View) {
    // If no member matches the enterprise user id, the tap does nothing.
    val member = MemberManager.getInstance().getMemberByUserId2(
      fragment.context,
      fragment.enterpriseUserId
    ) ?: return
    val userId = member.userId
    AccountManager2.getInstance()
    // With a configured account the call goes out directly; otherwise the login page opens for the
    // member's user id instead.
    if (AccountManager2.isCpbxAccountConfigured(fragment.context, fragment.enterpriseUserId)) {
      // Dials the first entry of ServerUrls.featureCodes under the voice message label, and tags
      // the call with the member's user id as its enterprise account.
      val voipUser = VoipUser
        .createByNameAndPhone(
          4,
          v.context.getString(R.string.cpbx_voice_message),
          ServerUrls.featureCodes[0],
          true
        )
        .apply { enterpriseAccountId = userId }
      CallHelper.startCall(fragment.requireActivity(), voipUser)
    } else {
      val fm = fragment.parentFragmentManager
      CloudPBXAccountHelper.openLoginPage(fm, userId)
    }
  }
}
