/*
 * Shows a grid of chat attachment actions over a container the caller supplies, and reports taps
 * back through OnMediaMenuClickListener. A caller either passes one of the MEDIA_MENU_TYPE_*
 * values, which getMediaMenus turns into a fixed item list, or passes the list directly. show then
 * inflates the layout, wires MediaMenuAdapter into a four-column grid, sizes it and attaches it.
 * The binding field is the shared visibility state: show sets it, while dismiss removes the root
 * from parentView and clears both. A tap runs a storage check for media items and a permission
 * request for items that list permissions, then fires onMediaMenuClick and dismisses.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.PermissionRequester
import app.dialog.DialogHelper
import app.feedback.StorageMountChecker
import app.util.AppUtils
import app.util.CommonUtils2
import callbacks.ListRequestListener
import com.talrenor.R
import com.talrenor.databinding.MediaMenuBinding
import com.ixvinix.talrenor.ui.chatroom.adapter.MediaMenuAdapter
import util.ListUtils

/**
 * mContext must be a FragmentActivity whenever an item with permissions is tapped, because the
 * permission request casts it. isAttachParent decides whether the root is attached with full-size
 * params.
 */
class MediaMenu(private val mContext: Context, private val mOnMediaMenuClickListener: OnMediaMenuClickListener, private val isAttachParent: Boolean) {

    /**
     * Holds the container from the last show call; dismiss removes the menu root from it.
     */
    private var parentView: ViewGroup? = null
    private var adapter: MediaMenuAdapter? = null
    /**
     * Non-null exactly while the menu counts as shown; isShow and dismiss both key off it.
     */
    private var binding: MediaMenuBinding? = null

    private val storageChecker: StorageMountChecker? = StorageMountChecker(mContext)

    /**
     * Turns true as soon as show inflates the binding, even if parentView was null and nothing got
     * attached.
     */
    fun isShow(): Boolean {
        return binding != null
    }

    fun show(parentView: ViewGroup?, type: Int, isPortraitScreen: Boolean) {
        show(parentView, getMediaMenus(type), isPortraitScreen)
    }

    /**
     * Can be called when nothing is shown: onDismiss then does not fire, and the fields are simply
     * cleared again.
     */
    fun dismiss() {
        if (isShow()) {
            if (parentView != null)
            {
                parentView!!.removeView(binding!!.root)
            }
            mOnMediaMenuClickListener.onDismiss()
        }
        parentView = null
        binding = null
    }

    /**
     * When AppUtils.waitUntilAppVisible reports false, this shows a dialog and returns early with
     * binding still null, so no menu appears and onShow is not called.
     */
    fun show(parentView: ViewGroup?, mediaMenus: ArrayList<MediaMenuItem>, isPortraitScreen: Boolean) {
        if (!AppUtils.waitUntilAppVisible(mContext)) {
            val builder = DialogHelper.createBuilder(mContext, true)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.noNetwork)
            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
            return
        }

        this.parentView = parentView

        // 創建Binding
        binding = MediaMenuBinding.inflate(LayoutInflater.from(mContext))

        // Tapping the root outside the grid items closes the menu.
        binding!!.root.setOnClickListener {
            dismiss()
        }

        // 配置Adapter
        val mediaMenuView: RecyclerView = binding!!.mediaMenuView
        adapter = MediaMenuAdapter(mContext)
        // The grid has four columns, so the twelve P2P items form three rows.
        mediaMenuView.layoutManager = GridLayoutManager(mContext, 4)
        mediaMenuView.adapter = adapter
        // Null or disabled items are ignored, and the menu stays open for them.
        adapter?.setOnItemClickListener { view, item ->
            if (item != null && item.enable) {
                // These five media actions need available storage; if the check fails, the tap is
                // dropped and the menu stays open.
                if (item.id == MediaMenuItem.PHOTO_ALBUM.id ||
                    item.id == MediaMenuItem.AUDIO.id ||
                    item.id == MediaMenuItem.TAKE_PHOTO.id ||
                    item.id == MediaMenuItem.TAKE_VIDEO.id ||
                    item.id == MediaMenuItem.VIDEO_ALBUM.id)
                {
                    if (!checkSDCardExistsAndShowRelatedWarning()) {
                        return@setOnItemClickListener
                    }
                }

                // Items without permissions run the click at once and then close the menu, so
                // binding is still set while the listener handles the click.
                if (item.permissions == null || item.permissions.size == 0) {
                    mOnMediaMenuClickListener.onMediaMenuClick(view, item.id)
                    dismiss()
                } else {
                    // This requires mContext to be a FragmentActivity; the tip text comes from the
                    // item's permissionTipStr resource.
                    PermissionRequester.requestPermissions(mContext as FragmentActivity, item.permissions,
                        mContext.getString(item.permissionTipStr), object : ListRequestListener {
                            override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                                mOnMediaMenuClickListener.onMediaMenuClick(view, item.id)
                                dismiss()
                            }

                            // Denied permissions only close the menu, with no click callback.
                            override fun onRequestFailed(failedList: List<String>) {
                                dismiss()
                            }

                            // A redirect to settings likewise only closes the menu, with no click
                            // callback.
                            override fun onGotoSetPermission() {
                                dismiss()
                            }
                        })
                }
            }
        }
        adapter?.setData(mediaMenus)

        // 調整高度
        val mediaMenuLayoutParams = mediaMenuView.layoutParams as FrameLayout.LayoutParams
        // The height is capped only for long lists. In portrait, more than 12 items gives 2.5 ×
        // 108 = 270 dp; in landscape, more than 8 gives 2.5 × 72 = 180 dp. So the 12-item P2P list
        // keeps its layout height in portrait but is capped at 180 dp in landscape.
        if (isPortraitScreen) {
            if (mediaMenus.size > 12) {
                mediaMenuView.layoutParams.height = CommonUtils2.dpToPx(mContext, 2.5f * 108).toInt()
            }
        } else {
            if (mediaMenus.size > 8) {
                mediaMenuView.layoutParams.height = CommonUtils2.dpToPx(mContext, 2.5f * 72).toInt()
            }
        }
        // mediaMenuLayoutParams is the same params object whose height was just changed; assigning
        // it back makes the view request a new layout.
        mediaMenuView.layoutParams = mediaMenuLayoutParams

        // 顯示
        if (isAttachParent) {
            if (parentView != null)
            {
                parentView.addView(binding!!.root, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

        } else {
            parentView?.addView(binding!!.root)
        }
        // This fires even when parentView is null and nothing was attached.
        mOnMediaMenuClickListener.onShow()
    }

    /**
     * Returns true only when the storage checker reports storage as available.
     */
    private fun checkSDCardExistsAndShowRelatedWarning(): Boolean {
        return storageChecker != null && storageChecker.isStorageAvailable()
    }

    /**
     * Maps a MEDIA_MENU_TYPE_* value to its items in display order. Lists run from 3 items
     * (manager, helper) to 12 (P2P), and an unknown type yields an empty list, so show would build
     * an empty grid.
     */
    fun getMediaMenus(type: Int): ArrayList<MediaMenuItem> {
        when (type) {
            MEDIA_MENU_TYPE_P2P_CHATROOM -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.VIDEO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.TAKE_VIDEO,
                    MediaMenuItem.AUDIO,
                    MediaMenuItem.TAKE_FILE,
                    MediaMenuItem.LOCATION,
                    MediaMenuItem.GIFT,
                    MediaMenuItem.VIDEO_CALL,
                    MediaMenuItem.PAYMENT,
                    MediaMenuItem.RED_ENVELOPE,
                    MediaMenuItem.MEET
                )
            }
            MEDIA_MENU_TYPE_GROUP_CHATROOM -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.VIDEO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.TAKE_VIDEO,
                    MediaMenuItem.AUDIO,
                    MediaMenuItem.TAKE_FILE,
                    MediaMenuItem.LOCATION,
                    MediaMenuItem.CONFERENCE,
                    MediaMenuItem.RED_ENVELOPE,
                    MediaMenuItem.MEET
                )
            }
            MEDIA_MENU_TYPE_BROADCAST -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.CHAT,
                    MediaMenuItem.AUDIO,
                    MediaMenuItem.STICKER,
                    MediaMenuItem.LOCATION
                )
            }
            MEDIA_MENU_TYPE_SCHEDULE -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.CHAT,
                    MediaMenuItem.AUDIO,
                    MediaMenuItem.STICKER
                )
            }
            MEDIA_MENU_TYPE_SCHEDULE_CAMPAIGN -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.CHAT,
                    MediaMenuItem.STICKER
                )
            }
            MEDIA_MENU_TYPE_SERVICE_CIRCLE_CHATROOM -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.TAKE_FILE,
                    MediaMenuItem.LOCATION
                )
            }
            MEDIA_MENU_TYPE_ENTERPRISE_CHATROOM -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.TAKE_FILE,
                    MediaMenuItem.LOCATION,
                    MediaMenuItem.DIAL_PAD,
                    MediaMenuItem.PULL_CALL,
                    MediaMenuItem.P2P_CONFERENCE,
                    MediaMenuItem.MEET
                )
            }
            MEDIA_MENU_TYPE_MANAGER_CHATROOM -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.SCHEDULE_CAMPAIGN
                )
            }
            MEDIA_MENU_TYPE_FANS_CHATROOM -> {
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.VIDEO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.TAKE_VIDEO,
                    MediaMenuItem.AUDIO,
                    MediaMenuItem.LOCATION
                )
            }
            MEDIA_MENU_TYPE_MPLUS_HELPER_CHATROOM -> {
                // M+小幫手
                return ListUtils.newArrayList(
                    MediaMenuItem.PHOTO_ALBUM,
                    MediaMenuItem.TAKE_PHOTO,
                    MediaMenuItem.LOCATION
                )
            }
            else -> {}
        }
        // Reached only for types not matched above.
        return ArrayList()
    }

    /**
     * onShow follows attaching, onDismiss fires only when a shown menu is dismissed, and
     * onMediaMenuClick receives the tapped view and the item's id.
     */
    interface OnMediaMenuClickListener {
        fun onShow()

        fun onDismiss()

        fun onMediaMenuClick(view: View, mediaType: Int)
    }

    companion object {
        /**
         * These are the type values accepted by getMediaMenus and by show with a type argument.
         */
        const val MEDIA_MENU_TYPE_P2P_CHATROOM = 0
        const val MEDIA_MENU_TYPE_GROUP_CHATROOM = 1
        const val MEDIA_MENU_TYPE_BROADCAST = 2
        const val MEDIA_MENU_TYPE_SCHEDULE = 3
        const val MEDIA_MENU_TYPE_SERVICE_CIRCLE_CHATROOM = 4
        const val MEDIA_MENU_TYPE_ENTERPRISE_CHATROOM = 5
        const val MEDIA_MENU_TYPE_MANAGER_CHATROOM = 6
        const val MEDIA_MENU_TYPE_FANS_CHATROOM = 7
        const val MEDIA_MENU_TYPE_SCHEDULE_CAMPAIGN = 8
        const val MEDIA_MENU_TYPE_MPLUS_HELPER_CHATROOM = 9

        /**
         * This is a separate code set from the menu types; both start at 0, so the same number
         * means different things in each set.
         */
        const val MEDIA_TYPE_PHOTO = 0
        const val MEDIA_TYPE_AUDIO = 1
        const val MEDIA_TYPE_TAKE_PHOTO = 2
        const val MEDIA_TYPE_GIFT = 3
        const val MEDIA_TYP_LOCATION = 4
        const val MEDIA_TYPE_CHAT = 5
        const val MEDIA_TYPE_STICKER = 6
        const val MEDIA_TYPE_VIDEO_ALBUM = 7
        const val MEDIA_TYPE_TAKE_VIDEO = 8
        const val MEDIA_TYPE_TAKE_FILE = 9
        const val MEDIA_TYPE_P2P_CONFERENCE = 10
        const val MEDIA_TYPE_CONFERENCE = 11
        const val MEDIA_TYPE_VIDEO_CALL = 12
        const val MEDIA_TYPE_DIAL_PAD = 13
        const val MEDIA_TYPE_RED_ENVELOPE = 14
        const val MEDIA_TYPE_PAYMENT = 15
        const val MEDIA_TYPE_SCHEDULE_CAMPAIGN = 16
        const val MEDIA_TYPE_PULL_CALL = 17
        const val MEDIA_TYPE_MEET = 18
    }
}
