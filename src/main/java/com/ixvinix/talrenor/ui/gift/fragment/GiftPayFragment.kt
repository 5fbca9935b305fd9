/*
 * Runs the gift payment page: it fills order, price and invoice views from the shared gift object
 * held by SendGiftManager, sets a default pay method, and starts a payment through
 * GiftPayViewModel. twmPaymentRequest and twmPaymentRequestTwo take reply Bundles carrying
 * ret_code and ret_msg. They store these in returnCode and returnMsg, which navigateToStep later
 * passes to the result page. A first-reply success either opens SDMPWebViewFragment for card
 * entry, whose TwmPaymentSuccessListener calls back into goToTwoPhasePay, or starts the second
 * request directly. Both bindings exist only between onCreateView and onDestroyView, and most
 * methods dereference them with !!.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.feedback.ZipCodeTable
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftPayInvoiceBinding
import com.talrenor.databinding.FragmentGiftPayPageBinding
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.component.CreditCardSDMPSession
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayViewModel
import ui.ViewUtils
import com.ixvinix.talrenor.util.CryptoUtil
import files.FileUtils
import kotlinx.coroutines.launch
import app.ui.callbacks.MultiFlowCollector
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GiftPayFragment : Fragment(), BackPressHandler {

    /**
     * Set in onCreateView and cleared in onDestroyView, so showProgress, hideProgress and the
     * refresh methods must run only while the view exists.
     */
    var pageBinding: FragmentGiftPayPageBinding? = null
    /**
     * Bound to the same root as pageBinding rather than inflated separately, so both bindings
     * point into one view hierarchy.
     */
    var invoiceBinding: FragmentGiftPayInvoiceBinding? = null
    /**
     * While true, onBackPressed consumes the back press without leaving the page; enablePayButton
     * resets it to false.
     */
    var paying: Boolean = false
    var pendingItems: ArrayList<HashMap<String, String?>>? = null
    internal val viewModel: GiftPayViewModel by viewModels()
    /**
     * -1 means no method chosen yet. onViewCreated replaces it with 1 for special users or 2
     * (CREDITCARD) otherwise, and refreshPaymentInfo copies it into SendGiftManager.
     */
    var payMethod: Int = -1
    /**
     * True when the gift object's userType is "1"; it decides the default pay method, the carrier
     * query and the account-based e-mail fallback.
     */
    private var isSpecialUser: Boolean = false
    /**
     * Last ret_code from a payment reply; "0" marks success, and navigateToStep forwards it with
     * returnMsg to GiftPayCompleteFragment.
     */
    @JvmField var returnCode: String? = null
    @JvmField var returnMsg: String? = null
    /**
     * Each listener is built once in init with this fragment and its own integer code, then
     * attached to its view in onViewCreated.
     */
    private val payMethodClickListener: GiftPayClickListener
    private val invoiceClickListener: GiftPayClickListener
    private val invoiceNameClickListener: GiftPayClickListener
    private val invoiceEMailClickListener: GiftPayClickListener
    private val invoiceCityClickListener: GiftPayClickListener
    private val invoiceSessionClickListener: GiftPayClickListener
    private val invoiceAddrClickListener: GiftPayClickListener
    private val invoiceAddrZipClickListener: GiftPayClickListener
    private val invoiceRecordClickListener: GiftPayClickListener
    private val payNextClickListener: GiftPayClickListener

    companion object {
        /**
         * Pay-method value that hides the invoice section and puts R.string.next on the pay
         * button.
         */
        const val CREDITCARD = 2
    }

    /**
     * Called by TwmPaymentSuccessListener after the card web page succeeds; it starts the second
     * payment request for the given gift object.
     */
    internal fun goToTwoPhasePay(sendGiftObject: SendGiftObject) {
        viewModel.paymentTwoRequest(sendGiftObject)
    }

    /**
     * Handles the first reply. On ret_code "0" it stores the serial number, order id and exchange
     * date in SendGiftManager. It then opens SDMPWebViewFragment with the credit_info session if
     * that key is present, or sends paymentTwoRequest at once if it is not. Any other outcome ends
     * on the result page (step 3).
     */
    fun twmPaymentRequest(bundle: Bundle) {
        val sendGiftObject = SendGiftManager.getInstance().getSendGiftObject()
        try {
            returnCode = bundle.getString("ret_code")
            returnMsg = bundle.getString("ret_msg")
            // isBlank is checked before the comparison; "0" passes, while a null, blank or other
            // code such as "1" takes the failure path.
            if (!AppUtils.isBlank(returnCode) && returnCode == "0") {
                val orderId = bundle.getString("orderid")
                val serialNo = bundle.getString("serial_no")
                val exchangeDate = bundle.getString("exchange_date")
                SendGiftManager.getInstance().setOrder(serialNo, orderId, exchangeDate)
                if (bundle.containsKey("credit_info")) {
                    // No request is outstanding while the card web page is shown, so the progress
                    // bar is hidden and the button re-enabled before handing over.
                    hideProgress()
                    enablePayButton()
                    val session = bundle.getParcelable<CreditCardSDMPSession>("credit_info")
                    val webViewFragment = SDMPWebViewFragment()
                    // Success on the web page resumes the flow on this same fragment through
                    // goToTwoPhasePay.
                    webViewFragment.successListener = TwmPaymentSuccessListener(this)
                    val args = Bundle()
                    args.putParcelable("BUNDLE_KEY_SDMP_SESSION", session)
                    CommonUtils2.addFragmentWithHide(parentFragmentManager, this, webViewFragment, R.id.fragmentArea, args, emptyList())
                    return
                }
                // Without credit_info no card entry is needed, and the second request goes out
                // with the shared gift object.
                viewModel.paymentTwoRequest(sendGiftObject!!)
                return
            }
            // A blank code or a blank message both replace the message with the no-network text
            // before the result page is shown.
            if (AppUtils.isBlank(returnCode) || AppUtils.isBlank(returnMsg)) {
                returnMsg = requireActivity().getString(R.string.noNetwork)
            }
            navigateToStep(3)
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Handles the second reply. On ret_code "0" it copies the gift object and the current time
     * into a string map, saves it with SendGift.addSendGiftList and moves to the card page (step
     * 2). Otherwise it moves to the result page (step 3), using the no-network text when the code
     * or message is blank.
     */
    fun twmPaymentRequestTwo(bundle: Bundle) {
        try {
            returnCode = bundle.getString("ret_code")
            returnMsg = bundle.getString("ret_msg")
            val step: Int
            if (!AppUtils.isBlank(returnCode) && returnCode == "0") {
                val sendGiftObject = SendGiftManager.getInstance().getSendGiftObject()
                // EXCHANGE_DATE is the device's local time at success, while END_DATE takes the
                // object's exchange_date field.
                val exchangeDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN)
                    .format(Calendar.getInstance().time)
                val map = HashMap<String, String>()
                map["ORDER_ID"] = sendGiftObject.orderId
                map["SERIAL_NO"] = sendGiftObject.serialNo
                map["RECEIVER_ID"] = sendGiftObject.receiverId
                map["RECEIVER_MSISDN"] = sendGiftObject.receiverMsisdn
                map["RECEIVER_NAME"] = sendGiftObject.receiverName
                map["CONTENT_ID"] = sendGiftObject.contentId
                map["CONTENT_NAME"] = sendGiftObject.contentName
                map["ACT_PRICE"] = sendGiftObject.giftPrice
                map["EXCHANGE_DATE"] = exchangeDate
                map["CARD_MESSAGE"] = sendGiftObject.cardMessage
                map["PIC_URL_S"] = sendGiftObject.contentPicUrlS
                map["PIC_URL"] = sendGiftObject.contentPicUrl
                map["PAYMENT_METHOD"] = sendGiftObject.paymentMethod.toString()
                map["STATUS"] = ""
                map["END_DATE"] = sendGiftObject.exchange_date
                step = 2
                // Method 2 (credit card) records every invoice field as blank. Other methods copy
                // the invoice type, carrier and donee values, with a fixed escaped string for
                // invoice number and time.
                if (sendGiftObject.paymentMethod != 2) {
                    map["INVOICE_TYPE"] = sendGiftObject.invoiceType.toString()
                    map["INVOICE_NUMBER"] = "\u958b\u7acb\u4e2d"
                    map["INVOICE_TIME"] = "\u958b\u7acb\u4e2d"
                    map["CARRIER_TYPE"] = sendGiftObject.carrierType
                    map["CARRIER_ID"] = sendGiftObject.carrierId
                    map["DONEE_CODE"] = sendGiftObject.doneeCode
                    map["DONEE_NAME"] = sendGiftObject.doneeName
                } else {
                    map["INVOICE_TYPE"] = ""
                    map["INVOICE_NUMBER"] = ""
                    map["INVOICE_TIME"] = ""
                    map["CARRIER_TYPE"] = ""
                    map["CARRIER_ID"] = ""
                    map["DONEE_CODE"] = ""
                    map["DONEE_NAME"] = ""
                }
                // The record is saved before navigateToStep, so an exception here lands in the
                // catch, which still routes by returnCode.
                SendGift.getInstance().addSendGiftList(requireActivity(), map)
            } else {
                if (AppUtils.isBlank(returnCode) || AppUtils.isBlank(returnMsg)) {
                    returnMsg = requireActivity().resources.getString(R.string.noNetwork)
                }
                step = 3
            }
            navigateToStep(step)
        } catch (e: Exception) {
            // A charge the server confirmed still goes on to the card page.
            if (pageBinding != null) {
                // The pageBinding check matters because navigateToStep calls hideProgress, which
                // dereferences the binding.
                navigateToStep(if (returnCode == "0") 2 else 3)
            }
        }
    }

    /**
     * Starts the first payment request after two checks. If waitUntilAppVisible returns false, a
     * no-network dialog is shown; if there is no shared gift object, nothing is sent. Both early
     * exits re-enable the pay button so the user can try again.
     */
    fun startPayment() {
        if (!AppUtils.waitUntilAppVisible(requireActivity())) {
            AlertDialog.Builder(requireActivity()).apply {
                setCancelable(false)
                setTitle(R.string.app_name)
                setMessage(R.string.noNetwork)
                setPositiveButton(R.string.confirm, null)
                create()
                show()
            }
            enablePayButton()
            return
        }
        val sendGiftObject = SendGiftManager.getInstance().getSendGiftObject()
        if (sendGiftObject == null) {
            enablePayButton()
            return
        }
        // Progress stays visible until a reply path hides it, either through navigateToStep or the
        // credit_info branch.
        showProgress()
        viewModel.paymentRequest(sendGiftObject)
    }

    /**
     * Used only for special users from onViewCreated. If the app is not visible, it shows a
     * non-cancelable dialog whose single button swaps this page for GiftListFragment. Otherwise it
     * shows progress and asks the view model for carrier data, which the carrierData observer
     * consumes.
     */
    private fun loadCarrierOrWarn() {
        if (!AppUtils.waitUntilAppVisible(requireActivity())) {
            AlertDialog.Builder(requireActivity()).apply {
                setTitle(R.string.MessagePlusMessage)
                setMessage(R.string.noNetwork)
                setCancelable(false)
                setPositiveButton(R.string.back_to_gift_list, DialogInterface.OnClickListener { _, _ ->
                    CommonUtils2.replaceFragmentByClass(parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
                })
                show()
            }
            return
        } else {
            showProgress()
            viewModel.queryCarrier()
        }
    }

    /**
     * Public so TwmPaymentSuccessListener can show progress before the second request; like
     * hideProgress, it needs a live view.
     */
    fun showProgress() {
        pageBinding!!.progressBar.root.visibility = View.VISIBLE
    }

    fun hideProgress() {
        pageBinding!!.progressBar.root.visibility = View.GONE
    }

    /**
     * Clears the paying flag as well as enabling the button, so leaving by back press is allowed
     * again once an attempt ends.
     */
    private fun enablePayButton() {
        paying = false
        pageBinding!!.payNextButton.isEnabled = true
    }

    /**
     * Reads the encrypted TWM_INVOICE_NAME preference and decrypts it with ServerUrls.apiKey. Any
     * blank result becomes "". That one value goes both to the name view, through formatName, and
     * to SendGiftManager.
     */
    private fun loadInvoiceName() {
        val prefs = GiftPreferences.getInstance(requireActivity()).preferences
        val encoded = prefs.getString("TWM_INVOICE_NAME", null)
        var decoded = CryptoUtil.decrypt(encoded, ServerUrls.apiKey)
        if (AppUtils.isBlank(decoded)) {
            decoded = ""
        }
        pageBinding!!.invoiceNameTextView.text = FileUtils.formatName(decoded)
        SendGiftManager.getInstance().setInvoiceName(decoded)
    }

    /**
     * Applies an invoice choice map. Types "1" to "3" store invoice type 0 with carrier kind A, B
     * or C and that type's id key (carrierId, commonCarrierPhone, commonCarrierId), and show the
     * address rows. Type "4" stores invoice type 1 with the donee code and name, hides the address
     * rows and shows the donation unit.
     */
    fun applyInvoiceType(resultMap: Map<String, String?>?) {
        if (resultMap == null) return

        val type = resultMap["type"]
        // The label is set before the type is checked, so a map with a missing or unknown type
        // still updates the text but leaves SendGiftManager and the rows unchanged.
        invoiceBinding!!.invoiceTypeTextView.text = resultMap["name"]

        if (type != null) {
            when (type) {
                "1" -> {
                    SendGiftManager.getInstance().setInvoiceData(0, "A", resultMap["carrierId"], null, null)
                    invoiceBinding!!.let {
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceAddrInfoFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceCityFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceAddrFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceRecordFrameLayout)
                        ViewUtils.setVisibility(View.GONE, it.invoiceDonateUnitRelativeLayout)
                    }
                }

                "2" -> {
                    SendGiftManager.getInstance().setInvoiceData(0, "B", resultMap["commonCarrierPhone"], null, null)
                    invoiceBinding!!.let {
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceAddrInfoFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceCityFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceAddrFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceRecordFrameLayout)
                        ViewUtils.setVisibility(View.GONE, it.invoiceDonateUnitRelativeLayout)
                    }
                }

                "3" -> {
                    SendGiftManager.getInstance().setInvoiceData(0, "C", resultMap["commonCarrierId"], null, null)
                    invoiceBinding!!.let {
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceAddrInfoFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceCityFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceAddrFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceRecordFrameLayout)
                        ViewUtils.setVisibility(View.GONE, it.invoiceDonateUnitRelativeLayout)
                    }
                }

                "4" -> {
                    SendGiftManager.getInstance().setInvoiceData(1, null, null, resultMap["giftCode"], resultMap["giftCodeName"])
                    invoiceBinding!!.let {
                        ViewUtils.setVisibility(View.GONE, it.invoiceAddrInfoFrameLayout)
                        ViewUtils.setVisibility(View.GONE, it.invoiceCityFrameLayout)
                        ViewUtils.setVisibility(View.GONE, it.invoiceAddrFrameLayout)
                        ViewUtils.setVisibility(View.GONE, it.invoiceRecordFrameLayout)
                        ViewUtils.setVisibility(View.VISIBLE, it.invoiceDonateUnitRelativeLayout)
                        it.invoiceDonateUnitNameTextView.text = resultMap["giftCodeName"]
                    }
                }
            }
        }
    }

    /**
     * Shows a message dialog with the app name as title for the current activity.
     *
     * 顯示以 App 名稱為標題的訊息對話框。
     */
    fun showMessageDialog(messageResId: Int) {
        val builder = AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.app_name)
            setMessage(messageResId)
        }
        // A null listener on the positive button means a tap just dismisses the dialog.
        builder.setPositiveButton(R.string.yes, null).show()
    }

    /**
     * Step 1 only shows progress. Step 2 swaps in SendGiftCardFragment. Step 3 hides progress,
     * passes status 3 with returnCode and returnMsg to GiftPayCompleteFragment, then re-enables
     * the pay button. Any other value does nothing.
     */
    private fun navigateToStep(step: Int) {
        if (step != 1) {
            if (step == 2) {
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, SendGiftCardFragment::class.java, R.id.fragmentArea, null)
                hideProgress()
            } else if (step == 3) {
                hideProgress()
                val bundle = Bundle().apply {
                    putInt("BUNDLE_KEY_STATUS", step)
                    putString("BUNDLE_KEY_RETCODE", returnCode)
                    putString("BUNDLE_KEY_RETMSG", returnMsg)
                }
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, GiftPayCompleteFragment::class.java, R.id.fragmentArea, bundle)
                enablePayButton()
            }
        } else {
            showProgress()
        }
    }

    /**
     * Returns true in every case, so the back press always counts as handled: while paying it is
     * simply consumed, otherwise the page is swapped for GiftListFragment.
     */
    override fun onBackPressed(): Boolean {
        if (!paying) {
            CommonUtils2.replaceFragmentByClass(parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        pageBinding = FragmentGiftPayPageBinding.inflate(inflater, container, false)
        // bind() looks up the invoice views inside the page root already inflated, instead of
        // inflating a second layout.
        invoiceBinding = FragmentGiftPayInvoiceBinding.bind(pageBinding!!.root)

        return pageBinding!!.root
    }

    override fun onDestroyView() {
        LogUtil.debug("GiftPayFragment", "onDestroyView")
        super.onDestroyView()
        // Dropping both bindings means the fragment keeps no views after its view is destroyed;
        // anything still calling the !! accessors after this point would throw.
        invoiceBinding = null
        pageBinding = null
    }

    override fun onResume() {
        super.onResume()
        // Repeated on each resume, so the bottom navigation stays hidden after returning from
        // another screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val carrierLayout = invoiceBinding!!.tvCarrierSetting
        // LinkMovementMethod plus the underlined HTML text make the carrier-setting label act like
        // a link.
        carrierLayout.movementMethod = LinkMovementMethod.getInstance()
        carrierLayout.text = Html.fromHtml("<u>" + carrierLayout.resources.getString(R.string.carrier_setting_link) + "<u>", Html.FROM_HTML_MODE_LEGACY)

        // The listeners for codes 0 and 3 are created fresh on each view creation; the rest reuse
        // the instances built in init.
        carrierLayout.setOnClickListener(GiftPayClickListener(this, 0))
        pageBinding!!.payMethodButton.setOnClickListener(payMethodClickListener)
        invoiceBinding!!.invoiceButton.setOnClickListener(invoiceClickListener)
        pageBinding!!.invoiceNameButton.setOnClickListener(invoiceNameClickListener)
        pageBinding!!.invoiceEMailButton.setOnClickListener(invoiceEMailClickListener)
        invoiceBinding!!.invoiceAddrButton.setOnClickListener(invoiceAddrClickListener)
        invoiceBinding!!.invoiceAddrZipButton.setOnClickListener(invoiceAddrZipClickListener)
        invoiceBinding!!.invoiceRecordButton.setOnClickListener(invoiceRecordClickListener)
        pageBinding!!.payNextButton.setOnClickListener(payNextClickListener)
        invoiceBinding!!.invoiceCityTextView.setOnClickListener(invoiceCityClickListener)
        invoiceBinding!!.invoiceSessionTextView.setOnClickListener(invoiceSessionClickListener)
        pageBinding!!.back.setOnClickListener(GiftPayClickListener(this, 3))
        // The carrier reply fills the invoice section.
        viewModel.carrierData.observe(viewLifecycleOwner, Observer { result ->
            FragmentResultHandler(this, 2).invoke(result)
        })

        // Handles the payment responses delivered by the view model
        viewLifecycleOwner.lifecycleScope.launch {
            MultiFlowCollector(17, 0, this@GiftPayFragment).run()
        }


        // payMethod is a field, so defaults apply only while it is still -1; a rebuilt view keeps
        // the method chosen earlier.
        try {
            when (payMethod) {
                -1 -> {
                    // userType "1" gives pay method 1 and starts the carrier query; any other
                    // value gives 2 (credit card).
                    isSpecialUser = SendGiftManager.getInstance().getSendGiftObject().userType == "1"
                    payMethod = if (!isSpecialUser) 2 else 1

                    if (isSpecialUser) {
                        loadCarrierOrWarn()
                    }
                }
            }

            // Fills price and memo, then the invoice name, then the pay-method and invoice views,
            // and finally makes the pay button usable.
            bindOrderDetails()
            loadInvoiceName()
            refreshPaymentInfo()
            enablePayButton()
        } catch (e: Exception) {
        }

        ViewUtils.applyInsets(pageBinding!!.root, 3, false)
    }

    /**
     * Copies payMethod into SendGiftManager and redraws what depends on it: the method and button
     * labels, the invoice e-mail and, for non-card methods, the invoice section built from
     * preferences and the shared gift object. Each run recomputes everything from stored state.
     */
    fun refreshPaymentInfo() {
        val sendGiftManager = SendGiftManager.getInstance()
        sendGiftManager.setPayMethod(payMethod)
        if (payMethod == 2) {
            pageBinding!!.payMethodText.setText(R.string.billing_creditcard)
            pageBinding!!.payNextButton.setText(R.string.next)
        } else {
            pageBinding!!.payMethodText.setText(R.string.billing_phone)
            pageBinding!!.payNextButton.setText(R.string.billing_pay_phonebill)
        }

        // A stored invoice e-mail is copied into the gift object unless twmAuthType is "1".
        if (GiftPreferences.getInstance(requireActivity()).twmAuthType != "1" && !AppUtils.isBlank(GiftPreferences.getInstance(requireActivity()).invoiceEmail)) {
            sendGiftManager.setInvoiceEmail(GiftPreferences.getInstance(requireActivity()).invoiceEmail)
        }

        val sendGiftObject = sendGiftManager.getSendGiftObject()
        if (!AppUtils.isBlank(sendGiftObject.invoiceEMail)) {
            val invoiceEmail = sendGiftObject.invoiceEMail
            // indexOf > 0 requires at least one character before "@": "a@b" is shown, while "@b"
            // clears the field.
            if (invoiceEmail.indexOf("@") > 0) {
                pageBinding!!.invoiceEMailTextView.text = FileUtils.formatEmail(sendGiftObject.invoiceEMail)
            } else {
                pageBinding!!.invoiceEMailTextView.text = ""
            }
        } else {
            pageBinding!!.invoiceEMailTextView.text = ""
        }
        if (payMethod == CREDITCARD) {
            ViewUtils.setVisibility(View.GONE, pageBinding!!.invoiceContainerLayout.root)
        } else {
            ViewUtils.setVisibility(View.VISIBLE, pageBinding!!.invoiceContainerLayout.root)
            if (isSpecialUser) {
                var invoiceEmail = GiftPreferences.getInstance(requireActivity()).invoiceEmail
                invoiceEmail = invoiceEmail ?: ""
                // With no usable saved e-mail, the first account of type com.google is taken, or
                // "" if none exists. The resulting e-mail, saved or found, is then shown, written
                // back to preferences and set on the gift object.
                if (AppUtils.isBlank(invoiceEmail) || !invoiceEmail.contains("@", false)) {
                    val accountManager = AccountManager.get(requireActivity())
                    val accounts = accountManager.getAccounts()
                    var i = 0
                    val length = accounts.size
                    invoiceEmail = ""
                    while (true) {
                        if (i >= length) {
                            break
                        }
                        val account = accounts[i]
                        if (account.type == "com.google") {
                            invoiceEmail = account.name
                            break
                        }
                        i++
                    }
                }
                pageBinding!!.invoiceEMailTextView.text = FileUtils.formatEmail(invoiceEmail)
                GiftPreferences.getInstance(requireActivity()).invoiceEmail = invoiceEmail
                sendGiftManager.setInvoiceEmail(invoiceEmail)
            }
            invoiceBinding!!.invoiceSMSTextView.text = AppPreferences.getCountryCodeMsisdn()
            // IS_SAVE_INVOICE_INFO defaults to "Y". With nothing stored, the record switch starts
            // on, and the saved address (INVOIE_ADDR, decrypted with ServerUrls.apiKey) and zip
            // (INVOIE_ADDR_ZIP) are loaded.
            if (GiftPreferences.getInstance(requireActivity()).preferences.getString("IS_SAVE_INVOICE_INFO", "Y") == "Y") {
                sendGiftManager.setInvoiceRecord("1")
                invoiceBinding!!.switchInvoice.isChecked = true
                val prefs = GiftPreferences.getInstance(requireActivity()).preferences
                val invoiceAddress = CryptoUtil.decrypt(prefs.getString("INVOIE_ADDR", null), ServerUrls.apiKey)
                val invoiceZipCode = prefs.getString("INVOIE_ADDR_ZIP", null)
                sendGiftManager.setInvoiceAddress(invoiceAddress, invoiceZipCode)
            } else {
                sendGiftManager.setInvoiceRecord("0")
                invoiceBinding!!.switchInvoice.isChecked = false
            }
            // The split address is read as city, session, zip and remaining street text in that
            // order. Its zip replaces invoiceAddrZip before the zip view is filled below, and a
            // null split leaves these views as they were.
            if (!AppUtils.isBlank(sendGiftObject.invoiceAddr)) {
                val zipCodeTable = ZipCodeTable.getInstance()
                val addr = zipCodeTable.splitAddress(sendGiftObject.invoiceAddr)
                if (addr != null) {
                    invoiceBinding!!.invoiceCityTextView.text = addr[0]
                    invoiceBinding!!.invoiceSessionTextView.text = addr[1]
                    sendGiftObject.invoiceAddrZip = addr[2]
                    invoiceBinding!!.invoiceAddrTextView.text = FileUtils.formatAddress(addr[3])
                }
            } else {
                invoiceBinding!!.invoiceAddrTextView.text = ""
            }
            if (!AppUtils.isBlank(sendGiftObject.invoiceAddrZip)) {
                invoiceBinding!!.invoiceAddrZipTextView.text = sendGiftObject.invoiceAddrZip
            } else {
                invoiceBinding!!.invoiceAddrZipTextView.text = ""
            }
            // invoiceType 0 matches the carrier cases of applyInvoiceType: address rows shown,
            // donation unit hidden. Any other value does the reverse and also forces the name and
            // e-mail rows visible.
            if (sendGiftObject.invoiceType == 0) {
                pageBinding!!.invoiceEMailButton.setBackgroundResource(R.drawable.buttom_rounded_edittext)
                ViewUtils.setVisibility(View.GONE, invoiceBinding!!.invoiceDonateUnitRelativeLayout)
                ViewUtils.setVisibility(View.VISIBLE, invoiceBinding!!.invoiceCityFrameLayout)
                ViewUtils.setVisibility(View.VISIBLE, invoiceBinding!!.invoiceAddrFrameLayout)
                ViewUtils.setVisibility(View.VISIBLE, invoiceBinding!!.invoiceAddrInfoFrameLayout)
                ViewUtils.setVisibility(View.VISIBLE, invoiceBinding!!.invoiceRecordFrameLayout)
            } else {
                pageBinding!!.invoiceEMailButton.setBackgroundResource(R.drawable.buttom_rounded_edittext)
                ViewUtils.setVisibility(View.VISIBLE, invoiceBinding!!.invoiceDonateUnitRelativeLayout)
                ViewUtils.setVisibility(View.VISIBLE, pageBinding!!.invoiceNameRelativeLayout)
                ViewUtils.setVisibility(View.VISIBLE, pageBinding!!.invoiceEMailFrameLayout)
                ViewUtils.setVisibility(View.GONE, invoiceBinding!!.invoiceCityFrameLayout)
                ViewUtils.setVisibility(View.GONE, invoiceBinding!!.invoiceAddrFrameLayout)
                ViewUtils.setVisibility(View.GONE, invoiceBinding!!.invoiceAddrInfoFrameLayout)
                ViewUtils.setVisibility(View.GONE, invoiceBinding!!.invoiceRecordFrameLayout)
            }
        }
    }

    /**
     * Chooses the price to charge and fills the order views. With no VIP price, actPrice is used.
     * With a VIP price, isSelect "change" uses vipPrice, while "multiple" defaults a blank
     * giftPrice to actPrice and then switches between the two prices. If setGiftPrice updates this
     * same object, vip 90, act 100 and a blank price give 100, which differs from 90, so the price
     * stays 100 and the label offers NT$90.
     */
    private fun bindOrderDetails() {
        val sendGiftObject = SendGiftManager.getInstance().getSendGiftObject()
        pageBinding!!.receiverNameTextView.text = sendGiftObject.receiverName
        pageBinding!!.productNameTextView.text = sendGiftObject.contentName
        if (!AppUtils.isBlank(sendGiftObject.vipPrice)) {
            if (sendGiftObject.isSelect == "change") {
                SendGiftManager.getInstance().setGiftPrice(sendGiftObject.vipPrice)
                pageBinding!!.productVipPriceTextView.text = "VIP\u50f9\u683c"
            } else if (sendGiftObject.isSelect == "multiple") {
                if (AppUtils.isBlank(sendGiftObject.giftPrice)) {
                    SendGiftManager.getInstance().setGiftPrice(sendGiftObject.actPrice)
                }
                if (sendGiftObject.vipPrice == sendGiftObject.giftPrice) {
                    SendGiftManager.getInstance().setGiftPrice(sendGiftObject.vipPrice)
                    pageBinding!!.productVipPriceTextView.text = "使用一般價格 NT$" + sendGiftObject.actPrice
                } else {
                    SendGiftManager.getInstance().setGiftPrice(sendGiftObject.actPrice)
                    pageBinding!!.productVipPriceTextView.text = "使用VIP價格 NT$" + sendGiftObject.vipPrice
                }
            }
            ViewUtils.setVisibility(View.VISIBLE, pageBinding!!.productVipPriceTextView)
            // The memo is copied into contentMemo only in the VIP case, and contentMemo decides
            // whether the memo row is shown below.
            SendGiftManager.getInstance().setContentMemo(sendGiftObject.memo)
        } else {
            SendGiftManager.getInstance().setGiftPrice(sendGiftObject.actPrice)
        }
        // Shown only when a VIP price exists.
        ViewUtils.setVisibility(if (AppUtils.isBlank(sendGiftObject.vipPrice)) View.GONE else View.VISIBLE, pageBinding!!.productVipPriceTextView)
        pageBinding!!.productPriceTextView.text = "NT$" + sendGiftObject.giftPrice
        if (AppUtils.isBlank(sendGiftObject.contentMemo)) {
            ViewUtils.setVisibility(View.GONE, pageBinding!!.productMemoLinearLayout)
        } else {
            pageBinding!!.productMemoTextView.text = sendGiftObject.contentMemo
            ViewUtils.setVisibility(View.VISIBLE, pageBinding!!.productMemoLinearLayout)
        }
    }

    /**
     * Runs at construction, before any view exists, so every listener is ready when onViewCreated
     * attaches them.
     */
    init {
        payMethodClickListener = GiftPayClickListener(this, 4)
        invoiceClickListener = GiftPayClickListener(this, 5)
        invoiceNameClickListener = GiftPayClickListener(this, 6)
        invoiceEMailClickListener = GiftPayClickListener(this, 7)
        invoiceCityClickListener = GiftPayClickListener(this, 8)
        invoiceSessionClickListener = GiftPayClickListener(this, 9)
        invoiceAddrClickListener = GiftPayClickListener(this, 10)
        invoiceAddrZipClickListener = GiftPayClickListener(this, 11)
        invoiceRecordClickListener = GiftPayClickListener(this, 1)
        payNextClickListener = GiftPayClickListener(this, 2)
    }
}
