/*
 * Routes a dialog button click to one of many screen-specific actions. Each DialogClickDispatcher
 * is built with a target object and an integer case, and onClick casts the target to the type that
 * case expects and runs that case's action. Most cases pop or replace a fragment back stack,
 * restart the app, finish an activity or start work on the target's view model. The location,
 * profile-image and share cases also look at which button was pressed. The caseId and the target's
 * runtime type must agree, because every branch casts without checking, and any caseId outside 0
 * to 28 falls into the friend-share branch.
 */
package app.ui.callbacks

import android.app.AlertDialog
import com.google.android.gms.location.FusedLocationProviderClient
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.account.GroupManager
import app.account.MemberManager
import app.feedback.FeedbackMailer
import files.FileUtils
import app.ui.flow.LocationCallback
import app.util.CommonUtils2
import ui.ViewUtils
import app.voip.VoipTaskThread
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment
import com.ixvinix.talrenor.ui.MPlusSchemeServiceActivity
import com.ixvinix.talrenor.ui.SystemAlertPermissionActivity
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.ChooserBaseAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginHomeFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginTWMFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftPurchaseInfoFragment
import com.ixvinix.talrenor.ui.gift.fragment.SDMPWebViewFragment
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.register.fragment.AppSyncServerFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberPassCodeFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansFriendListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import com.ixvinix.talrenor.ui.share.listener.ShareChatRoomFinishButtonOnClickListener
import com.ixvinix.talrenor.ui.share.listener.ShareFriendsFinishButtonOnClickListener
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchPasswordChangeFragment
import com.ixvinix.talrenor.ui.voip.fragment.InComingCallFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.InsurancePasswordFragment

// Shared dialog click listener; caseId selects which screen's action runs on target.
class DialogClickDispatcher(val target: Any, val caseId: Int) : DialogInterface.OnClickListener {
    /**
     * which is the pressed button or list index; only cases 18 and 22 read it, and dialog is
     * touched only by case 17, which cancels it.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (caseId) {
            0 -> {
                val dialogFragment = target as AppSyncServerFragment
                // The dismiss allows state loss, so it does not throw if the fragment's state was
                // already saved, and it runs before restartApp uses the activity.
                dialogFragment.dismissAllowingStateLoss()
                ViewUtils.restartApp(dialogFragment.requireActivity())
            }
            1 -> {
                // ProfileFragment's class name is passed as the back-stack name to pop to, so the
                // email-change screen unwinds toward the profile entry.
                CommonUtils2.popBackStackByName(
                    (target as EmailChangeFragment).parentFragmentManager,
                    ProfileFragment::class.java.name,
                )
            }
            2 -> {
                val fragment = target as EmailChangeInputFragment
                // Progress is shown before checkEmail starts and takes the typed text as-is;
                // binding must still be non-null here, so the fragment's view has to exist.
                fragment.showProgress(true)
                val emailAddress = fragment.binding!!.etEmail.text.toString()
                fragment.viewModel.checkEmail(fragment.requireContext(), emailAddress)
            }
            3 -> {
                CommonUtils2.popBackStackByName(
                    (target as EmailChangeVerifyFragment).parentFragmentManager,
                    ProfileFragment::class.java.name,
                )
            }
            4 -> {
                val fragment = target as LoginPasswordFragment
                ViewUtils.restartApp(fragment.requireActivity())
            }
            5 -> {
                val fragment = target as PhoneNumberPassCodeFragment
                ViewUtils.restartApp(fragment.requireActivity())
            }
            6 -> {
                // This case goes up through the fragment's navigation controller, not through the
                // fragment-manager helpers the other cases use.
                NavHostFragment.findNavController(target as PhoneNumberRegisterFragment).navigateUp()
            }
            7 -> {
                CommonUtils2.popBackStack((target as CallRecordsFragment).parentFragmentManager)
            }
            8 -> {
                (target as DocumentFileFragment).viewModel.value.cancelDownload()
            }
            9 -> {
                CommonUtils2.popBackStackByName(
                    (target as ForwardMessageChooserFragment).parentFragmentManager,
                    ChatRoomFragment::class.java.name,
                )
            }
            10 -> {
                val activity = target as ShareTargetListActivity
                activity.finish()
            }
            11 -> {
                // Whatever sits in R.id.fragmentArea of the parent manager is replaced by
                // PhoneChangeInputFragment, with null as the last argument.
                CommonUtils2.replaceFragmentByClass(
                    (target as GiftLoginHomeFragment).parentFragmentManager,
                    PhoneChangeInputFragment::class.java,
                    R.id.fragmentArea,
                    null,
                )
            }
            12 -> (target as GiftLoginTWMFragment).clearLoginData()
            13 -> {
                val fragment = target as GiftPurchaseInfoFragment
                // The recipient array holds only the configured feedback address and the second
                // array is empty; the title uses requireActivity, so a detached fragment throws
                // before the mail helper is called.
                val recipients = arrayOf(ServerUrls.feedbackMailAddress)
                val title = fragment.requireActivity().getString(R.string.feedBackTitle)
                FeedbackMailer.sendFeedbackMail(fragment.activity, title, recipients, arrayOf(), false)
            }
            14 -> {
                CommonUtils2.popBackStack((target as SDMPWebViewFragment).parentFragmentManager)
            }
            15 -> {
                (target as View).requestFocus()
            }
            16 -> {
                CommonUtils2.popBackStack((target as FreeSwitchPasswordChangeFragment).parentFragmentManager)
            }
            17 -> {
                val fragment = target as InComingCallFragment
                // The intent opens this app's details page in system settings; fromParts builds an
                // opaque URI, so a package named com.example.app becomes package:com.example.app.
                val intent = Intent().apply {
                    action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", fragment.requireActivity().packageName, null)
                }
                fragment.requireActivity().startActivity(intent)
                // The dialog is cancelled after settings is launched, so it is gone when the user
                // comes back.
                dialog?.cancel()
            }
            18 -> {
                val fragment = target as ViewLocationFragment
                // Button 0 reads the last known location and button 1 turns the stored latLng into
                // an address; any other index does nothing.
                if (which == 0) {
                    // Both fine and coarse permission must already be granted; if either is
                    // missing the click does nothing and no permission request is made.
                    if (ContextCompat.checkSelfPermission(
                            fragment.requireContext(),
                            "android.permission.ACCESS_FINE_LOCATION",
                        ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            fragment.requireContext(),
                            "android.permission.ACCESS_COARSE_LOCATION",
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        try {
                            // The LocationCallback built with the fragment and 0 receives whatever
                            // the success listener gets, including a null location when none is
                            // cached; the cast requires fusedLocationProviderClient to hold a
                            // FusedLocationProviderClient.
                            val onLastLocation = LocationCallback(fragment, 0)
                            (fragment.fusedLocationProviderClient as FusedLocationProviderClient).lastLocation
                                .addOnSuccessListener { location -> onLastLocation(location) }
                        } catch (ex: SecurityException) {
                            ex.message
                        }
                    }
                } else if (which == 1) {
                    val binding = fragment.binding!!
                    // The progress layout is shown only when a latLng is known and a lookup starts.
                    val latLng = fragment.latLng
                    if (latLng != null) {
                        binding.progressDialog.progressLayout.visibility = View.VISIBLE
                        fragment.viewModel.latLngToAddress(fragment.requireContext(), latLng)
                    }
                }
            }
            19 -> {
                val fragment = target as FansBlockMemberFragment
                val context = fragment.context
                // A detached fragment has no context, and then the click does nothing.
                if (context != null) {
                    val message = context.resources?.getString(R.string.proccessing)
                    // The task runs ServiceCircleApiProcessor with the processing string as its
                    // progress text, reports to the fragment's apiResultCallBack, and gets true
                    // and the celebrity user id; execute names the method unBlockAllFans.
                    val api = ApiCoroutineTask(
                        ServiceCircleApiProcessor::class.java,
                        message,
                        fragment.apiResultCallBack,
                        true,
                        fragment.celebrityUserId,
                    )
                    api.execute(fragment, "unBlockAllFans")
                }
            }
            20 -> {
                val fragment = target as FansChatRoomListFragment
                // The progress dialog is shown first, then a message with what 2 goes to the
                // fragment's worker handler; case 21 sends the same message without showing
                // progress.
                fragment.showProgressDialog()
                Message.obtain(fragment.workerHanlder, 2).sendToTarget()
            }
            21 -> {
                val fragment = target as FansFriendListFragment
                Message.obtain(fragment.workerHanlder, 2).sendToTarget()
            }
            22 -> {
                val fragment = target as CelebrityProfileFragment
                if (which == 0) {
                    // Button 0 makes a camera image path and asks for camera permission with
                    // request code 1 for that file; the path is asserted non-null.
                    val imageFile = FileUtils.createCameraImagePath(fragment.requireActivity())
                    val activity = fragment.activity as FragmentActivity
                    CommonUtils2.requestCameraPermission(1, fragment, activity, imageFile!!)
                } else if (which == 1) {
                    try {
                        // Button 1 starts an image picker for result with request code 2; if no
                        // app can take the intent, or anything else throws, a short toast is shown
                        // instead.
                        fragment.startActivityForResult(CommonUtils2.createPickImageIntent(), 2)
                    } catch (ex: Exception) {
                        Toast.makeText(fragment.activity, R.string.can_not_find_image_app, Toast.LENGTH_SHORT).show()
                        ex.message
                    }
                }
            }
            23 -> {
                (target as ServiceAgreementChangeDialogFragment).dismissAllowingStateLoss()
            }
            24 -> {
                CommonUtils2.popBackStack((target as MeetHistoryFragment).parentFragmentManager)
            }
            25 -> {
                (target as MPlusSchemeServiceActivity).finish()
            }
            26 -> {
                (target as SystemAlertPermissionActivity).launchMainAndFinish()
            }
            27 -> {
                (target as InsurancePasswordFragment).activity?.finish()
            }
            28 -> {
                val listener = target as ShareChatRoomFinishButtonOnClickListener
                val context = listener.activity
                try {
                    // The selected rooms come from the list's expandable adapter, which must be a
                    // ChatRoomChooserAdapter for the cast to hold.
                    val selectedChatRooms = (listener.listView.expandableListAdapter as ChatRoomChooserAdapter)
                        .selectedList
                    val chatRoomIds = ArrayList<String?>()
                    // A room with no group id is always kept; one with a group id is kept when the
                    // group is not found or has status "1". For example, rooms A (no group), B
                    // (status "1") and C (status "0") give ids [A, B].
                    for (chatRoom in selectedChatRooms) {
                        val groupId = chatRoom.groupId
                        if (!groupId.isNullOrEmpty()) {
                            val group = GroupManager.getInstance().getGroup(context, groupId)
                            // Skip groups that exist but are not in status "1".
                            if (group != null && "1" != group.groupStatus) {
                                continue
                            }
                        }
                        chatRoomIds.add(chatRoom.id)
                    }
                    // An empty selection, or one whose rooms all fail the group check, shows a
                    // blocking notice and returns without starting the share screen.
                    if (chatRoomIds.isEmpty()) {
                        // The notice cannot be cancelled by back or outside touch; the confirm
                        // button has no listener and only closes it.
                        AlertDialog.Builder(context).apply {
                            setCancelable(false)
                            setTitle(R.string.MessagePlusMessage)
                            setMessage(R.string.ChoseChatroomsMin)
                            setPositiveButton(R.string.confirm, null)
                            create()
                            show()
                        }
                        return
                    }

                    // isFromShare is sent as the string "Y", and the shared URIs go in as a
                    // Parcelable list; a null uris passes null through.
                    val intent = Intent(context, MessagePlus::class.java)
                    val bundle = Bundle().apply {
                        putString("isFromShare", "Y")
                        putStringArrayList("chatRoomIds", chatRoomIds)
                        putInt("shareType", listener.shareType)
                        putBoolean("show_chat_room", true)
                        putParcelableArrayList("shareTarget", listener.uris as ArrayList<android.os.Parcelable>?)
                    }
                    intent.putExtras(bundle)

                    // The single-target extras are taken from the selected room whose id survived
                    // the group check.
                    if (chatRoomIds.size == 1) {
                        // The match always exists because each id in chatRoomIds was copied from a
                        // selected room; if two rooms share an id, the first one is used.
                        val sharedRoom = selectedChatRooms.first { it.id == chatRoomIds[0] }
                        if (sharedRoom.hasUserId()) {
                            // A room with a user id passes that member's user id, looked up
                            // through MemberManager, with a null group; any other room passes its
                            // group id with a null user.
                            CommonUtils2.putPushExtras(
                                intent,
                                MemberManager.getInstance()
                                    .getMemberByUserId2(context, sharedRoom.userId)
                                    !!.userId,
                                null,
                            )
                        } else {
                            CommonUtils2.putPushExtras(intent, null, sharedRoom.groupId)
                        }
                    }

                    // Both REORDER_TO_FRONT and CLEAR_TOP are set on the MessagePlus intent, and
                    // the share activity finishes right after starting it, so back does not lead
                    // to the chooser.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context.startActivity(intent)
                    context.finish()
                } catch (ex: Exception) {
                    // Any exception in this case, for example a failed member lookup, ends the
                    // click with no notice and no navigation.
                    ex.message
                }
            }
            else -> {
                // Every caseId not matched above lands here, so target must then be a
                // ShareFriendsFinishButtonOnClickListener.
                val listener = target as ShareFriendsFinishButtonOnClickListener
                // The cast is nullable, so a missing adapter makes the click do nothing, but an
                // adapter of another class throws.
                val adapter: ChooserBaseAdapter<*>? = listener.listView.expandableListAdapter as FriendChooserAdapter?
                if (adapter != null) {
                    val selectedMembers = adapter.selectedList
                    // An empty friend selection shows the same kind of non-cancelable notice as
                    // the room case and starts nothing.
                    if (selectedMembers.size == 0) {
                        val context = listener.activity
                        AlertDialog.Builder(context).apply {
                            setCancelable(false)
                            setTitle(R.string.MessagePlusMessage)
                            setMessage(R.string.ChoseFriendSMin)
                            setPositiveButton(R.string.confirm, null)
                            create()
                            show()
                        }
                    } else {
                        // Otherwise the progress dialog is shown first, then a VoipTaskThread is
                        // started with the listener and the selected members.
                        listener.progressDialog.show()
                        VoipTaskThread(listener, selectedMembers).start()
                    }
                }
            }
        }
    }
}
