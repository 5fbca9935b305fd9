/*
 * Routes clicks on the gift payment screen to behaviours chosen by the action code given at
 * construction, reading and writing the shared gift order held by SendGiftManager and values in
 * GiftPreferences. Some actions toggle invoice saving, switch the pay method, or open pickers and
 * text dialogs whose confirm listeners write the chosen invoice name, e-mail, city, district,
 * address or zip code back. Action 2 checks the invoice fields in a fixed order and shows an alert
 * for the first one that fails. Only when every check passes does it mark the fragment as paying,
 * disable the clicked view and call startPayment.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import app.chatroom.callback.DialogClickHandler
import com.ixvinix.talrenor.util.CryptoUtil
import app.feedback.ZipCodeTable
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import app.util.PrefEdits
import app.dialog.DialogHelper

/**
 * 傳送禮物 click fragment 內部的 component in mvc
 */
class GiftPayClickListener(
    val fragment: GiftPayFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The clicked view is used only by action 2, which disables it; every other branch depends
        // on action alone.
        when (this.action) {
            0 -> {
                val dateFormat = LogUtil.DATE_FORMAT
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GiftCarrierSettingFragment::class.java, R.id.fragmentArea, null)
            }
            1 -> {
                val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
                // Only the exact value "1" counts as on. For example, "1" turns the switch off,
                // stores "0" and writes N, while blank or "0" turns it on, stores "1" and writes
                // Y.
                if (!AppUtils.isBlank(sendGiftObject.invoiceRecord) && sendGiftObject.invoiceRecord == "1") {
                    // invoiceBinding must be set before this runs, because the !! throws on null.
                    fragment.invoiceBinding!!.switchInvoice.isChecked = false
                    SendGiftManager.getInstance().setInvoiceRecord("0")
                    // IS_SAVE_INVOICE_INFO is the flag action 2 reads to decide whether to store
                    // the invoice address when payment starts.
                    PrefEdits.putString(
                        GiftPreferences.getInstance(fragment.requireActivity()).preferences, "IS_SAVE_INVOICE_INFO", "N")
                } else {
                    fragment.invoiceBinding!!.switchInvoice.isChecked = true
                    SendGiftManager.getInstance().setInvoiceRecord("1")
                    PrefEdits.putString(
                        GiftPreferences.getInstance(fragment.requireActivity()).preferences, "IS_SAVE_INVOICE_INFO", "Y")
                }
            }
            2 -> {//Start payment
                val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
                val dateFormat = LogUtil.DATE_FORMAT
                // Checks run as name, then e-mail, then the pay-method and invoice-type shortcuts,
                // then zip and address, so each click reports at most one problem.
                if (AppUtils.isBlank(sendGiftObject.invoiceName)) {
                    val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                    alertDialog.setCancelable(false)
                    alertDialog.setTitle(R.string.app_name)
                    alertDialog.setMessage(R.string.alertInvoiceName)
                    // The confirm button has no listener, so the dialog only closes and leaves the
                    // user on this screen to fix the field.
                    DialogHelper.showWithPositiveButton(alertDialog, R.string.confirm, null)
                } else if (AppUtils.isBlank(sendGiftObject.invoiceEMail)) {
                    val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                    alertDialog.setCancelable(false)
                    alertDialog.setTitle(R.string.app_name)
                    alertDialog.setMessage(R.string.alertInvoiceEMail)
                    DialogHelper.showWithPositiveButton(alertDialog, R.string.confirm, null)
                } else if (sendGiftObject.paymentMethod == 2) {
                    // paying is set and the button disabled before startPayment, so further taps
                    // on this view deliver no clicks while payment runs.
                    fragment.paying = true
                    view.isEnabled = false
                    fragment.startPayment()
                } else if (sendGiftObject.invoiceType != 0) {
                    SendGiftManager.getInstance().setInvoiceRecord("0")
                    SendGiftManager.getInstance().setInvoiceAddress("", "")
                    fragment.paying = true
                    view.isEnabled = false
                    fragment.startPayment()
                } else {
                    // When the zip is blank but an address exists, the zip is filled from element
                    // 2 of the array ZipCodeTable.splitAddress returns for that address.
                    if (AppUtils.isBlank(sendGiftObject.invoiceAddrZip) && (!AppUtils.isBlank(sendGiftObject.invoiceAddr) || !AppUtils.isBlank(sendGiftObject.invoiceAddr))) {
                        val data = ZipCodeTable.getInstance().splitAddress(sendGiftObject.invoiceAddr)
                        // A null split result leaves the zip blank, so the next check shows the
                        // address alert.
                        if (data != null) {
                            sendGiftObject.invoiceAddrZip = data[2]
                        }
                    }
                    // A missing zip and a missing address show the same alertInvoiceAddr message.
                    if (AppUtils.isBlank(sendGiftObject.invoiceAddrZip)) {
                        val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                        alertDialog.setCancelable(false)
                        alertDialog.setTitle(R.string.app_name)
                        alertDialog.setMessage(R.string.alertInvoiceAddr)
                        DialogHelper.showWithPositiveButton(alertDialog, R.string.confirm, null)
                    } else if (AppUtils.isBlank(sendGiftObject.invoiceAddr)) {
                        val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                        alertDialog.setCancelable(false)
                        alertDialog.setTitle(R.string.app_name)
                        alertDialog.setMessage(R.string.alertInvoiceAddr)
                        DialogHelper.showWithPositiveButton(alertDialog, R.string.confirm, null)
                    } else {
                        val input = sendGiftObject.invoiceAddr
                        // Only when the language code is TW must the address contain 號; under
                        // other language codes this check is skipped.
                        if (AppUtils.getLanguageCode() == "TW" && !input.contains("號")) {
                            val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                            alertDialog.setCancelable(false)
                            alertDialog.setTitle(R.string.app_name)
                            alertDialog.setMessage(R.string.alertInvoiceAddrError)
                            DialogHelper.showWithPositiveButton(alertDialog, R.string.confirm, null)
                        } else {
                            // The default "Y" means the address is saved when action 1 has never
                            // written the flag; only an explicit N skips saving.
                            var autoSave = GiftPreferences.getInstance(fragment.requireActivity()).preferences
                                .getString("IS_SAVE_INVOICE_INFO", "Y")
                            if (autoSave == "Y") {
                                val giftPreferences = GiftPreferences.getInstance(fragment.requireActivity())
                                // The address is stored under INVOIE_ADDR after passing through
                                // CryptoUtil.encrypt, while the zip goes unchanged under
                                // INVOIE_ADDR_ZIP. The variable autoSave is reused to hold each
                                // value in turn.
                                autoSave = CryptoUtil.encrypt(sendGiftObject.invoiceAddr)
                                val editor = giftPreferences.preferences.edit()
                                editor.putString("INVOIE_ADDR", autoSave)
                                editor.apply()
                                autoSave = sendGiftObject.invoiceAddrZip
                                PrefEdits.putString(
                                    GiftPreferences.getInstance(fragment.requireActivity()).preferences, "INVOIE_ADDR_ZIP", autoSave)
                            }
                            fragment.paying = true
                            view.isEnabled = false
                            fragment.startPayment()
                        }
                    }
                }
            }
            3 -> fragment.onBackPressed()
            4 -> {
                val dateFormat = LogUtil.DATE_FORMAT
                // With twmAuthType "1", the method toggles from 2 to 1 and from anything else to
                // 2. Without it, every tap sets 2, so the user cannot leave method 2.
                if (GiftPreferences.getInstance(fragment.requireActivity()).twmAuthType == "1" && fragment.payMethod == 2) {
                    fragment.payMethod = 1
                } else {
                    fragment.payMethod = 2
                }
                // refreshPaymentInfo is called in both branches, after payMethod has been updated.
                fragment.refreshPaymentInfo()
            }
            5 -> {//選擇電信商
                val dateFormat = LogUtil.DATE_FORMAT
                // No dialog appears while pendingItems is null. Each item is read as a map, and
                // its name entry becomes the label at the same position.
                if (fragment.pendingItems != null) {
                    val array = arrayOfNulls<CharSequence>(fragment.pendingItems!!.size)
                    for (i in fragment.pendingItems!!.indices) {
                        val item = fragment.pendingItems!![i] as HashMap<String, String>
                        array[i] = item["name"]
                    }
                    val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                    // Labels keep the order of pendingItems, so the position CarrierPickListener
                    // receives indexes the matching item.
                    alertDialog.setTitle(R.string.carr_menu_title)
                        .setItems(array, CarrierPickListener(fragment, 0))
                        .create().show()
                }
            }
            6 -> {//姓名編輯
                val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
                // The EditText is placed inside a FrameLayout so that the 8dp side margins in its
                // layout params have a parent to apply them.
                val container = FrameLayout(fragment.requireActivity())
                val input = EditText(fragment.requireActivity())
                var params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = CommonUtils2.dpToPx(fragment.requireActivity(), 8f).toInt()
                params.rightMargin = CommonUtils2.dpToPx(fragment.requireActivity(), 8f).toInt()
                container.addView(input, params)
                input.gravity = Gravity.CENTER
                input.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.rect_bg)
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                // Names are capped at 20 characters; a non-blank stored name is shown for editing.
                input.filters = arrayOf(InputFilter.LengthFilter(20))
                if (!AppUtils.isBlank(sendGiftObject.invoiceName)) {
                    input.setText(sendGiftObject.invoiceName)
                }
                input.addTextChangedListener(InvoiceNameTextWatcher())
                AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(fragment.requireActivity().resources.getString(R.string.app_name))
                    .setMessage(fragment.requireActivity().resources.getString(R.string.invoice_name_hint))
                    .setView(container)
                    .setPositiveButton(R.string.confirm, InvoiceConfirmInputListener(input, fragment, sendGiftObject, 1))
                    .setNegativeButton(R.string.cancel, null)
                    .create().show()
                // Focus and the soft keyboard are requested after show(), so the user can type
                // straight away.
                input.requestFocus()
                CommonUtils2.showSoftKeyboard(fragment.requireActivity(), input)
            }
            7 -> {//email編輯
                val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
                val container = FrameLayout(fragment.requireActivity())
                val input = EditText(fragment.requireActivity())
                var params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = CommonUtils2.dpToPx(fragment.requireActivity(), 8f).toInt()
                params.rightMargin = CommonUtils2.dpToPx(fragment.requireActivity(), 8f).toInt()
                container.addView(input, params)
                input.gravity = Gravity.CENTER
                input.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.rect_bg)
                // The e-mail dialog sets no length filter and no text watcher, unlike the name and
                // address dialogs.
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                if (!AppUtils.isBlank(sendGiftObject.invoiceEMail)) {
                    input.setText(sendGiftObject.invoiceEMail)
                }
                val dateFormat = LogUtil.DATE_FORMAT
                AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(fragment.requireActivity().resources.getString(R.string.app_name))
                    .setMessage(fragment.requireActivity().resources.getString(R.string.invoice_email_hint))
                    .setView(container)
                    .setPositiveButton(R.string.confirm, InvoiceTextInputListener(input, fragment, 0))
                    .setNegativeButton(R.string.cancel, null).create().show()
                input.requestFocus()
                CommonUtils2.showSoftKeyboard(fragment.requireActivity(), input)
            }
            8 -> {//購買城市編輯
                val dateFormat = LogUtil.DATE_FORMAT
                ZipCodeTable.getInstance()
                // The city list is fixed in this method rather than read from ZipCodeTable, so its
                // entries must match the keys the district lookup in action 9 expects.
                val mCities = arrayOf("基隆市", "台北市", "新北市", "桃園市", "新竹市", "新竹縣", "苗栗縣", "台中市", "彰化縣", "南投縣",
                    "雲林縣", "嘉義市", "嘉義縣", "台南市", "高雄市", "屏東縣", "台東縣", "花蓮縣", "宜蘭縣", "澎湖縣", "金門縣", "連江縣")
                val city = fragment.invoiceBinding!!.invoiceCityTextView.text as String
                // DialogClickHandler receives code 2, the city text currently shown and the full
                // list, along with the fragment.
                AlertDialog.Builder(fragment.requireActivity()).setTitle(R.string.choose)
                    .setItems(mCities, DialogClickHandler(2, city, mCities, fragment))
                    .create().show()
            }
            9 -> {//購買區域編輯
                // The districts come from whichever city the city TextView shows, so the city
                // should be chosen first; an unknown city leaves district null and opens no
                // dialog.
                val city = fragment.invoiceBinding!!.invoiceCityTextView.text.toString()
                val district = ZipCodeTable.getInstance().districtsByCity[city] as Array<Array<String>>?
                if (district != null) {
                    val array = arrayOfNulls<CharSequence>(district.size)
                    for (i in district.indices) {
                        // Each district row's first column is its label; for example, a row whose
                        // element 0 is a district name shows that name at the row's position.
                        array[i] = district[i][0]
                    }
                    val dateFormat = LogUtil.DATE_FORMAT
                    AlertDialog.Builder(fragment.requireActivity()).setTitle(R.string.choose)
                        .setItems(array, AlertOkListener(2, fragment, district))
                        .create().show()
                }
            }
            10 -> {//購買地址編輯
                val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
                val container = FrameLayout(fragment.requireActivity())
                val input = EditText(fragment.requireActivity())
                var params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = CommonUtils2.dpToPx(fragment.requireActivity(), 8f).toInt()
                params.rightMargin = CommonUtils2.dpToPx(fragment.requireActivity(), 8f).toInt()
                container.addView(input, params)
                input.gravity = Gravity.CENTER
                input.background = ContextCompat.getDrawable(fragment.requireActivity(), R.drawable.rect_bg)
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                val dateFormat = LogUtil.DATE_FORMAT
                // Addresses are capped at 100 characters.
                input.filters = arrayOf(InputFilter.LengthFilter(100))
                // Unlike the name and e-mail dialogs, the stored address is put into the field
                // without a blank check.
                input.setText(sendGiftObject.invoiceAddr)
                input.addTextChangedListener(InvoiceAddrTextWatcher())
                AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(fragment.requireActivity().resources.getString(R.string.app_name))
                    .setMessage(fragment.requireActivity().resources.getString(R.string.invoice_address_hint))
                    .setView(container)
                    .setPositiveButton(R.string.confirm, InvoiceTextInputListener(input, fragment, 1))
                    .setNegativeButton(R.string.cancel, null).create().show()
                input.requestFocus()
                CommonUtils2.showSoftKeyboard(fragment.requireActivity(), input)
            }
            else -> {//購買郵遞區號編輯
                val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
                val et = EditText(fragment.requireActivity())
                // The zip field accepts digits only, at most 5 of them.
                et.inputType = InputType.TYPE_CLASS_NUMBER
                et.filters = arrayOf(InputFilter.LengthFilter(5))
                if (!AppUtils.isBlank(sendGiftObject.invoiceAddrZip)) {
                    et.setText(sendGiftObject.invoiceAddrZip)
                }
                // This dialog uses the EditText directly as its view, with no margin wrapper and
                // no focus or keyboard request.
                DialogHelper.showWithNegativeButton(
                    AlertDialog.Builder(fragment.requireActivity())
                        .setTitle(fragment.requireActivity().resources.getString(R.string.app_name))
                        .setMessage(fragment.requireActivity().resources.getString(R.string.invoice_zipcode_hint))
                        .setView(et)
                        .setPositiveButton(R.string.confirm, InvoiceConfirmInputListener(et, fragment, sendGiftObject, 0)),
                    R.string.cancel, null
                )
            }
        }
    }
}
