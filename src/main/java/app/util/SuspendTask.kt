/*
 * Parses ping output lines into a formatted address string, loads gift images into a view model,
 * and resolves member ids into a sorted member list. parseLogLine keeps state between calls in the
 * CacheEditor it is given, so the PING line must be fed before the bytes-from reply lines for the
 * stored target to be used. loadGiftImage rebuilds a missing or empty media file from the message
 * before decoding it, then posts the bitmap or null. parserListLogic looks ids up twice, the
 * second time after passing the unresolved ones to the view model.
 */
package app.util

import android.content.Context
import android.graphics.BitmapFactory
import app.account.MemberManager
import app.chat.Member
import app.chat.Message2
import app.coroutines.CoroutineTask
import app.coroutines.ContactSorter
import app.chat.notify.ChatMediaUtils
import files.FileUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberFragmentViewModel
import kotlinx.coroutines.coroutineScope
import java.io.File

suspend fun parseLogLine(
    sourceString: String,
    editor : CacheEditor
) : String? {
    var address: String? = null
    // Format of the result line: the host followed by a placeholder for the looked-up value
    val format: String? = try {
        editor.let { editor ->
            val PING: String = "PING "
            val REGEX_TAIL_PING: String = " 60\\("
            val FROM: String = "From "
            val REGEX_TAIL_FROM: String = ": "
            val BYTE_FROM: String = " bytes from "
            val REGEX_TAIL_BYTE: String = ": "
            if (sourceString.contains(PING)) {
                // Written is set only once: the first PING line stores the text between "PING "
                // and " 60(", so "PING host 60(88)" stores "host", and later PING lines leave it
                // as it is while it is non-empty.
                val value = editor.written as String?
                if (value == null || value.isEmpty()) {
                    editor.written = CacheEditor.extractBetween(editor, sourceString, PING, REGEX_TAIL_PING)
                }
            }
            if (sourceString.contains(FROM)) {
                address = CacheEditor.extractBetween(editor, sourceString, FROM, REGEX_TAIL_FROM)
            } else if (sourceString.contains(BYTE_FROM)) {
                editor.done = true
                address = CacheEditor.extractBetween(editor, sourceString, BYTE_FROM, REGEX_TAIL_BYTE)
                // Use the PING target unless the stored address is its IP
                if ((editor.entry as String?) != CacheEditor.extractIpAddress(editor, editor.written as String?)) {
                    address = editor.written as String?
                }
            }
            if (address != null) address + "%s" else null
        }
    }   catch (e: Throwable) {
        e.message
        val simpleDateFormat = LogUtil.dateFormat
        null
    }
    if (format == null) {
        return null
    }
    return String.format(
        format,
        coroutineScope(CoroutineTask(address, editor, null, 19))
    )
}

suspend fun v.s.loadImageRequest(
    workScope: g0.i,
    target: v.f,
    size: h0.h_2,
    cached: v.j?,
) = c0.i(
    workScope,
    d.a,
    0,
    workScope,
    size,
    target,
    cached != null,
).a()

//------------------------------------------------ 禮物圖片------------------------------------------------
suspend fun loadGiftImage(
    context: Context,
    chatMessage: Message2,
    viewModel: GiftViewerFragmentViewModel,
    itemViewType: Int,
    fileName: String,
    textMessage: String
) {
    val simpleDateFormat = LogUtil.dateFormat
    try {
        // View type 65793 takes its media path from the message text instead of the file name
        val mediaFilePath = if (itemViewType == 65793)
            FileUtils.textMediaPath(context, textMessage)
        else
            FileUtils.mediaPath(context, fileName, "$fileName.jpg")

        val mediaFile = File(mediaFilePath)
        // A file that does not exist or has zero length is regenerated from the message's bitmap
        // and saved at the same path before decoding.
        val mediaFileEmpty = !mediaFile.exists() || mediaFile.length() <= 0
        if (mediaFileEmpty) {
            ImageFileUtil.saveBitmap(
                ChatMediaUtils.getMediaBitmap(context, chatMessage),
                mediaFilePath,
                null
            )
        }
        val bitmap = BitmapFactory.decodeFile(mediaFilePath)
        if (bitmap != null) {
            bitmap.width
            bitmap.height
        }
        viewModel.bitmapData.postValue(bitmap)
    } catch (e: Exception) {
        e.message
        viewModel.bitmapData.postValue(null)
    }
}

suspend fun parserListLogic(
    viewModel: GroupMemberFragmentViewModel,
    entities: ArrayList<String>?,
) : List<Member> {
    // A cleared context reference returns an empty list without any lookups.
    val context : Context = viewModel.contextRef.get() ?: return emptyList()
    val members: MutableList<Member> = mutableListOf()
    val others: StringBuilder = StringBuilder()

    if (entities != null) {
        for (x in entities) {
            val member: Member = MemberManager.getInstance().findMember(context, x) ?: run {
                when {
                    // Unknown ids are joined with "@", so unknown "b" and "c" give "b@c".
                    others.length > 0 -> others?.append("@")?.append(x)
                    else -> others?.append(x)
                }
                null
            } ?: continue
            if (!members.contains(member)) {
                members.add(member)
            }
        }
    }
    // Ids without a local member are resolved first, then looked up again
    if ((others?.length ?: 0) > 0) {
        val orphan = others!!.toString()
        viewModel.parserUserData(orphan)

        val simpleDateFormat = LogUtil.dateFormat
        // "b@c" splits into ["b", "c"]; trailing empty pieces are dropped, and ids that are still
        // unknown are skipped.
        val ids = orphan.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (x in ids) {
            var m = MemberManager.getInstance().findMember(context, x) ?: continue
            if(!members.contains(m)){
                members.add(m)
            }
        }
    }
    // Members are sorted only when at least one was found.
    if (members.size > 0) {
        val sorter = ContactSorter(context, 5)
        members.sortWith(Comparator(sorter))
    }
    return members
}
