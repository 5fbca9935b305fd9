/*
 * Screen for entering a numeric insurance password for the booking named by a URL entry in the
 * fragment arguments. onCreate reads that entry, onCreateView inflates the binding, and
 * onViewCreated wires the back and login buttons, masks the input, observes three view model
 * LiveData values and then asks the view model for booking RTC info. The binding exists only
 * between onCreateView and onDestroyView, so every binding!! use must fall inside that window.
 * Each onStart shows a confirm dialog when a call is already in progress.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.ObserverFunctionAdapter
import app.chatroom.InitializerTask
import com.talrenor.R
import com.talrenor.databinding.FragmentInsurancePasswordBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsurancePasswordViewModel
import app.dialog.DialogHelper
import app.webrtc.listener.InsurancePasswordCallback
import app.webrtc.listener.InsurancePasswordClickListener
import ui.ViewUtils
import app.voip.CallHelper

class InsurancePasswordFragment : Fragment() {
  /**
   * Null outside the view lifecycle; set in onCreateView and cleared in onDestroyView.
   */
  var binding: FragmentInsurancePasswordBinding? = null
  /**
   * Must be set in onCreate before onViewCreated reads it; without arguments it stays unset and
   * that read throws UninitializedPropertyAccessException.
   */
  lateinit var urlEntry: String
  val btnBackListener: InsurancePasswordClickListener
  val btnLoginListener: InsurancePasswordClickListener
  val viewModelLazy: Lazy<InsurancePasswordViewModel>

  init {
    // The view model is built on first access of value, which happens in onViewCreated.
    this.viewModelLazy = lazy { InitializerTask(this, 23)() as InsurancePasswordViewModel }
    // Both listeners are created once per fragment instance and reattached each time the view is
    // recreated.
    this.btnBackListener = InsurancePasswordClickListener(this, 0)
    this.btnLoginListener = InsurancePasswordClickListener(this, 1)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    LogUtil.log("InsurancePasswordFragment", "onCreate")
    val args = this.arguments
    if (args != null) {
      // The key literal matches BUNDLE_KEY_URL_ENTRY; a missing key yields the empty default
      // instead of null.
      this.urlEntry = args.getString("bundle_key_url_entry", "")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToParent is false because the fragment manager adds the returned root view itself.
    this.binding = FragmentInsurancePasswordBinding.inflate(inflater, container, false)
    return this.binding!!.root
  }

  override fun onDestroy() {
    super.onDestroy()
    LogUtil.log("InsurancePasswordFragment", "onDestroy")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    LogUtil.log("InsurancePasswordFragment", "onDestroyView")
    // Dropping the binding stops the fragment from holding destroyed views while it waits on the
    // back stack.
    this.binding = null
  }

  override fun onStart() {
    super.onStart()
    LogUtil.log("InsurancePasswordFragment", "onStart")
    // Checked on every start, so returning to this screen during a call shows the dialog again.
    if (CallHelper.isInCall()) {
      this.showConfirmDialog(this.requireContext().getString(R.string.cannt_use_function_when_in_call))
    }

  }

  override fun onStop() {
    super.onStop()
    LogUtil.log("InsurancePasswordFragment", "onStop")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    LogUtil.log("InsurancePasswordFragment", "onViewCreated")
    this.binding!!.btnBack.setOnClickListener(this.btnBackListener)
    this.binding!!.btnLogin.setOnClickListener(this.btnLoginListener)
    // Numeric input without suggestions
    this.binding!!.cetPassword.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    // Masks the typed digits while keeping the numeric input type set above.
    this.binding!!.cetPassword.setTransformationMethod (PasswordTransformationMethod.getInstance())
    val titleFormat = this.getString(R.string.please_input_insurance_password)
    // The placeholder is filled with an empty title until a name arrives.
    val title = String.format(titleFormat, "")
    this.binding!!.tvUserTitle.setText(title)
    // Observers are tied to viewLifecycleOwner, so they are removed with the view and not
    // registered twice when the view is recreated.
    this.viewModelLazy.value.name.observe(this.viewLifecycleOwner, ObserverFunctionAdapter(InsurancePasswordCallback (this, 0), 24))
    this.viewModelLazy.value.infoResult.observe(this.viewLifecycleOwner, ObserverFunctionAdapter(InsurancePasswordCallback (this, 1), 24))
    this.viewModelLazy.value.verifyResult.observe(this.viewLifecycleOwner, ObserverFunctionAdapter(InsurancePasswordCallback (this, 2), 24))
    // Runs on every view creation after the observers are attached, so coming back from the back
    // stack fetches the info again.
    this.viewModelLazy.value.getBookingRtcInfo(view.context, this.urlEntry)
    ViewUtils.applyInsets(this.binding!!.root, 3, false)
  }
  companion object {
    const val BUNDLE_KEY_URL_ENTRY = "bundle_key_url_entry"
    const val TAG = "InsurancePasswordFragment"
  }
  /**
   * Unlike showMessageDialog, the confirm button here gets a click handler bound to this fragment.
   */
  fun showConfirmDialog(message: String) {

    val builder = AlertDialog.Builder(this.context)
    DialogHelper.setTitleAndMessage(builder, R.string.app_name, message, false)
    builder.setPositiveButton (R.string.confirm, DialogClickDispatcher(this, 27))
    builder.create().show()
  }

  /**
   * A null message shows nothing; otherwise the dialog's confirm button is given no listener.
   */
  fun showMessageDialog(message: String?) {
    if (message != null) {
      val builder = AlertDialog.Builder(this.context)
      DialogHelper.setTitleAndMessage(builder, R.string.app_name, message, false)
      DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
    }
  }
}
