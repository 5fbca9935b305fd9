package app.coroutine.task

// Out of the build: task 6 moved aside from AppTaskCoroutine.run(). It is an older, local-database
// form of the chat room's recommend-or-download sticker lookup (ChatRoomFragmentViewModel now asks
// the server through ApiProcessor.getRecommendSticker); nothing builds task 6, and it reads message
// fields (stickerSetId, stickerId, serialNumber, type.isSticker) and StickerSet fields (resource,
// isTimeLimited, hideDownload, hideRecommend) that the models do not have.
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.account.MessageManager
import app.chat.Member
import app.chat.notify.ChatMediaUtils
import app.message.sync.MessageSyncHandler
import app.util.AppUtils
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.dao.sticker.StickerDao
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import sticker.StickerInfo
import sticker.StickerSet

class AppTaskCoroutineInternals(
    private var firstParam: Any?,
    private var secondParam: Any?,
    private var thirdParam: Any?,
    private var fourthParam: Any?,
    private var taskType: Int
) {
    fun run(): Any? {
        return when (taskType) {
            6 -> {
                MessageSyncHandler.getInstance()
                val context = firstParam as Context
                val senderId = secondParam as String
                val messageId = thirdParam as String
                LogUtil.logDateFormat
                val stickerLiveData =
                    (fourthParam as ChatRoomFragmentViewModel).recommendOrDownloadSticker as MutableLiveData<StickerSet?>
                // Stays null on every path that finds no usable sticker set, so observers always
                // receive a value, null meaning nothing to recommend or download.
                var resultData: StickerSet? = null
                val message =
                    MessageManager.getInstance().getMessage(context, senderId, messageId)
                if (message != null) {
                    val stickerSetId = message.stickerSetId
                    if (!message.type.isSticker) {
                        message.toString()
                    } else if (TextUtils.isEmpty(message.stickerId) && TextUtils.isEmpty(stickerSetId)) {
                        message.toString()
                    } else {
                        // A set id carried on the message wins; otherwise the set is looked up
                        // from the sticker id, and an empty lookup ends the task with a null
                        // result.
                        val stickerId = if (!AppUtils.isEmpty(stickerSetId)) {
                            stickerSetId
                        } else {
                            val infos = ChatMediaUtils.getStickerItems(context, message.stickerId)
                            if (infos != null && infos.size > 0) {
                                infos[0].setId
                            } else {
                                stickerLiveData.postValue(resultData)
                                return Unit
                            }
                        }
                        if (TextUtils.isEmpty(stickerId)) {
                            message.toString()
                        } else {
                            val stickers: List<StickerSet>? =
                                MessagePlusLegacyDaoHelper.getInstance(context)
                                    .loadStickerlist(
                                        context,
                                        stickerId
                                    )
                            if (stickers != null && stickers.size > 0) {
                                val sticker = stickers[0]
                                // A set without resource data gets it from the stored resource
                                // XMLs; if none can be loaded, the task posts null rather than a
                                // set it cannot display.
                                if (AppUtils.isEmpty(sticker.resource)) {
                                    MessageSyncHandler.getInstance()
                                    val resourceTime =
                                        AppPreferences2.getStickerResourceTime()
                                    var resourceXMLs: ArrayList<StickerInfo?>? =
                                        null
                                    try {
                                        resourceXMLs =
                                            StickerDao.getInstance()
                                                .loadResourceXMLs(
                                                    context,
                                                    "sticker",
                                                    stickerId,
                                                    resourceTime
                                                )
                                    } catch (e: Exception) {
                                        LogUtil.logDateFormat
                                    }
                                    if (resourceXMLs != null && resourceXMLs.size != 0) {
                                        val resourceXML = resourceXMLs[0]
                                        sticker.resource =
                                            resourceXML!!.resource
                                    } else {
                                        stickerLiveData.postValue(resultData)
                                        return Unit
                                    }
                                }
                                val sbn = message.serialNumber
                                // The first eight characters of the serial number are treated as a
                                // date; shorter or empty serials skip the time-limit check and
                                // keep the set's existing flags.
                                if (!TextUtils.isEmpty(sbn) && sbn.length >= 8) {
                                    val nd = sbn.substring(0, 8)
                                    if (sticker.isTimeLimited) {
                                        // The date "99999999" counts the same as a date that
                                        // passes Member.checkDate and hides both download and
                                        // recommend.
                                        if (!Member.checkDate(nd) && "99999999" != nd) {
                                            // When the date fails, only a message with its own set
                                            // id hides download and persists that; otherwise both
                                            // flags are cleared in memory only.
                                            if (!AppUtils.isEmpty(stickerSetId)) {
                                                sticker.hideDownload = true
                                                MessageSyncHandler.getInstance()
                                                try {
                                                    StickerDao.getInstance()
                                                        .updateResourceXMLSHideRecommendAndDownloadbySet(
                                                            context,
                                                            stickerId,
                                                            false,
                                                            true
                                                        )
                                                } catch (e: Exception) {
                                                    LogUtil.logDateFormat
                                                }
                                            } else {
                                                sticker.hideDownload = false
                                                sticker.hideRecommend = false
                                            }
                                        } else {
                                            sticker.hideRecommend = true
                                            sticker.hideDownload = true
                                            MessageSyncHandler.getInstance()
                                            try {
                                                StickerDao.getInstance()
                                                    .updateResourceXMLSHideRecommendAndDownloadbySet(
                                                        context,
                                                        stickerId,
                                                        true,
                                                        true
                                                    )
                                            } catch (e: Exception) {
                                                LogUtil.logDateFormat
                                            }
                                        }
                                    }
                                }
                                sticker.toString()
                                resultData = sticker
                            } else {
                                message.toString()
                            }
                        }
                    }
                }
                stickerLiveData.postValue(
                    resultData
                )
            }

            else -> Unit
        }
    }
}
