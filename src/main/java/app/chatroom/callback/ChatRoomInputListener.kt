/*
 * Handles a ChatRoomFragment's input events: dialing a call, applying window insets, inserting
 * keyboard content and finishing an audio recording. The listener keeps no state of its own, so
 * each callback reads and changes the fragment it was built with. The mode argument is read only
 * by onDial, which takes the enterprise-account path for 1 and the ordinary path for any other
 * value. Most callbacks reach the view through binding!!, so they expect the fragment's view to
 * exist.
 */
package app.chatroom.callback

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecorderView
import com.ixvinix.talrenor.ui.chatroom.component.ChatEditText
import com.ixvinix.talrenor.ui.chatroom.component.VoipDialBottomBar
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import app.account.AccountManager2
import app.chat.notify.ChatNotifyHelper
import app.util.AppUtils
import app.voip.CallHelper
import kotlinx.coroutines.launch

class ChatRoomInputListener(private val fragment: ChatRoomFragment, private val mode: Int) :
    ChatEditText.OnKeyboardInputListener, VoipDialBottomBar.OnVoipButtonClickListener, OnApplyWindowInsetsListener,
    AudioRecorderView.OnAudioRecordedListener {
    override fun onDial() {
        // mode
        // 1：企業帳號通話（FreeSwitch / Cloud PBX）
        // 其他：一般通話
        when (mode) {
            1 -> {
                val chatRoom = fragment.chatRoom ?: return
                if (!chatRoom.hasUserId()) {
                    return
                }
                if (fragment.p2pMember == null) {
                    return
                }
                // A blocked member shows the block dialog, and the call is abandoned.
                if (fragment.checkP2pMemberIsBlockAndShowBlockDialog()) {
                    return
                }
                // If the app does not become visible, message 112 goes to the fragment's handler
                // and no call is started.
                if (!AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                    fragment.myHandler.sendEmptyMessage(112)
                    return
                }
                // The property is read again into a local val so that later uses see one non-null
                // value.
                val p2pMember = fragment.p2pMember ?: return
                var enterpriseAccountId: String? = fragment.enterpriseSettings.freeSwitchEnterpriseAccount
                val cpbxEnterpriseAccount = fragment.enterpriseSettings.cpbxEnterpriseAccount
                // isFreeSwitch is fixed before the Cloud PBX fallback below reassigns
                // enterpriseAccountId, so it records only whether the FreeSwitch account was set.
                val isFreeSwitch = enterpriseAccountId != null
                // FreeSwitch wins when both accounts are set, and then only its configuration is
                // checked. An unconfigured account opens its login page and ends the dial, so the
                // user has to dial again after logging in.
                if (enterpriseAccountId != null) {
                    if (!AccountManager2.isFreeSwitchConfigured(fragment.requireContext(), enterpriseAccountId)) {
                        FreeSwitchAccountHelper.openLoginPage(fragment.parentFragmentManager, enterpriseAccountId)
                        return
                    }
                } else if (cpbxEnterpriseAccount != null) {
                    if (!AccountManager2.isCpbxAccountConfigured(fragment.requireContext(), cpbxEnterpriseAccount)) {
                        CloudPBXAccountHelper.openLoginPage(fragment.parentFragmentManager, cpbxEnterpriseAccount)
                        return
                    }
                }
                // When neither account is set, the id stays null and the call still goes ahead
                // with type 4 and no enterprise account.
                enterpriseAccountId = enterpriseAccountId ?: cpbxEnterpriseAccount
                val voipUser =
                    VoipUser.createByMember(if (isFreeSwitch) 5 else 4, p2pMember, true)
                voipUser.enterpriseAccountId = enterpriseAccountId
                // The phone number is taken from the extension field of the member's fans entry for
                // this account; when that entry or field is null, the number is left as
                // createByMember set it.
                var deptId = p2pMember.findFans(enterpriseAccountId)?.extension
                if (deptId != null) {
                    // Only the part after the first '#' is kept. "12#345#6" gives "345", "#77"
                    // gives "77", and "12#" gives "" because Kotlin's split keeps trailing empty
                    // parts.
                    if (deptId.contains("#")) deptId = deptId.split("#")[1]
                    voipUser.phoneNumber = deptId
                }
                CallHelper.startCall(fragment.requireActivity(), voipUser)
            }

            else -> {
                // The checks match mode 1, but here the null-member check comes after the block
                // and visibility checks, and there is no enterprise account or phone-number
                // override.
                val chatRoom = fragment.chatRoom ?: return
                if (!chatRoom.hasUserId()) {
                    return
                }
                if (fragment.checkP2pMemberIsBlockAndShowBlockDialog()) {
                    return
                }
                if (!AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                    fragment.myHandler.sendEmptyMessage(112)
                    return
                }
                if (fragment.p2pMember == null) {
                    return
                }
                val voipUser = VoipUser.createByMember(1, fragment.p2pMember, true)
                CallHelper.startCall(fragment.requireActivity(), voipUser)
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {

        // For a combined type mask, getInsets takes the largest value on each side. The bottom is
        // therefore the keyboard height while the IME is open and the navigation bar height
        // otherwise.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())

        // 設定上方間距（系統列與瀏海高度）
        val layoutParams = fragment.binding!!.root.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = systemBars.top
        fragment.binding!!.root.setLayoutParams(layoutParams)

        // 設定底部間距（系統列或鍵盤高度）
        fragment.binding!!.root.setPadding(
            fragment.binding!!.root.paddingLeft,
            fragment.binding!!.root.paddingTop,
            fragment.binding!!.root.paddingRight,
            systemBars.bottom,
        )
        // When the keyboard appears, any open function panel is hidden and the layout is
        // refreshed. This happens only once the fragment has both sendButtonChanger and chatRoom.
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            if (fragment.sendButtonChanger != null && fragment.chatRoom != null) {
                fragment.hideAllFunctionPanel()
                fragment.refreshLayoutForOrientation()
            }
        }

        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onInputContent(contentUri: Uri?, linkUrl: String?) {
        // While watermarking is forced, keyboard-inserted content is refused with a toast and
        // nothing is sent.
        if (fragment.isForceWatermark) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.force_watermark_not_share), Toast.LENGTH_SHORT).show()
            return
        }
        // Only contentUri is used to send, and a null contentUri sends nothing.
        if (contentUri != null) {
            ChatNotifyHelper.sendMediaByType(
                fragment.requireContext(),
                "@oriimage?",
                fragment.currentChatRoom,
                contentUri,
                fragment.enterpriseSettings.isForceWatermark,
                fragment.chatRoomInfo?.txId
            )
            // After the media is queued, the quote preview is closed so the next message is not
            // sent as a reply.
            fragment.hideQuoteSendLayout()
        }
    }

    override fun onAudioRecordComplete(path: String) {
        // The launch is tied to the view lifecycle, so it is cancelled when the view is destroyed.
        // Reading viewLifecycleOwner throws when the fragment has no view.
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.updateReply(path) }
    }
}
