/*
 * A single dialog click listener that runs one of many actions, chosen by the integer code given
 * at construction. Each branch casts `target` to the object the action works on and `payload` to
 * the data it needs. That object is usually a fragment, but can also be an activity, helper,
 * broadcast receiver, function, list or member. The branch then calls that object's view model,
 * API task, navigation helper or callback. The caller must pair each code with the matching target
 * and payload types, because a mismatch throws ClassCastException only when the button is clicked.
 * A few branches also read `which`, the clicked button or list index, to choose between options.
 */
package app.ui.callbacks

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

/**
 * A dialog click listener
 *
 * @param actionType selects which action runs when the dialog button is clicked
 * @param payload an instance to be bundled with this listener (such as String or ChatRoom...)
 */
class DialogClickListener(val actionType: Int, val target: Any?, val payload: Any?): DialogInterface.OnClickListener {

	/**
	 * Codes for actionType, numbered 0 through 28 without gaps. Each code has its own branch in
	 * onClick, so the final else branch runs only for values outside this range, such as -1 or 29.
	 * DELETE_CHAT_ROOM works on a HouseKeepingFragment, while chat room deletion through
	 * ChatRoomListFragment is reached only through that else branch.
	 */
	companion object {
		const val DELETE_EMAIL = 0
		const val REMOVE_TRACK = 1
		const val DELETE_CHATROOM_FILE = 2
		const val DELETE_CHAT_MESSAGE = 3
		const val DELETE_MEMBER = 4
		const val DELETE_CHATROOM_SINGLE_FILE = 5
		const val DELETE_DOCUMENT_MEDIA = 6
		const val START_CBX_DIAL = 7
		const val SHOW_CLOUD_PBX_SETTING_VIEW = 8
		const val CHECK_CLOUD_PBX_PASSWORD = 9
		const val CHECK_CLOUD_PBX_PASSWORD_SETTING = 10
		const val START_FREESWITCH_DIAL = 11
		const val CPBX_DIAL_NUMBER_CALL = 12
		const val GOTO_SETTING_PAGE = 13
		const val REQUEST_FAILED_CONFIRM = 14
		const val FANS_CATCH_SAVE_PICTURE = 15
		const val REMOVE_SPEICAL_CHAT_ROOM = 16
		const val REMOVE_FANS_FRIEND = 17
		const val REMOVE_PUSH_MESSAGE = 18
		const val REMOVE_MEET_HISTORY = 19
		const val IMPORT_ENTERPRISE_ADDRESS_BOOK = 20
		const val DELETE_CHAT_ROOM = 21
		const val TOGGLE_NOTIFICATION_SETTING = 22
		const val CHANGE_ROOM = 23
		const val GOTO_PLAY_STORE = 24
		const val DELETE_BULLETIN = 25
		const val REMOVE_FRIEND = 26
		const val ACTIVE_MID = 27
		const val OPEN_RED_ENVELOPE_DETAIL = 28
	}

	/**
	 * Shortcut constructor for GOTO_PLAY_STORE, where the activity is the target and the payload
	 * is the package name to open.
	 */
	constructor(target: FragmentActivity, payload: String): this(GOTO_PLAY_STORE, target, payload)

	/**
	 * Only START_CBX_DIAL, START_FREESWITCH_DIAL, DELETE_CHAT_ROOM and CHANGE_ROOM read `which`.
	 * Only some branches use `dialog`, to cancel or dismiss it themselves.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (actionType) {
			DELETE_EMAIL -> {
				(target as EmailChangeFragment).apply {
					val email = payload as String
					// The progress indicator is shown before the delete request starts.
					showProgress(true)
					viewModel.deleteEmail(requireContext(), email)
				}
			}
			REMOVE_TRACK -> {
				// the builder's own OK-button action: report the view's selection to its callback
				val callback = TrackSelectionDialogBuilder::class.java.getDeclaredField("callback")
						.apply { isAccessible = true }.get(target) as TrackSelectionDialogBuilder.DialogCallback
				val selectionView = payload as TrackSelectionView
				// The disabled flag and the overrides are read from the view at click time, so the
				// callback receives whatever the user last selected.
				callback.onTracksSelected(selectionView.isDisabled, selectionView.overrides)
			}
			DELETE_CHATROOM_FILE -> {
				(target as ChatRoomFragment).apply {
					// deleteFile is the extension from app.ui.ext, called with the fragment as
					// receiver and the payload as a String argument.
					deleteFile(payload as String)
				}
			}
			DELETE_CHAT_MESSAGE -> {
				(target as ChatRoomFragment).apply {
					@Suppress("UNCHECKED_CAST")
					requestDeleteMessage(payload as ArrayList<ImMessage>)
					// The delete request is sent first, then the bottom bar is closed; if
					// bottomFunctionBar is null, the safe call skips the dismiss.
					bottomFunctionBar?.dismiss()
				}
			}
			DELETE_MEMBER -> {
				// In this branch the roles are reversed: target is the Member and payload is the
				// settings panel helper.
				val member = target as Member
				(payload as ChatRoomSettingPanelHelper).apply {
					// the member id is sent with a ",remove" suffix to request removal
					ApiCoroutineTask(UserInfoApiProcessor::class.java,
							fragment.requireContext().getString(R.string.proccessing), listener, true,
							"${member.userId},remove").execute(fragment, "getUserInformation")
				}
			}
			DELETE_CHATROOM_SINGLE_FILE -> {
				(target as DocumentFileFragment).apply {
					vm.deleteFile(payload as DocumentFileData.Child)
				}
			}
			DELETE_DOCUMENT_MEDIA -> {
				(target as DocumentMediaFragment).apply {
					@Suppress("UNCHECKED_CAST")
					viewModel.deleteMessageList(requireContext(), chatRoomId, payload as List<DocumentMedia>)
				}
			}
			START_CBX_DIAL -> {
				(target as CPBXInCallFragment).apply {
					// The call may be null; putParcelable then stores a null entry under
					// BUNDLE_NEW_CALL.
					val call = payload as NewCall?
					// 0: enterprise address book, 1: contacts, 2: dial pad
					when (which) {
						0 -> {
							val bundle = Bundle()
							// Only the address book option also carries the enterprise account id
							// and a SelectOption.
							bundle.putString("bundle_key_enterprise_userId", voipUser.enterpriseAccountId)
							bundle.putParcelable("bundle_key_select_option", SelectOption(3))
							bundle.putParcelable("BUNDLE_NEW_CALL", call)
							// Each option adds its screen into R.id.mainFragmentArea, with this
							// fragment passed as the current one and an empty list as the last
							// argument.
							UiUtils.addFragment(parentFragmentManager, this, EnterpriseAddressBookFragment(),
									R.id.mainFragmentArea, bundle, emptyList())
						}
						1 -> {
							val bundle = Bundle()
							bundle.putParcelable("BUNDLE_NEW_CALL", call)
							UiUtils.addFragment(parentFragmentManager, this, ContactListFragment(),
									R.id.mainFragmentArea, bundle, emptyList())
						}
						2 -> {
							val bundle = Bundle()
							bundle.putParcelable("BUNDLE_NEW_CALL", call)
							UiUtils.addFragment(parentFragmentManager, this, CPBXDialFragment(),
									R.id.mainFragmentArea, bundle, emptyList())
						}
					}
				}
			}
			SHOW_CLOUD_PBX_SETTING_VIEW -> {
				@Suppress("UNCHECKED_CAST")
				(target as (AccountSettingResult<*>) -> Unit).invoke(payload as AccountSettingResult<*>)
			}
			CHECK_CLOUD_PBX_PASSWORD -> {
				(target as CloudPbxPasswordExpiredFragment).apply {
					val password = payload as String?
					if (!EnterprisePreferences.getInstance(requireContext()).isCpbxAccPublic(enterpriseUserId)) {
						if (BiometricManager.from(requireContext())
										.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
							biometricPrompt?.startEncryption(requireContext(), getString(R.string.biometric_cpbx_tip),
									getString(R.string.no), password.orEmpty())
							return
						}
					}
					navigateBack()
				}
			}
			// Same biometric check as CHECK_CLOUD_PBX_PASSWORD, but the fallback pops the back
			// stack of parentFragmentManager instead of calling navigateBack.
			CHECK_CLOUD_PBX_PASSWORD_SETTING -> {
				(target as CloudPbxPasswordFragment).apply {
					val password = payload as String?
					val preferences = EnterprisePreferences.getInstance(requireContext())
					if (!preferences.isCpbxAccPublic(enterpriseUserId)) {
						if (BiometricManager.from(requireContext())
										.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
							biometricPrompt?.startEncryption(requireContext(), getString(R.string.biometric_cpbx_tip),
									getString(R.string.no), password.orEmpty())
							return
						}
					}
					UiUtils.popBackStack(parentFragmentManager)
				}
			}
			START_FREESWITCH_DIAL -> {
				(target as FreeSwitchInCallFragment).apply {
					val call = payload as NewCall?
					// 0: enterprise address book, 1: contacts, 2: dial pad
					when (which) {
						0 -> {
							val bundle = Bundle()
							bundle.putString("bundle_key_enterprise_userId", voipUser.enterpriseAccountId)
							bundle.putParcelable("bundle_key_select_option", SelectOption(3))
							bundle.putParcelable("BUNDLE_NEW_CALL", call)
							UiUtils.addFragment(parentFragmentManager, this, EnterpriseAddressBookFragment(),
									R.id.mainFragmentArea, bundle, emptyList())
						}
						1 -> {
							val bundle = Bundle()
							bundle.putParcelable("BUNDLE_NEW_CALL", call)
							UiUtils.addFragment(parentFragmentManager, this, ContactListFragment(),
									R.id.mainFragmentArea, bundle, emptyList())
						}
						2 -> {
							val bundle = Bundle()
							bundle.putParcelable("BUNDLE_NEW_CALL", call)
							UiUtils.addFragment(parentFragmentManager, this, CPBXDialFragment(),
									R.id.mainFragmentArea, bundle, emptyList())
						}
					}
				}
			}
			CPBX_DIAL_NUMBER_CALL -> {
				(target as VoipDialFragment).apply {
					val number = payload as String
					// The dial field is cleared before calling. Casting null to CharSequence?
					// picks the setText(CharSequence) overload, and binding!! throws if the
					// fragment's view binding is gone.
					binding!!.panelDial.dialPhoneNumber.setText(null as CharSequence?)
					callEnterprise(number)
				}
			}
			GOTO_SETTING_PAGE -> {
				(target as FragmentActivity).apply {
					val gotoSettingPage = payload as PermissionRequester
					// Opens this app's details page in system settings through a
					// "package:<packageName>" URI.
					val intent = Intent()
					intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
					val uri = Uri.fromParts("package",
							packageName, null)
					intent.data = uri
					startActivity(intent)
					// The callback is notified after the settings screen is launched and is then
					// set to null, so it fires at most once per requester. Afterwards the dialog
					// is cancelled.
					gotoSettingPage.callback?.onGotoSetPermission()
					gotoSettingPage.callback = null
					dialog.cancel()
				}
			}
			REQUEST_FAILED_CONFIRM -> {
				(target as PermissionRequester).apply {
					@Suppress("UNCHECKED_CAST")
					callback?.onRequestFailed(payload as ArrayList<String>)
					callback = null
					dialog.cancel()
				}
			}
			FANS_CATCH_SAVE_PICTURE -> {
				(target as FansCatchFragment).apply {
					val bitmap = payload as Bitmap
					// On API 30 (R) and above the QR code is saved directly, and celebrityUserId!!
					// throws if it is null. Below that level, only the storage permission request
					// is made here, with its result handled by QrCodeDialogPermissionCallback.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						vm.saveQRCode(celebrityUserId!!, bitmap)
					} else {
						// older versions need storage permissions before saving
						val fragmentActivity = activity as FragmentActivity
						val permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.WRITE_EXTERNAL_STORAGE")
						PermissionRequester.requestPermissions(fragmentActivity, permissions,
								activity?.getString(R.string.permission_storage_tip),
								QrCodeDialogPermissionCallback())
					}
				}
			}
			REMOVE_SPEICAL_CHAT_ROOM -> {
				(target as FansChatRoomListFragment).apply {
					val chatRoom = payload as ChatRoom?
					showProgressDialog()
					// The progress dialog is shown first, then a message carrying the chat room as
					// obj is posted to the fragment's worker handler, so removal runs on that
					// handler's thread.
					Message.obtain(workerHanlder, 1, chatRoom).sendToTarget()
				}
			}
			REMOVE_FANS_FRIEND -> {
				(target as FansFriendListFragment).apply {
					val member = payload as Member
					// If the fragment is detached, context is null and nothing happens. Otherwise
					// the request argument is "<memberUserId>,<celebrityUserId>".
					val context = context
					if (context != null) {
						ApiCoroutineTask(ServiceCircleApiProcessor::class.java,
								context.resources.getString(R.string.proccessing), deleteFriendCallback, true,
								"${member.userId},${celebrityUserId}").execute(this, "deleteFansFriend")
					}
				}
			}
			REMOVE_PUSH_MESSAGE -> {
				(target as MessagePlusBroadcastReceiver).apply {
					val notification = payload as PushNotification
					// The receiver supplies the activity whose back stack is rearranged; the
					// change depends on notification.type.
					val mainActivity = activity
					val supportFragmentManager = mainActivity.supportFragmentManager
					val rule: ShowServiceCircleRule = ListUtils.getShowServiceCircleRule(mainActivity.applicationContext)
					val celebrityPreferences = CelebrityPreferences.getInstance(mainActivity.applicationContext)
					when (notification.type) {
						1 -> {
							// Manager accounts are stored as one "@"-joined string, so "a@b"
							// splits to ["a", "b"], and a null value becomes "", which splits to
							// [""]. notification.data must be a String here.
							val celebrityIds = celebrityPreferences.celebrityManagerAccounts.orEmpty().split("@")
							// Checks run in order. If management is hidden, the back stack is
							// cleared and the first tab selected. Otherwise, if data is a manager
							// account, the stack pops back to CelebrityFunctionFragment. Otherwise
							// it pops back to CelebrityChooserFragment.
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
						// Notification types other than 1, 2 and 3 cause no navigation.
						3 -> {
							UiUtils.clearBackStack(mainActivity.supportFragmentManager)
							mainActivity.selectFirstTab()
						}
					}
				}
			}
			REMOVE_MEET_HISTORY -> {
				(target as MeetHistoryFragment).apply {
					val link = payload as PersonalMeetLink
					showLoading()
					// Five fields of the meet link identify the meeting to delete.
					vm.deleteMeet(link.eaId, link.scheduleMember, link.meetId, link.scheduleTime, link.meetingName)
				}
			}
			IMPORT_ENTERPRISE_ADDRESS_BOOK -> {
				(target as EnterpriseAddressBookFragment).apply {
					val view = payload as View
					val progressLayout = binding!!.progressLayout
					progressLayout.visibility = View.VISIBLE
					// The selected keys come from the adapter; if the adapter is null, null is
					// passed to processMemberList.
					viewModel.processMemberList(view.context, addressBookAdapter?.getSelectKeySet())
				}
			}
			DELETE_CHAT_ROOM -> {
				@Suppress("UNCHECKED_CAST")
				val periods = target as ArrayList<String>
				(payload as HouseKeepingFragment).apply {
					// the last entry clears the whole chat history
					if (which < periods.size - 1) {
						// The label is lowercased with the default locale, and a trailing "ago" is
						// removed together with the character before it. For example, "3 Days Ago"
						// becomes "3 days ago" and then "3 days".
						var period = periods[which].lowercase(Locale.getDefault())
						if (period.endsWith("ago")) {
							period = period.substring(0, period.length - 4)
						}
						val context = activity
						if (context != null) {
							val builder = AlertDialog.Builder(context).setTitle(R.string.app_name)
							val tip = context.getString(R.string.clear_special_chat_history_tip)
							// The period is inserted into the tip's format string. Confirming runs
							// ConfirmActionClickListener with the clicked index, so with four
							// labels, indexes 0 to 2 reach this path and index 3 takes the else
							// path.
							builder.setMessage(String.format(tip, period))
									.setNegativeButton(R.string.cancel, null)
									.setPositiveButton(R.string.confirm, ConfirmActionClickListener(this, which, 1))
									.create().show()
						}
					} else {
						// Any exception while building or showing the whole-history confirmation
						// is caught and discarded, so the click simply has no effect.
						try {
							val context = activity
							if (context != null) {
								val builder = AlertDialog.Builder(context)
								builder.setTitle(R.string.MessagePlusMessage)
								builder.setMessage(R.string.settingsClearChatHistoryConfirm)
								builder.addPositiveButton(R.string.confirm, HouseKeepingCallback(this, 1))
								builder.addNegativeButton(R.string.cancel, LambdaDispatcher(4))
								builder.create().show()
							}
						} catch (e: Exception) {
							e.message
						}
					}
				}
			}
			TOGGLE_NOTIFICATION_SETTING -> {
				(target as NotificationSettingFragment).apply {
					// The CompoundButton is used only for its context's package name. A failure to
					// start the settings screen is caught, and the finally block dismisses the
					// dialog in every case.
					val view = payload as CompoundButton
					try {
						// the app's page of the system notification settings
						startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
								.putExtra(Settings.EXTRA_APP_PACKAGE, view.context.packageName))
					} catch (e: Exception) {
						e.message
					} finally {
						dialog.dismiss()
					}
				}
			}
			CHANGE_ROOM -> {
				(target as TestToolFragment).apply {
					@Suppress("UNCHECKED_CAST")
					val chatRooms = payload as List<ChatRoom>
					// `which` indexes the room list directly, so an index outside the list throws.
					// The room is then read back from the helper before its name is shown.
					autoSendChatHelper!!.chatRoom = chatRooms[which]
					val chatRoom = autoSendChatHelper!!.chatRoom
					if (chatRoom != null) {
						binding!!.chatRoomText.setText(chatRoom.displayName)
					}
					dialog.dismiss()
				}
			}
			GOTO_PLAY_STORE -> {
				val appPackageName = payload as String
				val context = target as FragmentActivity
				val intent = Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
				if (intent.resolveActivity(context.packageManager) != null) {
					context.startActivity(intent)
				}
			}
			DELETE_BULLETIN -> {
				(target as BulletinListFragment).apply {
					val bulletinId = (payload as Bulletin).id
					// The progress layout is shown before the delete request, which uses the
					// fragment's target id and the bulletin's id.
					val progressLayout = binding!!.progressDialog.progressLayout
					progressLayout.visibility = View.VISIBLE
					viewModel.deleteBulletin(requireContext(), getTargetId(), bulletinId)
				}
			}
			REMOVE_FRIEND -> {
				(target as FriendListFragment).apply {
					// Only the member's userId is passed to removeFriend.
					removeFriend((payload as Member).userId)
				}
			}
			ACTIVE_MID -> {
				(target as MPlusIdCreateFragment).apply {
					val mid = payload as String
					// The keyboard is hidden before the request. This task form takes no processor
					// class, uses the fragment as its listener and runs "createMpId" with the
					// typed id.
					UiUtils.hideKeyboard(requireActivity(), binding!!.createMidEditText)
					ApiCoroutineTask(getString(R.string.proccessing), this, true, mid)
							.execute(this, "createMpId")
				}
			}
			OPEN_RED_ENVELOPE_DETAIL -> {
				(target as SoltaRelOperationHelper).openRedEnvelopeDetail(payload as String)
			}
			else -> {
				(target as ChatRoomListFragment).apply {
					// Any code outside 0 to 28 reaches this branch, which requires a
					// ChatRoomListFragment target and a ChatRoom payload.
					viewModel.deleteChatRoom(requireContext(), payload as ChatRoom)
				}
			}
		}
	}

}
