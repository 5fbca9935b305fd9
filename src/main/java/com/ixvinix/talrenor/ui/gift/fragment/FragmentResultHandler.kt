/*
 * Routes many unrelated UI callbacks through one Function1 whose behaviour is picked by the
 * integer case given at construction. Each branch casts target (the object being acted on) and
 * event (the call argument) to the types that branch expects, so pairing a case with the wrong
 * objects throws ClassCastException. Branches cover gift login and payment results, invoice
 * carrier lists, biometric password storage for several phone-account screens, dialog button
 * actions, ViewModel factories, equality predicates and string formatting. Most branches return
 * Unit, but some return a Boolean, a ViewModel, a LiveData or a String. Case 5 builds a new
 * handler with case 4 to fill in its error dialog.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import app.ui.dialog.VerifyNewPasswordAction
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.biometric.BiometricClearRequest
import app.biometric.BiometricLoginState
import app.biometric.BiometricReset
import app.biometric.BiometricSetupResult
import app.biometric.CryptoError
import app.biometric.DecryptSuccess
import app.biometric.EncryptSuccess
import app.ui.callbacks.ActionDispatcher
import app.ui.callbacks.SwitchLambda
import app.chat.image.MessageManager
import app.chat.image.SyncLoginThread
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.ui.dialogfragment.VerifyNewPasswordDialogFragment
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.FindFriendAndColleaguesFragmentViewModel
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper
import com.ixvinix.talrenor.ui.meet.adapter.MeetAdapter
import com.ixvinix.talrenor.ui.meet.viewmodel.MeetHistoryFragmentViewModel
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleCampaignMemberListFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityFunctionFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityAdminNicknameSetFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityMemoSetFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityNicknameSetFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityStatusSetFragmentViewModel
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxLoginFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredDialogListener
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.PasswordDialogClickListener
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment
import app.dialog.DialogHelper
import kotlinx.coroutines.Dispatchers
import app.share.ErrorState
import state.IncorrectPasswordState
import state.LoadingState
import app.share.LockedState
import state.SuccessState
import app.share.UiState
import app.util.AppUtils
import app.util.CommonUtils2
import java.lang.ref.WeakReference

/**
 * The target and case values are fixed for the handler's lifetime, so one instance always runs the
 * same branch against the same object; only event changes per call.
 */
class FragmentResultHandler(val target: Any, val case: Int) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        // Case numbers are not contiguous. 12, 14, 20, 26 and any other unlisted value fall
        // through to the else branch, which expects an EnterpriseAccountsChooserFragment target.
        return when (case) {
            0 -> {
                // Each login outcome is mapped to exactly one fragment action; outcomes not listed
                // here are ignored because this when is used as a statement.
                val result = event as GiftLoginHelper.Result
                val fragment = target as GiftLoginTWMFragment
                when (result) {
                    GiftLoginHelper.Result.AuthError -> {
                        fragment.clearLoginData()
                    }

                    // Logging in with a different account restarts the login with the "reset"
                    // argument instead of continuing to payment.
                    GiftLoginHelper.Result.LoginDIffAccount -> {
                        fragment.performLogin("reset")
                    }

                    is GiftLoginHelper.Result.LoginSuccess -> {
                        fragment.gotoPay()
                    }

                    GiftLoginHelper.Result.PasswordError -> {
                        // 密碼錯誤
                        fragment.resetLoginForm()
                    }

                    GiftLoginHelper.Result.SoldOut -> {
                        // The back stack is emptied before the gift list is shown, so the replaced
                        // screen becomes the only one and Back cannot return to the sold-out login
                        // flow.
                        val fragmentManager = fragment.parentFragmentManager
                        CommonUtils2.popAllBackStack(fragmentManager);
                        CommonUtils2.replaceFragmentByClass(fragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null);
                    }

                    is GiftLoginHelper.Result.TWMFocusChangePassword -> {
                        fragment.changePassword( result.url, result.postData);
                    }

                    is GiftLoginHelper.Result.TWMIdentifyAuthTypeChange -> {
                        fragment.authTypeChange(result.TWMIdentifyAuthType);
                    }

                    // Returning to the home page clears stored login data the same way an
                    // authentication error does.
                    GiftLoginHelper.Result.LoginHomePage -> {
                        fragment.clearLoginData()
                    }
                }
                Unit
            }
            1 -> {
                // The first argument to progressDialog records success (true) or failure (false).
                // isDelete chooses between the member-deletion message and the plain SMS message,
                // giving four possible results.
                val result = event as SendGiftSmsAsyncTask.SmsState
                val fragment = target as GiftPayCompleteFragment
                when (result) {
                    is SendGiftSmsAsyncTask.SmsState.OnError -> {
                        if (result.isDelete) {
                            fragment.progressDialog(false, R.string.delMemberSendFreeSmsError)
                        } else {
                            fragment.progressDialog(false, R.string.youCanReSendSMSInSendGiftInfo)
                        }
                    }

                    is SendGiftSmsAsyncTask.SmsState.OnSuccess -> {
                        if (result.isDelete) {
                            fragment.progressDialog(true, R.string.delMemberSendFreeSmsOK)
                        } else {
                            fragment.progressDialog(true, R.string.sendSMSOK)
                        }
                    }
                }
                Unit
            }
            2 -> {
                val bundle = event as Bundle
                val fragment = target as GiftPayFragment
                // The progress indicator is hidden before anything else, so it is cleared on both
                // the error path and the normal path.
                fragment.hideProgress()
                val ret_code = bundle.getString("ret_code")
                // The error dialog is shown only when ret_code is present and parses to a negative
                // number. A non-numeric ret_code makes parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(ret_code)) {
                    if (Integer.parseInt(ret_code!!) < 0) {
                        val builder = AlertDialog.Builder(fragment.requireActivity())
                        builder.setTitle(R.string.invoice_query_failed)
                        builder.setMessage(bundle.getString("ret_msg"))
                        // The dialog cannot be cancelled, so leaving it requires the positive
                        // button, whose click goes to CarrierPickListener with case 2.
                        builder.setCancelable(false)
                        builder.setPositiveButton(
                            R.string.back_to_gift_list,
                            CarrierPickListener(fragment, 2)
                        )
                        builder.show()
                        // Returns from invoke itself, so on a query failure no carrier list is
                        // built and pendingItems keeps its previous value.
                        return Unit
                    }
                }
                // Entries 1 to 4 of this array are read as carrier names, so it must have at least
                // five entries.
                val titleArray = fragment.requireActivity().resources.getStringArray(R.array.carrierName)
                val items: ArrayList<HashMap<String, String?>> = ArrayList()
                val defaultCarrier = bundle.getString("defaultCarrier")
                // 未指定預設載具時視為 4
                val defaultType: Int? =
                    if (!TextUtils.isEmpty(defaultCarrier)) {
                        // defaultCarrier is known to be non-empty here, so the let always runs;
                        // for example "2" yields defaultType 2.
                        defaultCarrier?.let { Integer.parseInt(it) }
                    } else {
                        4
                    }
                // selection ends up as an index into items, or as 4, which acts as "no default".
                // items holds at most four entries (indices 0 to 3), so 4 is never a valid index.
                var selection: Int
                // The carrier list is built only when a default carrier is given and is not "0";
                // otherwise the single-entry fallback in the else branch is used.
                if (!AppUtils.isBlank(bundle.getString("defaultCarrier"))
                    && "0" != bundle.getString("defaultCarrier")
                ) {
                    // When carrierId is present it is always the first entry (index 0). It is
                    // selected only when defaultType is 1; otherwise selection starts at the
                    // sentinel 4.
                    if (!AppUtils.isBlank(bundle.getString("carrierId"))) {
                        val cellPhoneInvMapVector: HashMap<String, String?> = HashMap<String, String?>()
                        cellPhoneInvMapVector["type"] = "1"
                        cellPhoneInvMapVector["name"] = titleArray[1]
                        // Carrier identifiers arrive Base64-encoded and are stored decoded as
                        // UTF-8 text; only giftCode and giftCodeName are stored as received.
                        cellPhoneInvMapVector["carrierId"] =
                            String(
                                Base64.decode(
                                    bundle.getString("carrierId"),
                                    Base64.DEFAULT
                                ),
                                Charsets.UTF_8
                            )
                        items.add(cellPhoneInvMapVector)
                        selection =
                            if (defaultType == 1) {
                                items.size - 1
                            } else {
                                4
                            }
                    } else {
                        selection = 4
                    }
                    if (!AppUtils.isBlank(bundle.getString("commonCarrierPhone"))) {
                        val cellPhoneInvMapVector: HashMap<String, String?> = HashMap<String, String?>()
                        cellPhoneInvMapVector["type"] = "2"
                        cellPhoneInvMapVector["name"] = titleArray[2]
                        cellPhoneInvMapVector["commonCarrierPhone"] =
                            String(
                                Base64.decode(
                                    bundle.getString("commonCarrierPhone"),
                                    Base64.DEFAULT
                                ),
                                Charsets.UTF_8
                            )
                        items.add(cellPhoneInvMapVector)
                        // Each later carrier type is appended only if present, and it claims the
                        // selection when it matches defaultType. For example, with defaultCarrier
                        // "3", no carrierId, and both phone and id present, items is [type 2, type
                        // 3] and selection becomes 1.
                        if (defaultType == 2) {
                            selection = items.size - 1
                        }
                    }
                    if (!AppUtils.isBlank(bundle.getString("commonCarrierId"))) {
                        val cellPhoneInvMapVector: HashMap<String, String?> = HashMap<String, String?>()
                        cellPhoneInvMapVector["type"] = "3"
                        cellPhoneInvMapVector["name"] = titleArray[3]
                        cellPhoneInvMapVector["commonCarrierId"] =
                            String(
                                Base64.decode(
                                    bundle.getString("commonCarrierId"),
                                    Base64.DEFAULT
                                ),
                                Charsets.UTF_8
                            )
                        items.add(cellPhoneInvMapVector)
                        if (defaultType == 3) {
                            selection = items.size - 1
                        }
                    }
                    if (!AppUtils.isBlank(bundle.getString("giftCode"))) {
                        val cellPhoneInvMapVector: HashMap<String, String?> = HashMap<String, String?>()
                        cellPhoneInvMapVector["type"] = "4"
                        cellPhoneInvMapVector["name"] = titleArray[4]
                        cellPhoneInvMapVector["giftCode"] = bundle.getString("giftCode")
                        cellPhoneInvMapVector["giftCodeName"] = bundle.getString("giftCodeName")
                        items.add(cellPhoneInvMapVector)
                        if (defaultType == 4) {
                            selection = items.size - 1
                        }
                    }
                    // The sentinel 4, or a default whose carrier data was missing (e.g.
                    // defaultType 2 with no commonCarrierPhone), fails this check. In that case no
                    // invoice type is applied, although the list is still stored.
                    if (selection < items.size) {
                        fragment.applyInvoiceType(items[selection])
                    }
                } else {
                    // Without a usable default carrier, the only option is a type-4 entry with a
                    // fixed gift code and the localized donation unit name, and it is applied
                    // immediately.
                    val cellPhoneInvMapVector: HashMap<String, String?> = HashMap<String, String?>()
                    cellPhoneInvMapVector["type"] = "4"
                    cellPhoneInvMapVector["name"] = titleArray[4]
                    cellPhoneInvMapVector["giftCode"] = "7505"
                    cellPhoneInvMapVector["giftCodeName"] =
                        fragment.requireActivity().getString(R.string.invoice_donate_unit_name)
                    // This adds to the list built here. In this branch it is the only entry, so
                    // pendingItems ends up holding just this item after the next step.
                    items.add(cellPhoneInvMapVector)
                    fragment.applyInvoiceType(cellPhoneInvMapVector)
                }
                // Runs for both the built list and the fallback list, always after the chosen
                // entry has been applied.
                fragment.pendingItems = items
                Unit
            }
            3 -> {
                // The Pair carries the section letters first and a map from each letter to its
                // members second. Both casts are unchecked, so wrong element types surface only
                // when elements are read.
                val result = event as Pair<*, *>
                val fragment = target as GiftReceiverChooseFragment
                val letter = result.first as ArrayList<String>
                val dataMap = result.second as HashMap<String, ArrayList<app.chat.Member>>
                // When the binding is null the whole update is skipped, including hiding the
                // progress bar.
                if (fragment.binding != null) {
                    fragment.binding!!.progressBar.root.visibility = View.GONE
                    // Emptiness is taken from the incoming data before the adapter is created or
                    // refilled; it later decides whether the adapter is attached.
                    val empty = dataMap.isEmpty() && letter.isEmpty()
                    // The adapter is created once with the first data. Later results reuse it
                    // through setData followed by reset, so its state is not rebuilt from scratch.
                    if (fragment.adapter == null) {
                        fragment.adapter = FriendChooserAdapter(
                            fragment.requireActivity(),
                            fragment.binding!!.listView,
                            fragment.binding!!.doneButton,
                            null,
                            letter,
                            dataMap,
                            1,
                            4,
                            30
                        )
                    } else {
                        fragment.adapter!!.setData(letter, dataMap)
                        fragment.adapter?.reset()
                    }
                    // Both visibilities depend on the adapter's own isEmpty. A null adapter hides
                    // the list and also leaves the empty view hidden.
                    fragment.binding!!.emptyView.visibility = if (fragment.adapter?.isEmpty == true) View.VISIBLE else View.GONE
                    fragment.binding!!.listView.visibility = if (fragment.adapter == null || fragment.adapter!!.isEmpty) View.GONE else View.VISIBLE
                    // With no data the adapter is not attached or expanded, and the list stays
                    // hidden.
                    if (!empty) {
                        fragment.binding!!.listView.setAdapter(fragment.adapter)
                        fragment.binding!!.listView.setOnChildClickListener(fragment.adapter)
                        fragment.adapter?.expandAll()
                        fragment.adapter?.checkListAndModifyTitleAndButton()
                    }
                }
                Unit
            }
            4 -> {
                // Here target is the error and event is a dialog builder to configure.
                // DialogHelper.showDialog in case 5 passes the builder in.
                val result = target as CryptoError
                val adb = event as AlertDialog.Builder
                adb.setTitle(R.string.app_name)
                val errorMsg = result.errorMsg
                // A null or zero-length errorMsg falls back to the generic biometric login failure
                // text.
                if (errorMsg != null && errorMsg.length > 0) {
                    adb.setMessage(result.errorMsg)
                } else {
                    adb.setMessage(adb.context.getString(R.string.biometric_cpbx_login_failed))
                }
                // A null listener means the confirm button only closes the dialog.
                adb.setPositiveButton(R.string.confirm, null)
                Unit
            }
            5 -> {
                // Reacts to each biometric outcome on the login screen; any state type not matched
                // below is ignored.
                val result = event as BiometricLoginState
                val fragment = target as CloudPbxLoginFragment
                if (result is EncryptSuccess) {
                    // The ciphertext and IV are stored against the account saved for this
                    // enterprise user; if no account is saved, the !! throws. Login then continues
                    // with the phonebook permission check.
                    val account = EnterprisePreferences.getInstance(fragment.requireContext())
                        .getCpbxAccount(fragment.enterpriseUserId)
                    CloudPBXAccountHelper.setCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId,
                        account!!,
                        result.iv,
                        result.encryptText
                    )
                    fragment.checkPhonebookPermission()
                } else if (result is DecryptSuccess) {
                    // The decrypted password is placed in the field and also passed directly to
                    // attemptLogin, with the third argument set to true.
                    fragment.binding!!.passwordEditText.setText(result.decryptText)
                    val account = EnterprisePreferences.getInstance(fragment.requireContext())
                        .getCpbxAccount(fragment.enterpriseUserId)
                    fragment.attemptLogin(
                        account!!,
                        result.decryptText,
                        true
                    )
                } else if (result is CryptoError) {
                    // Error code -1 logs the exception's message; any other code logs errorMsg
                    // instead.
                    if (result.errorCode == -1) AppLogger.logDetailed(
                        "biometric_CPBX_login",
                        null,
                        null,
                        result.errorCode.toString(),
                        result.exception?.localizedMessage
                    )
                    else AppLogger.logDetailed(
                        "biometric_CPBX_login",
                        null,
                        null,
                        result.errorCode.toString(),
                        result.errorMsg
                    )
                    // A failure while saving clears stored biometric data and lets login continue.
                    // A failure while reading shows an error dialog whose content is filled in by
                    // case 4.
                    if (result.isEncrypted) {
                        CloudPBXAccountHelper.clearCPBXBiaoAuth(
                            fragment.requireContext(),
                            fragment.enterpriseUserId
                        )
                        fragment.checkPhonebookPermission()
                    } else {
                        DialogHelper.showDialog(
                            fragment.requireActivity(),
                            FragmentResultHandler(result, 4)
                        )
                    }
                } else if (result is BiometricClearRequest) {
                    // Stored data is cleared only when the request was confirmed; an unconfirmed
                    // request changes nothing.
                    if (result.confirmed) {
                        CloudPBXAccountHelper.clearCPBXBiaoAuth(
                            fragment.requireContext(),
                            fragment.enterpriseUserId
                        )
                        fragment.checkPhonebookPermission()
                    }
                } else if (result is BiometricSetupResult) {
                    // The log tag shows whether the failed setup was a save (isEncrypted) or a
                    // login attempt; nothing else happens.
                    if (result.isEncrypted) AppLogger.logDetailed(
                        "biometric_CPBX_set",
                        null,
                        null,
                        "",
                        "failed"
                    )
                    else AppLogger.logDetailed(
                        "biometric_CPBX_login",
                        null,
                        null,
                        "",
                        "failed"
                    )
                } else if (result is BiometricReset) {
                    // Unlike the other clearing paths, a reset clears stored data without moving
                    // on to the permission check.
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId
                    )
                }
                Unit
            }
            6 -> {
                // Handles biometric outcomes on the expired-password screen; decryption results
                // and resets are not handled here.
                val result = event as BiometricLoginState
                val fragment = target as CloudPbxPasswordExpiredFragment
                if (result is EncryptSuccess) {
                    // The account comes from the fragment itself rather than from stored
                    // preferences, so this path does not depend on a saved account.
                    CloudPBXAccountHelper.setCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId,
                        fragment.account,
                        result.iv,
                        result.encryptText
                    )
                    // Any open dialog is dismissed before fragment.dialog is overwritten;
                    // otherwise the old one would stay on screen with no reference left to close
                    // it.
                    fragment.dialog?.dismiss()
                    val builder = AlertDialog.Builder(fragment.requireActivity())
                    builder.setTitle(R.string.app_name)
                    builder.setCancelable(false)
                    builder.setMessage(fragment.getString(R.string.biometric_cpbx_save_success))
                    // The success dialog cannot be cancelled, so the user proceeds only through
                    // the listener with case 0.
                    builder.setPositiveButton(
                        R.string.confirm,
                        CloudPbxPasswordExpiredDialogListener(fragment, 0)
                    )
                    fragment.dialog = builder.create()
                    fragment.dialog?.show()
                } else if (result is CryptoError) {
                    if (result.errorCode == -1) AppLogger.logDetailed(
                        "biometric_CPBX_set",
                        null,
                        null,
                        result.errorCode.toString(),
                        result.exception?.localizedMessage
                    )
                    else AppLogger.logDetailed(
                        "biometric_CPBX_set",
                        null,
                        null,
                        result.errorCode.toString(),
                        result.errorMsg
                    )
                    // Unlike cases 5 and 7, every crypto error here clears stored data, whether or
                    // not it happened while encrypting.
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId
                    )
                    fragment.dialog?.dismiss()
                    // The replacement dialog comes from SwitchLambda with case 20 and is kept in
                    // fragment.dialog so later states can dismiss it.
                    fragment.dialog = DialogHelper.showDialog(
                        fragment.requireActivity(),
                        SwitchLambda(20, result, fragment)
                    )
                } else if (result is BiometricSetupResult) {
                    AppLogger.logDetailed(
                        "biometric_CPBX_set",
                        null,
                        null,
                        "",
                        "failed"
                    )
                } else if (result is BiometricClearRequest) {
                    // A clear request is treated as a cancel without checking confirmed: it logs,
                    // clears stored data and leaves the screen.
                    AppLogger.logDetailed(
                        "biometric_CPBX_set",
                        null,
                        null,
                        "",
                        "Cancel"
                    )
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId
                    )
                    fragment.navigateBack()
                }
                Unit
            }
            7 -> {
                val result = event as BiometricLoginState
                // Handles biometric outcomes on the change-password screen.
                val fragment = target as CloudPbxPasswordFragment
                if (result is DecryptSuccess) {
                    // Decryption only fills the old-password field; no request is sent.
                    fragment.binding!!.oldEditText.setText(result.decryptText)
                } else if (result is EncryptSuccess) {
                    // Uses the stored account, so a missing account throws at the !! below, as in
                    // case 5.
                    val account = EnterprisePreferences.getInstance(fragment.requireContext())
                        .getCpbxAccount(fragment.enterpriseUserId)
                    CloudPBXAccountHelper.setCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId,
                        account!!,
                        result.iv,
                        result.encryptText
                    )
                    fragment.dialog?.dismiss()
                    val builder = AlertDialog.Builder(fragment.requireActivity())
                    builder.setTitle(R.string.app_name)
                    builder.setCancelable(false)
                    builder.setMessage(fragment.getString(R.string.biometric_cpbx_save_success))
                    builder.setPositiveButton(
                        R.string.confirm,
                        PasswordDialogClickListener(fragment, 1)
                    )
                    fragment.dialog = builder.create()
                    fragment.dialog?.show()
                } else if (result is CryptoError) {
                    // Only errors that happen while encrypting are acted on; decryption errors on
                    // this screen produce no log and no dialog.
                    if (result.isEncrypted) {
                        if (result.errorCode == -1) AppLogger.logDetailed(
                            "biometric_CPBX_set",
                            null,
                            null,
                            result.errorCode.toString(),
                            result.exception?.localizedMessage
                        )
                        else AppLogger.logDetailed(
                            "biometric_CPBX_set",
                            null,
                            null,
                            result.errorCode.toString(),
                            result.errorMsg
                        )
                        CloudPBXAccountHelper.clearCPBXBiaoAuth(
                            fragment.requireContext(),
                            fragment.enterpriseUserId
                        )
                        fragment.dialog?.dismiss()
                        // The error dialog comes from SwitchLambda with case 21 and replaces the
                        // dismissed one in fragment.dialog.
                        fragment.dialog = DialogHelper.showDialog(
                            fragment.requireActivity(),
                            SwitchLambda(21, result, fragment)
                        )
                    }
                } else if (result is BiometricClearRequest) {
                    if (result.confirmed) {
                        CloudPBXAccountHelper.clearCPBXBiaoAuth(
                            fragment.requireContext(),
                            fragment.enterpriseUserId
                        )
                        // After a confirmed clear, the screen is popped off the back stack.
                        CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    }
                } else if (result is BiometricSetupResult) {
                    AppLogger.logDetailed(
                        "biometric_CPBX_set",
                        null,
                        null,
                        "",
                        "failed"
                    )
                } else if (result is BiometricReset) {
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(
                        fragment.requireContext(),
                        fragment.enterpriseUserId
                    )
                }
                Unit
            }
            8 -> {
                // The DialogInterface is only type-checked; it acts as a button callback whose
                // work is the logout below.
                event as DialogInterface
                val fragment = target as FreeSwitchAccountSettingFragment
                val preferences = EnterprisePreferences.getInstance(fragment.requireContext())
                // A null enterpriseUserId becomes an empty string. Each stored value is then
                // force-unwrapped, so a missing ID, account or password throws before logout is
                // called.
                val accountId = fragment.enterpriseUserId.orEmpty()
                fragment.viewModel
                    .logout(
                        accountId,
                        preferences.getFreeSwitchEaId(accountId)!!,
                        preferences.getFreeSwitchAccount(accountId)!!,
                        preferences.getFreeSwitchPassword(accountId)!!,
                        EnterprisePreferences.getInstance(fragment.requireContext())
                            .isFreeSwitchPublic(accountId)
                    )
                Unit
            }
            9 -> {
                event as DialogInterface
                val fragment = target as FreeSwitchCallForwardSettingFragment
                val binding = fragment.binding
                // Moves focus back to the call-forwarding number field when the dialog button is
                // pressed.
                binding!!.etCallForwardingNumber.requestFocus()
                Unit
            }
            10 -> {
                // Works as a predicate, true when the selected entry wraps a media item equal (by
                // equals) to target.
                val result = target as MediaItem
                (event as PhotoChooserFragmentViewModel.SelectedItem).mediaItem == result
            }

            11 -> {
                // The target ViewModel supplies the paging config and the scope. A null filter
                // returns null instead of a stream.
                val result = target as FindFriendAndColleaguesFragmentViewModel
                val filter = event as Pair<String, String>?
                if (filter != null) {
                    filter.toString()

                    // The pair's parts are copied into locals so the factory lambda captures only
                    // the two strings.
                    val firstStr = filter.first
                    val secondStr = filter.second

                    // 使用 asLiveData 將結果轉為 LiveData
                    Pager(
                        result.pagingConfig,
                        null,
                        { ActionDispatcher(11, firstStr, secondStr)() as com.ixvinix.talrenor.ui.enterprise.component.EnterpriseAddressBookPagingSource }
                    )
                        .flow
                        .cachedIn(result.viewModelScope)
                        .asLiveData(Dispatchers.Main)
                } else {
                    // 若 filter 為 null，直接回傳 null
                    null
                }
            }

            13 -> {
                // Acts as a ViewModel factory. The SavedStateHandle is only type-checked, and the
                // context is held through a WeakReference; requireContext throws if the fragment
                // is not attached.
                val result = target as FansCatchFragment
                event as SavedStateHandle

                // 建立 ViewModel
                val context = result.requireContext()
                FansCatchFragmentViewModel(WeakReference(context))
            }

            15 -> {
                // Same factory pattern as case 13, for the admin nickname screen.
                val result = target as CelebrityAdminNicknameSetFragment
                event as SavedStateHandle

                val context = result.requireContext()
                CelebrityAdminNicknameSetFragmentViewModel(WeakReference(context))
            }

            16 -> {
                // Same factory pattern, for the memo screen.
                val result = target as CelebrityMemoSetFragment
                event as SavedStateHandle

                val context = result.requireContext()
                CelebrityMemoSetFragmentViewModel(WeakReference(context))
            }

            17 -> {
                // Same factory pattern, for the nickname screen.
                val result = target as CelebrityNicknameSetFragment
                event as SavedStateHandle

                val context = result.requireContext()
                CelebrityNicknameSetFragmentViewModel(WeakReference(context))
            }

            18 -> {
                // Same factory pattern, for the profile screen.
                val result = target as CelebrityProfileFragment
                event as SavedStateHandle

                val context = result.requireContext()
                CelebrityProfileFragmentViewModel(WeakReference(context))
            }

            19 -> {
                // Same factory pattern, for the status screen.
                val result = target as CelebrityStatusSetFragment
                event as SavedStateHandle

                val context = result.requireContext()
                CelebrityStatusSetFragmentViewModel(WeakReference(context))
            }

            21 -> {
                val result = target as VerifyNewPasswordDialogFragment
                // The local event shadows the parameter with its UiState cast.
                val event = event as UiState
                // The default state (spinner hidden, confirm button shown) is restored first, so
                // every state except loading leaves the button usable.
                result.binding!!.pbLoading.hide()
                result.binding!!.btnConfirm.setVisibility(View.VISIBLE)
                if (event is LoadingState) {
                    result.binding!!.btnConfirm.setVisibility(View.GONE)
                    result.binding!!.pbLoading.show()
                } else if (event is SuccessState) {
                    val messageManager = MessageManager.getInstance()
                    val context = result.requireContext().getApplicationContext()
                    // A background login sync starts with the application context, so it does not
                    // hold on to this dialog after dismissal.
                    SyncLoginThread(messageManager, context, 0).start()

                    // The keyboard is hidden before dismiss while the password field is still
                    // attached.
                    CommonUtils2.hideKeyboardForView(
                        result.requireActivity(),
                        result.binding!!.etPassword
                    )
                    result.dismiss()
                } else if (event is IncorrectPasswordState) {
                    val entryMsg = result.getString(R.string.incorrect_password_enter_again)
                    result.showConfirmDialog(
                        entryMsg,
                        null,
                        null,
                        null
                    )
                } else if (event is LockedState) {
                    val entryMsg =
                        result.getString(R.string.incorrect_password_account_locked_desc)
                    // The locked state adds a forgot-password label and passes two actions, cases
                    // 0 and 1, to the confirm dialog.
                    result.showConfirmDialog(
                        entryMsg, result.getString(R.string.forgot_password),
                        VerifyNewPasswordAction(result, 0),
                        VerifyNewPasswordAction(result, 1)
                    )
                } else if (event is ErrorState) {
                    // A null error message falls back to the generic server error text.
                    val errMsg = event.message ?: result.getString(R.string.serverError)
                    result.showConfirmDialog(errMsg, null, null, null)
                }
                Unit
            }

            22 -> {
                // Works as a predicate that matches list rows against a deleted meeting.
                val result = target as MeetHistoryFragmentViewModel.Result
                val item = event as MeetAdapter.MeetHistory
                if (item is MeetAdapter.MeetHistory.Meet) {
                    // The cast to DeleteSuccess runs only for Meet rows, so target must be a
                    // DeleteSuccess whenever the list contains any Meet. Non-Meet rows always give
                    // false.
                    item.item.meetId == (result as MeetHistoryFragmentViewModel.Result.DeleteSuccess).meetId
                } else {
                    false
                }
            }

            23 -> {
                val result = target as FansFriendChooserFragment
                // The cast throws unless event is an Int.
                val fansId = event as Int

                // 顯示對話框
                result.activity?.let {
                    DialogHelper.showDialog(
                        it
                    ) {
                        // fansId carries the selection cap that was reached.
                        setTitle(R.string.app_name)
                        setMessage(R.string.scheduleMemberMax)
                        setPositiveButton(R.string.confirm, null)
                    }
                }
                Unit
            }

            24 -> {
                // Same factory pattern as case 13, but it passes the application context instead
                // of the fragment's context.
                val result = target as ScheduleCampaignMemberListFragment
                event as SavedStateHandle

                // 初始化 ViewModel
                val context = result.requireContext().applicationContext
                ScheduleCampaignMemberListFragmentViewModel(WeakReference(context))
            }

            25 -> {
                // Works as an equality predicate: two emoji items match when their codePoint
                // values are equal.
                val result = target as EmojiParser.EmojiItem
                val codePoint = event as EmojiParser.EmojiItem
                codePoint.codePoint == result.codePoint
            }

            27 -> {
                // Formats one element for a collection's string form. An element that is the
                // collection itself prints as a marker instead of recursing into its own toString.
                val result = target as kotlin.collections.AbstractCollection<*>
                // A null element prints as "null" because Kotlin's Any?.toString handles null.
                if (event === result) "(this Collection)" else event.toString()
            }

            28 -> {
                val result = target as kotlin.collections.AbstractMap<*, *>
                val event = event as Map.Entry<*, *>
                // Key and value are checked separately, so an entry ("a", 1) yields "a=1" and a
                // value that is the map itself yields "a=(this Map)".
                val key = if (event.key === result) "(this Map)" else event.key.toString()
                val value = if (event.value === result) "(this Map)" else event.value.toString()
                "$key=$value"
            }

            else -> {
                // Every case number not matched above lands here, so any such number must come
                // with an EnterpriseAccountsChooserFragment and a List event.
                val result = target as EnterpriseAccountsChooserFragment
                @Suppress("UNCHECKED_CAST")
                val items = event as List<Nothing>
                // An empty list shows the empty view and hides the list without touching the
                // adapter; a non-empty list is submitted only if the adapter exists.
                if (items.isEmpty()) {
                    result.binding!!.listEmptyView.visibility = View.VISIBLE
                    result.binding!!.listView.visibility = View.GONE
                } else {
                    result.binding!!.listEmptyView.visibility = View.GONE
                    result.binding!!.listView.visibility = View.VISIBLE
                    result.adapter?.submitList(items)
                }

                // 刷新狀態
                result.updateFinishButton()
                Unit
            }
        }
    }
}
