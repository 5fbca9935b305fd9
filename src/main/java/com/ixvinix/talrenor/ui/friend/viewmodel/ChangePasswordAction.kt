/*
 * Posts a password change for a bound account and reports the outcome through the view model's
 * changePasswordResult as Loading, then Success or Fail. The form body goes to the member
 * passwordAction endpoint. The XML reply is read event by event into one map per member_return
 * element, and only a fixed set of tags is kept. Those maps are merged into one map, with the
 * message for the current app language stored under the language code itself, and ret_code then
 * decides success.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel


import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.logd
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.ArrayList
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

suspend fun changePasswordAction(viewModel: ChangePasswordFragmentViewModel, bindMplusUID: String, msisdn: String, bindingAccount: String, oldPassword: String, newPassword: String) {
    viewModel.changePasswordResult.emit(ChangePasswordFragmentViewModel.ChangePasswordResult.Loading)

    val passwordActionUrl = ServerUrls.buildUrl(ServerUrls.memberUrls, "member/") + "passwordAction"

    // Text fields are URL-encoded while both passwords go through encodeBase64; confirm_password
    // is sent with no value and binding_action is always "change".
    val passwordActionData = StringBuilder("msisdn=")
        .append(MPlusAccountUtil.encodeURL(msisdn))
        .append("&mplus_uid=")
        .append(MPlusAccountUtil.encodeURL(bindMplusUID))
        .append("&binding_account=")
        .append(MPlusAccountUtil.encodeURL(bindingAccount))
        .append("&binding_password=")
        .append(MPlusAccountUtil.encodeBase64(oldPassword))
        .append("&new_password=")
        .append(MPlusAccountUtil.encodeBase64(newPassword))
        .append("&confirm_password=")
        .append("&binding_action=")
        .append(MPlusAccountUtil.encodeURL("change")).toString()

    // A null reply leaves the parser unset, so nothing is parsed and the flow ends in Fail().
    val passwordActionResult = HttpProcessor.post(passwordActionUrl, passwordActionData)

    // The parser is held in an object so it can be assigned inside the try block and read after
    // it; it stays null if the reply is null or parser setup throws.
    val xmlHandler = object { var parser: XmlPullParser? = null }
    val memberList: MutableList<MutableMap<String, String?>> = ArrayList()
    // Map for the current member_return; text seen before any member_return start lands in this
    // initial map, which is kept only if a member_return end tag follows.
    var inner_nd: MutableMap<String, String?> = hashMapOf()
    // Set at each start tag and cleared at each end tag, so only text directly following a kept
    // tag's start is stored.
    var lastTag = ""
    var isDone = true

    // 沒有回傳內容時沿用原本的 parser
    if (passwordActionResult != null) {
        try {
            val newParser = XmlPullParserFactory.newInstance().newPullParser()
            xmlHandler.parser = newParser
            newParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
            xmlHandler.parser!!.setInput(ByteArrayInputStream(passwordActionResult.toByteArray()), "utf-8")
        } catch (e: XmlPullParserException) {
            "Caught XmlPullParserException: ${e.message}".logd()
        }
    }
    val xmlParser = xmlHandler.parser
    if (xmlParser != null) {
        try {
            var event = xmlParser.eventType
            // Runs until END_DOCUMENT; a parse or read error ends it early through the catch, and
            // any member_return maps already added are kept.
            while (isDone) {
                when (event) {
                    XmlPullParser.START_DOCUMENT -> { }
                    XmlPullParser.START_TAG -> {
                        lastTag = xmlHandler.parser!!.name
                        // A fresh map per member_return keeps values from separate elements apart.
                        if (lastTag.equals("member_return")) inner_nd = hashMapOf()
                    }
                    XmlPullParser.TEXT -> {
                        val value = xmlHandler.parser!!.text
                        // Only these known tags are kept; text under any other tag, including
                        // whitespace after a kept tag closes (lastTag is cleared there), overwrites
                        // nothing.
                        if (lastTag.equals("ret_code")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("ret_msg_en")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("ret_msg_zh")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("ret_msg_cn")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("BlockedUsers")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("mplus_uid")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("msisdn")) {
                            inner_nd[lastTag] = value
                        }
                        if (lastTag.equals("binding_account")) {
                            inner_nd[lastTag] = value
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (xmlHandler.parser!!.name.equals("member_return"))
                            // For example,
                            // <member_return><ret_code>0</ret_code><ret_msg_en>OK</ret_msg_en></member_return>
                            // adds {ret_code=0, ret_msg_en=OK}.
                            memberList.add(inner_nd)
                        lastTag = ""
                    }
                    XmlPullParser.END_DOCUMENT -> {
                        isDone = false
                    }
                }
                event = xmlHandler.parser!!.next()
            }
        } catch (e: XmlPullParserException) {
            "Caught XmlPullParserException: ${e.message}".logd()
        } catch (e: IOException) {
            "Caught IOException: ${e.message}".logd()
        }
    }

    // 合併語系的回傳訊息
    val changePasswordResultMap = hashMapOf<String, String?>()
    // With language "en", ret_msg_en is stored under "en" while ret_msg_zh keeps its own key; maps
    // merge in list order, so a later member_return overwrites equal keys.
    AppPreferences.getLanguage().let { currentLanguage ->
        memberList.forEach { tempMap ->
            tempMap.keys.forEach { key ->
                val value = tempMap[key]
                if(key.contains(currentLanguage)){
                    changePasswordResultMap[currentLanguage] = value
                }else{
                    changePasswordResultMap[key] = value
                }
            }
        }
    }

    val returnCode = changePasswordResultMap["ret_code"]
    val returnMsg = changePasswordResultMap[AppPreferences.getLanguage()]

    // Covers an empty or unparsable reply as well as one lacking both values.
    if(returnCode == null && returnMsg == null) {
        viewModel.changePasswordResult.emit(ChangePasswordFragmentViewModel.ChangePasswordResult.Fail())
        return
    }

    // Only ret_code "0" is success; a "0" without a message for the current language succeeds
    // with an empty message.
    if (returnCode == "0") {
        viewModel.changePasswordResult.emit(ChangePasswordFragmentViewModel.ChangePasswordResult.Success(returnMsg ?: ""))
    } else {
        viewModel.changePasswordResult.emit(ChangePasswordFragmentViewModel.ChangePasswordResult.Fail(returnMsg))
    }
}
