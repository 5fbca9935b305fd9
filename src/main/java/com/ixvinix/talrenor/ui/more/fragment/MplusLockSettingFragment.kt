/*
 * Screen for choosing a numeric PIN lock. View setup makes both PIN fields digit-only and masked,
 * then attaches a text watcher to each and a save listener to the confirm button. savePinCode
 * stores a hash of the first field's text, records whether strong biometrics can be used, and
 * shows a success dialog whose button is handled by FragmentDialogClickListener. hostActivity is
 * set in onAttach and binding exists only between onCreateView and onDestroyView, so saving and
 * dialogs need both.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FragmentSettingMpluslockPageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import app.listener.DialogClickListener
import app.dialog.DialogHelper
import app.webrtc.listener.FragmentDialogClickListener
import app.callbacks.MessagePreviewOffAltCallback
import app.callbacks.MessagePreviewOffCallback
import app.callbacks.PinCodeSaveClickListener
import app.callbacks.PinCodeTextWatcher
import util.ListUtils
import crypto.StringUtils

open class MplusLockSettingFragment : Fragment() {

    /**
     * Assigned in onAttach by casting the context; reading it earlier throws, and a context that
     * is not an Activity makes the cast throw.
     */
    lateinit var hostActivity: Activity
    var binding: FragmentSettingMpluslockPageBinding? = null

    // REGION: TextWatcher
    val pinTextWatcher = PinCodeTextWatcher(this, 0);

    /**
     * Same watcher class as the first field, told apart by 1 instead of 0.
     */
    val repeatPinTextWatcher = PinCodeTextWatcher(this, 1);

    // REGION: ClickListener
    val confirmClickListener = PinCodeSaveClickListener(this);

    val pinFocusListener = MessagePreviewOffCallback(this)

    val repeatFocusListener = MessagePreviewOffAltCallback(this)


    companion object {
        // Callable from Java as a static method; the fragment is passed in because the companion
        // has no instance of its own.
        @JvmStatic
        fun savePinCode(mPlusLockSetting: MplusLockSettingFragment) {
            // The PIN is saved only when both message preview flags are off; otherwise nothing is
            // stored and no dialog appears.
            if (!AppPreferences2.isMessagePreviewP2p() && !AppPreferences2.isMessagePreviewGroup()) {
                // Only the hash of the entered text is stored, and reading binding!! requires the
                // view to still exist.
                AppPreferences.getInstance(mPlusLockSetting.hostActivity).setLockPassword(
                    StringUtils.hash(mPlusLockSetting.binding!!.inputPinCode.text.toString())
                )
                // Overwritten on every save: true only when canAuthenticate for BIOMETRIC_STRONG
                // returns BIOMETRIC_SUCCESS, false for any other result such as no enrolled
                // biometric.
                val biometricManager = BiometricManager.from(mPlusLockSetting.hostActivity)
                AppPreferences.getInstance(mPlusLockSetting.hostActivity)
                    .setUnlockByBiometric(
                        biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
                    )

                val message: String = mPlusLockSetting.hostActivity.getString(R.string.mplusSetPasswordSuccessTip)

                mPlusLockSetting.showDialog(message, FragmentDialogClickListener(mPlusLockSetting, 2))
            }
        }
    }

    /**
     * Builds the dialog on hostActivity, so it must not be called before onAttach.
     */
    fun showDialog(message: String, listener: DialogInterface.OnClickListener) {
        val builder =
            AlertDialog.Builder(hostActivity).setTitle(R.string.MessagePlusMessage).setMessage(message)
        DialogHelper.showPositiveDialog(builder, R.string.confirm, listener)
    }

    override fun onAttach(context: Context) {
        LogUtil.log("MplusLockSettingFragment", "onAttach")
        super.onAttach(context)
        hostActivity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.log("MplusLockSettingFragment", "onCreateView")
        binding = FragmentSettingMpluslockPageBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log("MplusLockSettingFragment", "onDestroyView")
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("MplusLockSettingFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding!!.confirm.setOnClickListener(confirmClickListener);
        binding!!.backButton.setOnClickListener(DialogClickListener(this, 8))

        // Digit-only input; the password transformation below shows the typed digits as dots.
        binding!!.inputPinCode.inputType = InputType.TYPE_CLASS_NUMBER;
        binding!!.inputPinCode.transformationMethod = PasswordTransformationMethod.getInstance();

        binding!!.repeatInputPinCode.inputType = InputType.TYPE_CLASS_NUMBER;
        binding!!.repeatInputPinCode.transformationMethod = PasswordTransformationMethod.getInstance();

        binding!!.inputPinCode.addTextChangedListener(pinTextWatcher);
        binding!!.repeatInputPinCode.addTextChangedListener(repeatPinTextWatcher);

        ListUtils.applyWindowInsets(binding!!.root, false)
    }
}
