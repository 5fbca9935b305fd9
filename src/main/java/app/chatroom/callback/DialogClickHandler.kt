/*
 * Routes clicks from many different dialogs through one DialogInterface.OnClickListener, choosing
 * among ten actions by an integer kind fixed at construction. The three untyped slots extra,
 * target and data carry each action's inputs, and every branch casts them to the types it needs,
 * so a caller must pair each kind with matching argument types or onClick throws
 * ClassCastException. The secondary constructors only reorder or fix these arguments. Kinds 2, 6
 * and 7 use which as a list position; all other kinds ignore it.
 */
package app.chatroom.callback

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.chat.ChatRoom
import app.dialog.DialogHelper
import files.FileUtils
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment
import java.io.Serializable

/**
 * Dialog button click handler; [kind] selects which screen's action runs.
 */
class DialogClickHandler private constructor(
    private val kind: Int,
    private val extra: Serializable?,
    private val target: Any?,
    private val data: Any?
) : DialogInterface.OnClickListener {

    /**
     * Accepts the extra as a String, which is Serializable, so callers need no cast; the argument
     * order matches the primary constructor.
     */
    constructor(kind: Int, extra: String?, target: Any?, data: Any?) :
        this(kind, extra as Serializable?, target, data)

    /**
     * Takes the fragment first and the kind last; the fragment becomes target.
     */
    constructor(fragment: Fragment, data: Any?, extra: Serializable?, kind: Int) :
        this(kind, extra, fragment, data)

    /**
     * Always builds kind 3, with the login name as extra and the password as data.
     */
    constructor(extra: String?, fragment: FreeSwitchLoginFragment, data: String?) :
        this(3, extra as Serializable?, fragment, data)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // The progress dialog is shown before the view model is asked to recall msgId in
            // chatRoom.
            0 -> { // ChatRoomFragment recall dialog
                val fragment = target as ChatRoomFragment
                val chatRoom = data as ChatRoom
                val msgId = extra as String
                fragment.showProgressDialog()
                fragment.chatRoomViewModel.recallMessage(fragment.requireContext(), chatRoom, msgId)
            }
            // The room and group are read from the fragment at click time, not when the dialog was
            // built.
            1 -> { // ChatRoomFragment send file
                val fragment = target as ChatRoomFragment
                val uri = data as Uri
                val path = extra as String?
                FileUtils.sendFile(
                    fragment.requireActivity(),
                    fragment.currentChatRoom,
                    fragment.groupObject,
                    uri,
                    path
                )
            }
            2 -> { // GiftPayFragment invoice city
                val cities = target as Array<String>
                val cityChineseStr = extra as String
                val fragment = data as GiftPayFragment
                // Here which is the tapped row, so this kind must back an item list. Choosing the
                // city already shown changes nothing; a different city updates the label and then
                // simulates a tap on the session field.
                if (cities[which] != cityChineseStr) {
                    fragment.invoiceBinding!!.invoiceCityTextView.text = cities[which]
                    fragment.invoiceBinding!!.invoiceSessionTextView.performClick()
                }
            }
            3 -> { // FreeSwitchLoginFragment login confirm
                val username = extra as String?
                val fragment = target as FreeSwitchLoginFragment
                val password = data as String
                // A null username skips the login call.
                if (username != null) {
                    fragment.viewModel.login(
                        fragment.enterpriseUserId,
                        fragment.getEnterpriseToken(),
                        username,
                        password,
                        fragment.isAccountEditable()
                    )
                }
            }
            4 -> { // VoipDialFragment enterprise dial
                val number = extra as String
                val fragment = target as VoipDialFragment
                val activity = data as FragmentActivity
                // Clears the typed number and stores false for VOIP_ALERT_PHONE_CALL before
                // dialling. apply updates the in-memory preferences at once and writes them to
                // disk in the background.
                fragment.binding!!.panelDial.dialPhoneNumber.text = null
                val editor = VoipPreferences.getInstance(activity).preferences.edit()
                editor.putBoolean("VOIP_ALERT_PHONE_CALL", false)
                editor.apply()
                fragment.callEnterprise(number)
            }
            5 -> { // FansCatchFragment copy URL
                val clipText = extra as String
                val context = target as Context
                val fragment = data as FansCatchFragment
                // After copying, shows a confirmation with a single confirm button that has no
                // listener.
                CommonUtils2.copyToClipboard(context, clipText)
                DialogHelper.showWithButton(
                    AlertDialog.Builder(fragment.context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.copy_url_success),
                    R.string.confirm,
                    null
                )
            }
            6 -> { // EnterpriseAddressBookFragment transfer
                val numbers = target as ArrayList<*>
                val callee = extra as String?
                val fragment = data as EnterpriseAddressBookFragment
                // which indexes the list of transfer numbers. The transfer happens only while
                // fragment.newCall is non-null, and then a null callee throws
                // NullPointerException.
                val number = numbers[which] as String
                val currentCall = fragment.newCall
                if (currentCall != null) {
                    CallHelper.transferOrNewCall(
                        fragment.requireActivity(),
                        fragment,
                        currentCall,
                        callee!!,
                        number
                    )
                }
            }
            7 -> { // ContactListFragment transfer
                val numbers = target as Array<String?>
                val callee = extra as String?
                val fragment = data as ContactListFragment
                val number = numbers[which]
                val currentCall = fragment.newCall
                val activity = fragment.activity
                // Unlike kind 6, this also requires a non-null activity, which is null once the
                // fragment is detached. A null number at which throws.
                if (currentCall != null && activity != null) {
                    CallHelper.transferOrNewCall(activity, fragment, currentCall, callee!!, number!!)
                }
            }
            8 -> { // VideoPlayerFragment open external
                val videoUrl = extra as String?
                val mimeType = data as String?
                val fragment = target as VideoPlayerFragment
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val videoFile = fragment.videoFile
                    // An existing local file takes precedence over the URL, which is passed
                    // through getVideoUrl first. With neither, the intent carries no data.
                    val uri = if (videoFile != null && videoFile.exists()) {
                        FileUtils.getFileUri(fragment.requireActivity(), videoFile)
                    } else if (videoUrl != null) {
                        Uri.parse(fragment.getVideoUrl(videoUrl))
                    } else {
                        null
                    }
                    intent.setDataAndType(
                        uri,
                        if (TextUtils.isEmpty(mimeType)) "video/*"
                        else {
                            if (mimeType != null) mimeType.replace("%2", "/") else null
                        }
                    )
                    fragment.requireContext().startActivity(intent)
                    // Reached only when some app accepted the intent. If startActivity throws
                    // ActivityNotFoundException, the catch skips this line and the dialog stays
                    // open.
                    dialog.cancel()
                } catch (ex: ActivityNotFoundException) {
                    ex.message
                }
            }
            else -> { // GroupApplyAddFragment reject
                // Every kind outside 0 to 8 lands here. The view only supplies a Context, and the
                // group is rejected for the current user's id.
                val fragment = target as GroupApplyAddFragment
                val view = data as View
                val groupObject = extra as GroupObject
                fragment.setProgressVisibility(View.VISIBLE)
                fragment.viewModel.rejectGroup(view.context, groupObject, AppPreferences2.getUserId())
            }
        }
    }
}
