package app.ui.callbacks

// Out of the build: DialogClickListener's REMOVE_PUSH_MESSAGE branch, which only the left-out
// MessagePlusBroadcastReceiver builds (its celebrity/fans removal dialogs).
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.biometric.BiometricManager
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.TrackSelectionDialogBuilder
import androidx.media3.ui.TrackSelectionView
import app.account.ShowServiceCircleRule
import app.bulletin.Bulletin
import app.callbacks.ConfirmActionClickListener
import app.callbacks.HouseKeepingCallback
import app.callbacks.LambdaDispatcher
import app.chat.ChatRoom
import app.chat.Message2 as ImMessage
import app.chat.Member
import app.chatroom.history.AccountSettingResult
import callbacks.PermissionRequester
import app.push.PushNotification
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import app.ui.ext.deleteFile
import app.ui.ext.showLoading
import com.ixvinix.talrenor.util.FragmentNavigator as UiUtils
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo as DocumentMedia
import util.ListUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.api.json.PersonalMeetLink
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.receiver.MessagePlusBroadcastReceiver
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.fragment.MPlusIdCreateFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansFriendListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchPermissionListener as QrCodeDialogPermissionCallback
import com.ixvinix.talrenor.ui.voip.component.NewCall
import com.ixvinix.talrenor.ui.voip.fragment.CPBXDialFragment
import com.ixvinix.talrenor.ui.voip.fragment.CPBXInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment
import java.util.Locale

class DialogClickListenerUnused(val actionType: Int, val target: Any?, val payload: Any?) {
	fun onClick(dialog: android.content.DialogInterface?, which: Int) {
		when (actionType) {
			REMOVE_PUSH_MESSAGE -> {
				(target as MessagePlusBroadcastReceiver).apply {
					val notification = payload as PushNotification
					val mainActivity = activity
					val supportFragmentManager = mainActivity.supportFragmentManager
					val rule: ShowServiceCircleRule = ListUtils.getShowServiceCircleRule(mainActivity.applicationContext)
					val celebrityPreferences = CelebrityPreferences.getInstance(mainActivity.applicationContext)
					// Notification types other than 1, 2 and 3 leave the navigation unchanged.
					when (notification.type) {
						1 -> {
							val celebrityIds = celebrityPreferences.celebrityManagerAccounts.orEmpty().split("@")
							// When the celebrity feature is off, the whole stack is cleared and
							// the main page is reset, instead of returning to a celebrity screen
							// that no longer applies.
							if (!rule.showManagement) {
								UiUtils.clearBackStack(supportFragmentManager)
								mainActivity.selectFirstTab()
							} else if (celebrityIds.contains(notification.data as String)) {
								UiUtils.popBackStackTo(supportFragmentManager, CelebrityFunctionFragment::class.java.name)
							} else {
								UiUtils.popBackStackTo(supportFragmentManager, CelebrityChooserFragment::class.java.name)
							}
						}
						2 -> {
							if (!rule.showFansChat) {
								UiUtils.clearBackStack(mainActivity.supportFragmentManager)
								mainActivity.selectFirstTab()
							} else {
								UiUtils.popBackStackTo(supportFragmentManager, CelebrityChooserFragment::class.java.name)
							}
						}
						3 -> {
							UiUtils.clearBackStack(mainActivity.supportFragmentManager)
							mainActivity.selectFirstTab()
						}
					}
				}
			}
		}
	}
}
