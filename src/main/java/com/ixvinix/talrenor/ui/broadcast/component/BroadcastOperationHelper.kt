/*
 * Turns a tap on the broadcast media menu into a swap of the screen in R.id.fragmentArea, passing
 * along the chosen recipients. openMediaMenu must run first: it stores a copy of the recipients in
 * targets and shows the MediaMenu with this object as its listener. Each later onMediaMenuClick
 * and the photo-selection callback read that stored list. Every route that opens a screen pops the
 * back stack of the host's parent manager and then replaces the fragment area, through
 * startFragment or, for the album chooser, by hand. When forceWatermark is set, album and camera
 * taps get a refusal dialog instead, and both of those routes first check storage through a lazily
 * created checker.
 */
package com.ixvinix.talrenor.ui.broadcast.component

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account.AccountManager2
import app.feedback.StorageMountChecker
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastAudioRecordFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastChatFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastCommonFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastLocationFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastPhotoFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerChooserFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastTakePhotoFragment
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener
import app.dialog.DialogHelper

public class BroadcastOperationHelper : MediaMenu.OnMediaMenuClickListener {

    /**
     * Read once at construction from the account manager; when true, media types 0 and 2 show a
     * refusal dialog instead of opening a screen.
     */
    private val forceWatermark: Boolean
    public val fragment: Fragment
    /**
     * Taken from the host's parent manager, the one that holds the host itself, and every
     * navigation step here goes through it.
     */
    private val fragmentManager: FragmentManager
    /**
     * Built on the first album or camera tap and reused on later taps, since both branches create
     * it only when it is still null.
     */
    private var permissionChecker: StorageMountChecker? = null

    /**
     * Handed to the album chooser. Only the first picked item's uri is forwarded, so the list must
     * not be empty or the index throws IndexOutOfBoundsException.
     */
    private val mOnPhotoSelectListener: OnPhotoSelectListener =
        object : OnPhotoSelectListener {
            public override fun onPhotoSelect(
                sendItemList: List<MediaItem>,
                isOriginal: Boolean,
                isWatermark: Boolean,
                compressRate: Int,
            ) {
                val args = Bundle()
                args.putParcelable(
                    "bundle_key_image_uri",
                    sendItemList[0].uri,
                )
                // targets is read when the callback fires, so it carries the list from the most
                // recent openMediaMenu call.
                args.putParcelableArrayList(
                    BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS,
                    targets,
                )
                startFragment(
                    fragmentManager,
                    BroadcastPhotoFragment::class.java,
                    R.id.fragmentArea,
                    args,
                )
            }
        }

    /**
     * Starts empty and is replaced by a fresh copy on each openMediaMenu call; every opened screen
     * gets it under BUNDLE_KEY_BROADCAST_TARGETS.
     */
    private var targets: ArrayList<MemberInfoParcelable> = ArrayList()


    /**
     * The fragment must be attached, because requireContext throws otherwise; the account check
     * runs here once and is not refreshed later.
     */
    public constructor(fragment: Fragment) {
        this.fragment = fragment
        this.fragmentManager = fragment.getParentFragmentManager()
        this.forceWatermark = AccountManager2.getInstance().hasRegisteredAccount(fragment.requireContext())
    }

    private fun startFragment(
        manager: FragmentManager,
        clazz: Class<*>,
        container: Int,
        bundle: Bundle?,
    ) {
        // Every screen opened through this method pops first and then replaces. The album branch
        // repeats these two steps by hand, so a change to the order here must be mirrored there.
        CommonUtils2.popBackStack(manager)
        CommonUtils2.replaceFragmentByClass(
            manager,
            clazz,
            container,
            bundle,
        )
    }


    public override fun onDismiss() {
        LogUtil.log("BroadcastOperationHelper", "onDismiss")
    }


    /**
     * Chooses the screen by mediaType: 0 album, 1 audio recording, 2 camera, 4 location, 5 text, 6
     * sticker. Any other value matches no branch and does nothing. For example, with
     * forceWatermark true a tap of type 2 shows the refusal dialog and returns, while type 4 still
     * opens BroadcastLocationFragment.
     */
    public override fun onMediaMenuClick(view: View, mediaType: Int) {
        if (forceWatermark && (mediaType == 0 || mediaType == 2)) {
            val message = this.fragment.getString(R.string.force_watermark_cannot_use_function)
            val builder = AlertDialog.Builder(this.fragment.requireContext())
            builder.setCancelable(true)
            builder.setTitle(R.string.app_name)
            builder.setMessage(message)
            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
            return
        }

        when (mediaType) {
            // pick a photo from the album
            0 -> {
                val context = this.fragment.requireContext()
                if (this.permissionChecker == null) {
                    this.permissionChecker = StorageMountChecker(this.fragment.requireContext())
                }
                val checker = this.permissionChecker!!
                // When storage is unavailable the branch simply ends; this code opens no screen
                // and shows no message.
                if (checker.isStorageAvailable()) {
                    val albumFragment = AlbumChooserFragment()
                    // The chooser reports back through mOnPhotoSelectListener, which opens
                    // BroadcastPhotoFragment with the stored targets; the targets are not put into
                    // this bundle.
                    albumFragment.setPhotoListener(this.mOnPhotoSelectListener)
                    val args = Bundle()
                    args.putParcelable(
                        "BUNDLE_KEY_CHOOSE_TYPE",
                        AlbumChooserType.Builder(context)
                            .choiceMode(1)
                            .mediaType(1)
                            .build(),
                    )
                    // The same bundle is set as the fragment's arguments and is also passed to
                    // replaceFragment.
                    albumFragment.setArguments(args)
                    CommonUtils2.popBackStack(this.fragmentManager)
                    CommonUtils2.replaceFragment(this.fragmentManager, albumFragment, R.id.fragmentArea, args)
                }
            }


            // take a photo
            2 -> {
                if (this.permissionChecker == null) {
                    this.permissionChecker = StorageMountChecker(this.fragment.requireContext())
                }
                val checker = permissionChecker!!
                // Like the album branch, the camera screen opens only when the shared checker
                // reports storage as available.
                if (checker.isStorageAvailable()) {
                    val args = Bundle()
                    args.putParcelableArrayList(
                        BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS,
                        targets,
                    )
                    startFragment(
                        this.fragmentManager,
                        BroadcastTakePhotoFragment::class.java,
                        R.id.fragmentArea,
                        args,
                    )
                }
            }


            // record audio
            1 -> {
                // On an x86 device recording is refused with a dialog that can't be cancelled by
                // tapping outside; otherwise the recorder screen opens with the targets.
                if (CommonUtils2.isX86Device()) {
                    val builder = AlertDialog.Builder(this.fragment.requireContext())
                    builder.setCancelable(false)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(R.string.device_not_support_audio_msg)
                    builder.setPositiveButton(
                        this.fragment.getString(R.string.confirm),
                        null,
                    )
                    builder.create()
                    builder.show()
                    return
                } else {
                    val args = Bundle()
                    args.putParcelableArrayList(
                        BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS,
                        targets,
                    )
                    startFragment(
                        fragmentManager,
                        BroadcastAudioRecordFragment::class.java,
                        R.id.fragmentArea,
                        args,
                    )
                }
            }


            // share location
            4 -> {
                val args = Bundle()
                args.putParcelableArrayList(
                    BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS,
                    targets,
                )
                startFragment(
                    fragmentManager,
                    BroadcastLocationFragment::class.java,
                    R.id.fragmentArea,
                    args,
                )
            }


            // text message
            5 -> {
                val args = Bundle()
                args.putParcelableArrayList(
                    BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS,
                    targets,
                )
                startFragment(
                    fragmentManager,
                    BroadcastChatFragment::class.java,
                    R.id.fragmentArea,
                    args,
                )
            }


            // sticker
            6 -> {
                val args = Bundle()
                args.putParcelableArrayList(
                    BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS,
                    targets,
                )
                startFragment(
                    fragmentManager,
                    BroadcastStickerChooserFragment::class.java,
                    R.id.fragmentArea,
                    args,
                )
            }
        }
    }


    public override fun onShow() {}

    /**
     * Does nothing for a null list. Otherwise it copies the list, so later changes to the caller's
     * list don't reach the screens opened from the menu, and then shows the menu over the host's
     * view. The cast gives null when the host has no view yet.
     */
    public fun openMediaMenu(broadcastTargets: List<MemberInfoParcelable>?) {
        if (broadcastTargets == null) {
            return
        }
        targets = ArrayList(broadcastTargets)
        val mediaMenu = MediaMenu(this.fragment.requireContext(), this, true)
        mediaMenu.show(this.fragment.view as ViewGroup?, 2, true)
    }

    public companion object
}
