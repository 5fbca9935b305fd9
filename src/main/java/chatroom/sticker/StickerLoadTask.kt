/*
 * Runs one of three suspend jobs chosen by type, casting its loosely typed arguments in each
 * branch. Type 0 decodes a sticker bitmap into an ImageView. Type 1 queries group members while a
 * progress bar shows. Any other type forwards one flow from an array into a shared channel. load
 * returns a status or query result for type 1 and Unit otherwise.
 */
package chatroom.sticker

import android.content.Context
import android.widget.ImageView
import app.friend.ui.ProgressBarVisibilitySuspend
import app.util.AppUtils
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.servicecircle.component.ScheduleCampaignEditHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

/**
 * The meaning of each parameter depends on type; for example, stickerName is the decode argument
 * in branch 0 and the flow index in the last branch.
 */
class StickerLoadTask(
    private val type: Int,
    private val helper: Any?,
    private val stickerName: Int,
    private val sticker: Any?,
    private val v: Any?
) {



    suspend fun load(): Any? {

        when (type) {
            0 -> {
                // sticker normal image
                val bitmap = (helper as ScheduleCampaignEditHelper).decodeSticker(sticker as String?, stickerName)
                // A null bitmap or a null view leaves the view as it was.
                if (bitmap != null) {
                    (v as ImageView?)?.let { imageView ->
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
            1 -> {
                // query the group members


                val temp = v as AllInOnePagerFragment

                // A fragment that is not attached has no context, so the block is skipped and -1
                // is returned.
                val oldContext: Context? = temp.context


                oldContext?.also { theContext ->
                    if (!AppUtils.waitUntilAppVisible(theContext)) {
                        // This value means the app never became visible, so neither the progress
                        // bar nor the query ran.
                        return 999999
                    }

                    // 顯示progressbar
                    withContext(
                        Dispatchers.Main,
                        ProgressBarVisibilitySuspend(temp, null, 0) as suspend CoroutineScope.() -> Unit
                    )
                    try {
                        val queryResult = UserInfoApiProcessor.queryMembers(theContext, sticker as String)
                        if (queryResult != 0) {
                            val date = LogUtil.logDateFormat
                        }
                        return queryResult
                    } finally {
                        // The progress bar is hidden whether the query returns or throws.
                        withContext(
                            Dispatchers.Main,
                            ProgressBarVisibilitySuspend(temp, null, 1) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                return -1
            }
            else -> {
                // forward one flow's values to the shared channel
                val counter = sticker as AtomicInteger
                val channel = v as SendChannel<Pair<Int, Any?>>
                val aryLinks = helper as Array<Flow<Any?>>
                try {
                    // Each value is tagged with its flow index so the receiver can tell sources
                    // apart; send suspends while the channel is full.
                    aryLinks[stickerName].collect { value ->  channel.send(stickerName to value)}
                } finally {
                    if (counter.decrementAndGet() == 0) channel.close()
                }
            }
        }

        return  Unit
    }
}
