/*
 * Fills in the gift purchase detail screen from callbacks, with the constructor's type deciding
 * what the incoming value is. Type 0 gets a receiver photo Bitmap, type 1 gets the receiver Member
 * and reads the fragment's sendGiftData map to fill the labels, badges, invoice rows, carrier rows
 * and resend button, and any other type gets an SMS send result. Every label is built by appending
 * a value to the text already in the view, so the layout's label text acts as the prefix.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.graphics.Bitmap
import android.view.View
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import app.imageloader.UrlImageLoader
import app.util.AppUtils
import ui.ViewUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GiftPurchaseInfoCallback(
    val fragment: GiftPurchaseInfoFragment,
    val type: Int
) : (Any?) -> Unit {
    /**
     * The value has no type checks, so each type's cast below assumes the caller passes the
     * matching kind of value.
     */
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // A null bitmap means no photo could be loaded, so the placeholder image is shown.
                val bm = value as Bitmap?
                if (bm != null) {
                    fragment.binding.receiverMPImageView.setImageBitmap(bm)
                } else {
                    fragment.binding.receiverMPImageView.setImageResource(R.drawable.info_nophoto)
                }
            }

            1 -> {
                val contact = value as Member?
                fragment.showContent()
                fragment.orderId = fragment.sendGiftData?.get("ORDER_ID")
                val exchangeDate = fragment.sendGiftData?.get("EXCHANGE_DATE")
                val contentId = fragment.sendGiftData?.get("CONTENT_ID")
                val cardMessage = fragment.sendGiftData?.get("CARD_MESSAGE")
                val giftName = fragment.sendGiftData?.get("CONTENT_NAME")
                fragment.binding.sendGiftNameTextView.text = giftName
                val picUrl = fragment.sendGiftData?.get("PIC_URL")
                if (picUrl != null) {
                    fragment.binding.giftImageView.tag = picUrl
                    UrlImageLoader.getInstance().displayImage(picUrl, fragment.binding.giftImageView,
                        R.drawable.gift_productsinfo_default_img)
                }

                // The headshot is requested only for a contact with a non-empty display name and a
                // positive headshotNo; with no name the image is left as it was.
                if (!contact?.displayName.isNullOrEmpty()) {
                    if (contact!!.headshotNo > 0) {
                        fragment.viewModel.headShotAsyncTask(fragment.requireActivity(), contact)
                    } else {
                        fragment.binding.receiverMPImageView.setImageResource(R.drawable.info_nophoto)
                    }
                }
                val giftExchangedTag = fragment.sendGiftData?.get("STATUS")

                //商品狀態
                val ivGiftExchangedImageView = fragment.binding.giftExchangedImageView
                // The badge shows only for the three status strings listed below; any other
                // non-blank status, or a blank one, hides it.
                if (!AppUtils.isBlank(giftExchangedTag)) {
                    ViewUtils.setVisibility(View.VISIBLE, ivGiftExchangedImageView)
                    when (giftExchangedTag) {
                        "已兌換" -> fragment.binding.giftExchangedImageView.setImageResource(R.drawable.buyinfo_exchange_big)
                        "已取消交易" -> fragment.binding.giftExchangedImageView.setImageResource(R.drawable.buyinfo_cancel_big)
                        "過期已取消交易" -> fragment.binding.giftExchangedImageView.setImageResource(R.drawable.buyinfo_overdue_big)
                        else -> ViewUtils.setVisibility(View.GONE, ivGiftExchangedImageView)
                    }
                } else {
                    ViewUtils.setVisibility(View.GONE, ivGiftExchangedImageView)
                }

                //收件人
                var txt = fragment.binding.receiverTextView.text as String
                // trimIndent drops the blank first and last lines and the shared indent, so label
                // "Receiver:" and name "Amy" become "Receiver:\nAmy".
                val receiverName = ("\n                        " + txt
                        + "\n                        " +
                        fragment.sendGiftData?.get("RECEIVER_NAME")
                        + "\n                        ").trimIndent()
                fragment.binding.receiverTextView.text = receiverName

                //付款方式
                txt = fragment.binding.sendTypeTextView.text as String
                // A missing key is joined by string concatenation, so the view shows the text
                // "null"; the transaction date below uses an empty string instead.
                val paymentMethod = txt + " " + fragment.sendGiftData?.get("PAYMENT_METHOD")
                fragment.binding.sendTypeTextView.text = paymentMethod

                //交易時間
                txt = fragment.binding.tranDateTextView.text as String
                val tranDate = "$txt ${exchangeDate ?: ""}"
                fragment.binding.tranDateTextView.text = tranDate

                //交易編號
                txt = fragment.binding.tranIdTextView.text as String
                val tranId = txt + " " + fragment.orderId
                fragment.binding.tranIdTextView.text = tranId

                //實際交易金額
                txt = fragment.binding.tranPriceTextView.text as String
                val actPrice: String? = fragment.sendGiftData?.get("ACT_PRICE")
                val mplusTransactionSummary = txt + " " + actPrice
                fragment.binding.tranPriceTextView.text = mplusTransactionSummary

                //交易狀態
                txt = fragment.binding.tranStateTextView.text as String
                val tranStateTopRightTag = fragment.sendGiftData?.get("STATUS")
                val tranStateTopRightText = txt + " " + tranStateTopRightTag
                fragment.binding.tranStateTextView.text = tranStateTopRightText

                //有效期限
                txt = fragment.binding.expireDateTextView.text as String
                val expireDate = fragment.sendGiftData?.get("END_DATE")
                val expireDateText = txt + " " + expireDate
                fragment.binding.expireDateTextView.text = expireDateText

                // Invoice rows are filled only for a non-null price other than "0"; otherwise
                // those views keep their bare labels.
                if (actPrice != null && actPrice != "0") {
                    //發票資訊顯示

                    val invoiceTime: String? = fragment.sendGiftData?.get("INVOICE_TIME")
                    // The placeholder stays until INVOICE_TIME holds a value, and only then are
                    // the real number and time read.
                    var invoiceNumber: String? = "開立中"
                    var invoiceTimeText: String? = "開立中"
                    if (!AppUtils.isBlank(invoiceTime)) {
                        //發票日期有值時才使用實際發票資料
                        invoiceNumber = fragment.sendGiftData?.get("INVOICE_NUMBER")
                        invoiceTimeText = fragment.sendGiftData?.get("INVOICE_TIME")
                    }
                    val invoiceType: String? = fragment.sendGiftData?.get("INVOICE_TYPE")
                    var invoiceTypeName = ""
                    // "0" and "1" map to the electronic and donate invoice names, any other code
                    // is shown as it is, and a null type leaves the name empty.
                    if (invoiceType != null) {
                        if (invoiceType == "0") {
                            //電子發票
                            invoiceTypeName = fragment.requireActivity().getString(R.string.invoice_electronic)
                        } else if (invoiceType == "1") {
                            invoiceTypeName = fragment.requireActivity().getString(R.string.invoice_donate)
                        } else {
                            invoiceTypeName = invoiceType
                        }
                    }
                    txt = fragment.binding.invoiceNumberTextView.text as String
                    val invoiceNumberText = txt + " " + invoiceNumber //發票號碼
                    fragment.binding.invoiceNumberTextView.text = invoiceNumberText

                    txt = fragment.binding.invoiceDateTextView.text as String
                    val invoiceNumberDate = txt + " " + invoiceTimeText //發票日期
                    fragment.binding.invoiceDateTextView.text = invoiceNumberDate

                    txt = fragment.binding.invoiceTypeTextView.text as String
                    val invoiceTypeTopRightTag = txt + " " + invoiceTypeName  //發票類型
                    fragment.binding.invoiceTypeTextView.text = invoiceTypeTopRightTag
                }

                // Today's date is formatted as year-month-day so it can be compared as a string
                // with the end date.
                val jobDate = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN).format(Calendar.getInstance().time)
                val expireDateAllText = fragment.sendGiftData?.get("END_DATE")
                var effectiveStartDate = expireDateAllText
                var effectiveEndDate: String? = fragment.sendGiftData?.get("END_DATE")
                if (!AppUtils.isBlank(effectiveEndDate) && expireDateAllText != null) {
                    // END_DATE is expected as "start~end"; a value with no "~" keeps the whole
                    // string as the start date.
                    effectiveStartDate = expireDateAllText.substringBefore("~")
                }
                if (!AppUtils.isBlank(effectiveEndDate)) {
                    // The end date is the text after the first "~", so "A~B" gives "B"; with no
                    // "~" indexOf returns -1, and the whole string is kept.
                    effectiveEndDate = effectiveEndDate?.substring(effectiveEndDate.indexOf("~") + 1)
                }
                //已兌換、已過期、取消交易成功或已超過有效期限時隱藏重送按鈕
                var showResend = (giftExchangedTag != "已兌換" && giftExchangedTag != "已過期" && giftExchangedTag != "取消交易成功"
                        && giftExchangedTag != "已取消交易" && giftExchangedTag != "過期已取消交易"
                        && !AppUtils.isBlank(effectiveEndDate) && jobDate <= effectiveEndDate.toString())
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
                // rows.
                if (showResend) {
                    ViewUtils.setVisibility(View.VISIBLE, fragment.binding.resendButton)
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, fragment.binding.resendButton)
                }
                val carrierTypeTop = fragment.sendGiftData?.get("CARRIER_TYPE")
                if (AppUtils.isBlank(carrierTypeTop)) {
                    ViewUtils.setVisibility(View.GONE, fragment.binding.carrierTypeLinearLayout)
                } else {
                    // Codes A, B and C map to array entries 1 to 3, so entry 0 is never shown
                    // here; any other code is shown as raw text.
                    val carrierArray = fragment.requireActivity().resources.getStringArray(R.array.carrierName)
                    when (fragment.sendGiftData?.get("CARRIER_TYPE")) {
                        "A" -> fragment.binding.carrierTypeTextView.text = carrierArray[1]
                        "B" -> fragment.binding.carrierTypeTextView.text = carrierArray[2]
                        "C" -> fragment.binding.carrierTypeTextView.text = carrierArray[3]
                        else -> fragment.binding.carrierTypeTextView.text = fragment.sendGiftData?.get("CARRIER_TYPE")
                    }
                }

                // Each optional row below is hidden when its value is blank; otherwise its text
                // view gets the raw value.
                if (AppUtils.isBlank(fragment.sendGiftData?.get("CARRIER_ID"))) {
                    ViewUtils.setVisibility(View.GONE, fragment.binding.carrierIdLinearLayout)
                } else {
                    fragment.binding.carrierIdTextView.text = fragment.sendGiftData?.get("CARRIER_ID")
                }

                if (AppUtils.isBlank(fragment.sendGiftData?.get("DONEE_CODE"))) {
                    ViewUtils.setVisibility(View.GONE, fragment.binding.doneeCodeLinearLayout)
                } else {
                    fragment.binding.doneeCodeTextView.text = fragment.sendGiftData?.get("DONEE_CODE")
                }

                if (AppUtils.isBlank(fragment.sendGiftData?.get("DONEE_NAME"))) {
                    ViewUtils.setVisibility(View.GONE, fragment.binding.doneeNameLinearLayout)
                } else {
                    fragment.binding.doneeNameTextView.text = fragment.sendGiftData?.get("DONEE_NAME")
                }
            }

            else -> {
                // Both outcomes are reported through the fragment's error dialog, on failure with
                // a message saying the SMS can be sent again from the send gift info screen.
                val smsState = value as SendGiftSmsAsyncTask.SmsState
                when (smsState) {
                    is SendGiftSmsAsyncTask.SmsState.OnSuccess -> fragment.showErrorDialog(R.string.sendSMSOK)
                    is SendGiftSmsAsyncTask.SmsState.OnError -> fragment.showErrorDialog(R.string.youCanReSendSMSInSendGiftInfo)
                }
            }
        }
    }
}
