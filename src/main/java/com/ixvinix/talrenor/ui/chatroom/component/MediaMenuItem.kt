/*
 * Lists the entries of the chat room media menu. Each entry has a title, an icon, a numeric id and
 * a text color. Entries that need them also carry the Android permissions they require and a tip
 * string resource for those permissions. Entries without permissions keep null and a tip of 0.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talrenor.R
import permission.MediaPermissionsUtils

/**
 * id is separate from ordinal. The ids 0 to 18 each occur once but not in declaration order; for
 * example, GIFT has id 3 but is declared ninth. Code that stores or matches entries by number
 * should use id.
 */
enum class MediaMenuItem(@StringRes val title : Int,
                         @DrawableRes val icon : Int,
                         val id : Int,
                         val textColor : Int = Color.parseColor("#4c4c4c"),
                         val permissions : Array<String>? = null,
                         @StringRes val permissionTipStr : Int = 0) {
    /**
     * These permission arrays and tips are read from MediaPermissionsUtils once, when the enum
     * class is first initialized, and stay fixed afterwards.
     */
    PHOTO_ALBUM(R.string.choose_Photo, R.drawable.std_btn_pic_nor, 0,
        permissions = MediaPermissionsUtils.getSelectPhotoPermission(),
        permissionTipStr = MediaPermissionsUtils.getStoragePermissionTipStr()),
    AUDIO(R.string.shareAudio, R.drawable.std_btn_voice_nor,1,
        permissions = arrayOf("android.permission.RECORD_AUDIO"),
        permissionTipStr = R.string.permission_microphone_tip),
    TAKE_PHOTO(R.string.takeAPictureOrVideo, R.drawable.std_btn_camera_nor,2,
        permissions = arrayOf("android.permission.CAMERA"),
        permissionTipStr = R.string.permission_camera_tip),
    LOCATION(R.string.shareLocation, R.drawable.std_btn_loc_nor, 4,
        permissions = arrayOf("android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"),
        permissionTipStr = R.string.permission_location_tip),
    CHAT(R.string.messageBroadCastTypeText, R.drawable.std_btn_chat,5),
    STICKER(R.string.messageBroadCastTypeSticker, R.drawable.std_btn_sticker, 6),
    VIDEO_ALBUM(R.string.choose_video, R.drawable.std_btn_video_nor, 7,
        permissions = MediaPermissionsUtils.getSelectVideoPermissions(),
        permissionTipStr = MediaPermissionsUtils.getStoragePermissionTipStr()),
    TAKE_VIDEO(R.string.record_video, R.drawable.std_btn_shoot_nor,8,
        permissions = arrayOf("android.permission.CAMERA","android.permission.RECORD_AUDIO"),
        permissionTipStr = R.string.permission_microphone_camera_tip),
    GIFT(R.string.sendGift, R.drawable.std_btn_gift_nor,3),
    /**
     * P2P_CONFERENCE and CONFERENCE share a title and an icon and differ only by id, so the
     * constant or its id is what tells them apart.
     */
    P2P_CONFERENCE(R.string.conference, R.drawable.std_btn_meeting, 10),
    CONFERENCE(R.string.conference, R.drawable.std_btn_meeting, 11),
    DIAL_PAD(R.string.dial_pad, R.drawable.std_btn_dialpad, 13),
    VIDEO_CALL(R.string.video_call, R.drawable.std_btn_meeting, 12),
    RED_ENVELOPE(R.string.send_red_envelope, R.drawable.std_btn_red_envelope_nor, 14),
    PAYMENT(R.string.payment, R.drawable.std_btn_payment_nor, 15),
    TAKE_FILE(R.string.send_file, R.drawable.std_btn_file_nor, 9),
    SCHEDULE_CAMPAIGN(R.string.schedule, R.drawable.std_btn_reserve_nor, 16),
    PULL_CALL(R.string.pull_call, R.drawable.std_btn_transfer_nor, 17),
    MEET(R.string.mplusMeet, R.drawable.std_btn_meet_nor, 18)
    ;
    @JvmField
    var enable = true
}
