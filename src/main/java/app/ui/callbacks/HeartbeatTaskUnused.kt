package app.ui.callbacks

// Out of the build: HeartbeatTask members nothing calls: openGifDecoder (android-gif-drawable's
// decoder, not on the class path), loadCampaignImage (a URI decoder LazyFactory does not have) and
// groupContactsByInitial (an index-letter lookup that exists nowhere).
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.MPlusSchemeServiceActivity
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.component.QnrFileDownloadTask
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomInviteFriendFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.AlbumItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.AlbumChooserFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomRenameFragmentViewModel
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.emoji.viewmodel.EmojiKeypadViewModel
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment
import com.ixvinix.talrenor.ui.schedule.fragment.SchedulePhotoFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleStickerFragment
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleListFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.component.CampaignMessage
import com.ixvinix.talrenor.ui.servicecircle.component.ScheduleCampaignEditHelper
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansChatRoomListFragmentViewModel
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForgetPasswordFragment
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.viewmodel.EnterpriseAccountsChooserFragmentViewModel
import app.account.AccountManager2
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.Member
import app.chat.notify.ChatMediaUtils
import app.chat.notify.PinyinTableLoader
import app.chatroom.history.ErrorResult
import app.chatroom.history.Success
import app.collation.LazyFactory
import files.FileUtils
import app.share.ShareViewModel
import app.support.UpdateVersionChecker
import crypto.StringUtils
import app.util.AppUtils
import app.util.CommonUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.util.Locale
import org.json.JSONObject

class HeartbeatTaskUnused {
    suspend fun openGifDecoder(qualifiedPath: String?, fd: FileDescriptor): Any? {
        var decoder: Any? = null
        // A decoder is attempted only for paths ending in ".gif", compared case-insensitively with
        // Locale.ROOT so device locale rules cannot change the match. Any other path, or an
        // IOException while opening, returns null.
        if (qualifiedPath != null && qualifiedPath.lowercase(
                Locale.ROOT
            ).endsWith(".gif")
        ) {
            try {
                decoder = pl.droidsonroids.gif.d_2(fd)
            } catch (e: IOException) {
            }
        }
        return decoder
    }

    suspend fun loadCampaignImage(message: CampaignMessage, helper: ScheduleCampaignEditHelper): Any? {
        var result: Any? = null
        val metrics = helper.context.resources.displayMetrics
        // The target decode size is two thirds of the screen width, rounded down. For example,
        // 1080 px gives 360 * 2 = 720.
        val targetSize = (metrics.widthPixels / 3) * 2

        // A picked photo URI takes precedence over a stored file name. When neither is set, the
        // result is null.
        if (message.photoUri != null) {
            result = LazyFactory.decodeScaledBitmap(helper.context, message.photoUri, targetSize)
        } else if (message.fileName != null) {
            val qualifiedPath = FileUtils.getFilePath(
                helper.context,
                message.fileName, ".jpg"
            )
            val file = File(qualifiedPath)

            if (!file.exists() || file.length() == 0L) {
                // first try to download the file
                val statusCode = ImageFileUtil.postAndDownloadFile(message.content, qualifiedPath, null)
                // Only an HTTP 200 download is decoded; any other status leaves the result null.
                if (statusCode == 200) {
                    result = LazyFactory.decodeScaledBitmapFile(targetSize, qualifiedPath)
                }
            } else {
                result = LazyFactory.decodeScaledBitmapFile(targetSize, qualifiedPath)
            }
        }
        return result
    }

    suspend fun groupContactsByInitial(context: Context, viewModel: ShareViewModel) {
        try {
            // The zhuyin and pinyin tables are loaded first because the index letter lookup
            // depends on them.
            PinyinTableLoader.initZuyinTables(context)
            PinyinTableLoader.initPinyinOrder(context)
            var friends = MemberManager.getInstance().getNonSpecialFriends(context)
            val prefixes = ArrayList<String?>()
            val map = HashMap<String?, ArrayList<Member?>?>()
            // Null friends, entries without a display name, and entries flagged isAllUsers that
            // have a user id are excluded from the grouping.
            for (friend in friends) {
                if ((friend != null && friend.userId != null && friend.isAllUsers) || (friend==null) ||
                    TextUtils.isEmpty(friend.displayName)
                ) continue

                // Friends are grouped by the index letter derived from the first character of the
                // display name, uppercased. The prefixes list keeps the order in which each group
                // was first seen.
                val firstChar = friend.displayName!!.substring(0, 1).uppercase(Locale.getDefault())
                val prefix: String? = LazyFactory.getIndexLetter(context, firstChar)
                if (!prefixes.contains(prefix)) {
                    prefixes.add(prefix)
                    val data = ArrayList<Member?>()
                    data.add(friend)
                    map[prefix] = data
                } else {
                    val data = map[prefix]
                    if (data != null) {
                        data.add(friend)
                        map[prefix] = data
                    }
                }
            }
            // Any exception skips this post entirely, so observers receive nothing rather than a
            // partial grouping.
            viewModel.errorSource.postValue(
                Pair(
                    prefixes, map
                )
            )
        } catch (e: Exception) {
        }
    }

}
