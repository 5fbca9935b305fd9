/*
 * Holds one campaign: fixed fields from the constructor plus mutable lists of messages and target
 * members, and a target count. Messages are built through addMessage, which ties each file name to
 * the campaign id. They are read back by the type queries and the display label. The object
 * travels between components as a Parcelable, and the secondary constructor reads fields in the
 * exact order writeToParcel writes them.
 */
package com.ixvinix.talrenor.ui.servicecircle.component

import android.os.Parcel
import android.os.Parcelable
import app.chat.Member
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable

data class Campaign(
    val id: String,
    val status: String,
    val createUserId: String,
    val createFrom: String,
    val sendTime: Long,
    val targetType: Int
) : Parcelable {

    companion object {
        const val TARGET_TYPE_ALL_FANS = 0
        const val TARGET_TYPE_FANS_FRIEND = 1
        const val TARGET_TYPE_NOT_DEF = -1

        const val STATUS_EDITABLE = "U"

        @JvmField
        val CREATOR: Parcelable.Creator<Campaign> = object : Parcelable.Creator<Campaign> {
            override fun createFromParcel(parcel: Parcel): Campaign {
                return Campaign(parcel)
            }

            override fun newArray(size: Int): Array<Campaign?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Reads the six constructor fields, then targetNumber, then the message list, mirroring
     * writeToParcel; a change to one order must be made in the other, or values land in the wrong
     * fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readLong(),
        parcel.readInt()
    ) {
        targetNumber = parcel.readInt()
        // Fills messageList in place; property initializers run in the primary constructor before
        // this body, so the list already exists here.
        parcel.readParcelableList(messageList, CampaignMessage::class.java.classLoader)
    }

    var targetNumber = 0
    val targetMember = arrayListOf<MemberInfoParcelable>()
    val messageList = arrayListOf<CampaignMessage>()

    /**
     * Appends a non-local message whose stored file name is prefixed with the campaign id, so id
     * "c1" and fileName "a.jpg" give "c1_a.jpg".
     */
    fun addMessage(type: String, content: String, fileName: String) {
        val campaignMessage = CampaignMessage(type, false)
            .apply {
                this.content = content
                this.fileName = id + "_" + fileName
            }
        messageList.add(campaignMessage)
    }

    /**
     * only use for text message's content
     */
    val firstTextMessageContent: String?
        get() = messageList.find { it.type == CampaignMessage.TYPE_TEXT }?.content

    /**
     * Returns the first photo-type message in list order, or null.
     */
    fun getFirstPhotoMessage(): CampaignMessage? {
        for (item in messageList) {
            if (item.type == CampaignMessage.TYPE_PHOTO) {
                return item
            }
        }
        return null
    }

    fun addTargetMember(member: Member) {
        val memberInfoParcelable = MemberInfoParcelable(member)
        targetMember.add(memberInfoParcelable)
    }

    fun addTargetMember(memberInfoParcelable: MemberInfoParcelable) {
        targetMember.add(memberInfoParcelable)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order here must match the Parcel constructor: four strings, sendTime, targetType,
     * targetNumber, then messages.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(status)
        parcel.writeString(createUserId)
        parcel.writeString(createFrom)
        parcel.writeLong(sendTime)
        parcel.writeInt(targetType)
        parcel.writeInt(targetNumber)
        parcel.writeParcelableList(messageList, flags)
    }

    override fun toString(): String {
        return "Campaign(id='$id', status='$status', createUserId='$createUserId', createFrom='$createFrom', sendTime='$sendTime', targetType='$targetType')"
    }

    fun hasPhotoMessage(): Boolean {
        if (messageList.isEmpty()) {
            return false
        }
        for (item in messageList) {
            if (item.type == CampaignMessage.TYPE_PHOTO) {
                return true
            }
        }
        return false
    }

    fun hasTextMessage(): Boolean {
        if (messageList.isEmpty()) {
            return false
        }
        for (item in messageList) {
            if (item.type == CampaignMessage.TYPE_TEXT) {
                return true
            }
        }
        return false
    }

    /**
     * Joins one label per message with the default ", " separator, so a photo then a text yields
     * two labels in that order; a type outside the four known ones adds an empty entry.
     */
    val displayMessageType: String get() {
        return messageList.joinToString { item ->
            when (item.type) {
                CampaignMessage.TYPE_PHOTO -> {
                    "1則圖片"
                }
                CampaignMessage.TYPE_TEXT -> {
                    "1則文字"
                }
                CampaignMessage.TYPE_STICKER -> {
                    "1則貼圖"
                }
                CampaignMessage.TYPE_EP -> {
                    "1則EP"
                }
                else -> {
                    ""
                }
            }
        }
    }

    val isMultiMessage: Boolean get() {
        return messageList.size > 1
    }
}
