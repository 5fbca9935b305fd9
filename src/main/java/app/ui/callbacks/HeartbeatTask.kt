/*
 * Suspend helpers that do background work for many unrelated screens: they take a fragment,
 * dialog, activity or view model and hand the result back through its views, LiveData, channel or
 * a return value. The class holds no state of its own, so calls do not depend on one another.
 * Within a method, order does matter: a lookup runs before the values that depend on it, and a
 * file or member is rechecked after a fetch. Network and database calls run inline, so callers are
 * expected to invoke these from a coroutine off the main thread when the work blocks.
 */
package app.ui.callbacks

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

/**
 * Each method works only through its parameters and shared singletons such as MemberManager,
 * ChatRoomManager and AppPreferences2.
 */
class HeartbeatTask {
    // The flow collections of the forget-password, celebrity chooser and profile, and meet screens
    // that stood here (with their collector classes) now run in those screens themselves.


    suspend fun collectEmailPassCode(scope: CoroutineScope, fragment: EmailPassCodeFragment){
        // Both collections are launched into the caller's scope and run concurrently, one with
        // argument 1 and one with 0, so this function returns without waiting for either.
        scope.launch { collectEmailResult(fragment, 1) }
        scope.launch { collectEmailResult(fragment, 0) }
    }

    /**
     * Looks up, in one server call, only the members not yet known locally, then resolves every
     * member from local storage. For example, with ids A (cached) and B (not cached), only "B" is
     * sent; the result keeps input order and drops any id that still has no local member.
     */
    suspend fun findInviteMembers(members: List<MemberInfoParcelable>,fragment: ChatRoomInviteFriendFragment): List<Member> {
        val list = members.filter {
            // Entries with an empty userId never reach the query; in the final lookup they yield a
            // member only if getMemberByUserId2 returns one for that id.
            it.userId.isNotEmpty() && MemberManager.getInstance().getMemberByUserId2(fragment.requireContext(), it.userId) == null
        }

        val userIds = list.map { it.userId }
        if (userIds.isNotEmpty()) {
            // Ids are sent as one "@"-joined string, e.g. "B@C". With nothing to fetch, no request
            // is made.
            val userIdsString = userIds.joinToString(separator = "@")
            UserInfoApiProcessor.queryMembers(fragment.requireContext(), userIdsString)
        }

        // This second lookup runs after the query, so members the query made available locally are
        // included; mapNotNull drops the rest.
        return members.mapNotNull {
            MemberManager.getInstance().getMemberByUserId2(fragment.requireContext(), it.userId)
        }
    }

    suspend fun queryChatRoom(fragment: ChatRoomQueryFragment,query: String) {
        // The view model's query result decides whether the empty-state view is changed; when it
        // returns false the view keeps its current visibility.
        val hasNoData = fragment.viewModel.query(query)

        if(hasNoData)
            fragment.binding!!.tvEmpty.visibility = View.GONE
    }

    /**
     * Returns true only when the server call succeeds (result 0), the current version compares
     * lower than the latest, and the device API level meets the required minimum. Any other case,
     * including any exception, returns false.
     */
    suspend fun checkLatestAppVersion(context: Context): Boolean{
        try {
            val mm = ArrayList<String>(1)
            val mmKey = ArrayList<String>(1)
            val result = ApiProcessor.getLatestAppVersion(context, mm as ArrayList<String?>, mmKey as ArrayList<String?>)
            if (result == 0) {
                // The first entry of mm is the latest version and the second is the minimum API
                // level; a missing entry becomes an empty string.
                val latestVersion = if (mm.isNotEmpty()) mm[0] else ""
                val key = if (mm.size > 1)  mm[1] else ""

                val currentVersion = CommonUtils2.getVersionName(context)
                val osApi = Build.VERSION.SDK_INT
                // An empty or non-numeric key throws NumberFormatException here, which the catch
                // below turns into false.
                val osApiKey = key.toInt()

                // Example: current "1.2", latest "1.3", key "26" on API 30 gives true; the same
                // versions on API 24 give false.
                if (UpdateVersionChecker.compareVersions(currentVersion, latestVersion) < 0) {
                    if(osApi >= osApiKey)
                        return true
                }
            }
        } catch (e: java.lang.Exception) {
        }

        return false
    }


    suspend fun updateEnterpriseRegistered(context: Context, viewModel: ScheduleListFragmentViewModel){
        val hasAccount = AccountManager2.getInstance().hasRegisteredAccount(context)
        // postValue lets this run off the main thread; observers receive the value on the main
        // thread.
        viewModel.forceWatermarkResult.postValue(hasAccount)
    }

    suspend fun copyFileChannel(inFile: File, outFileName: String) =
        ImageFileUtil.copyFileChannel(inFile, outFileName)

    /**
     * Downloads the attachment only when the target file is missing or empty, then reports success
     * from the file on disk rather than from the download call.
     */
    suspend fun downloadQnrFileIfNeeded(task: QnrFileDownloadTask, context: Context): Boolean {
        val txid: String = task.attachObject.txid
        val url: String = task.attachObject.url
        val fileName: String = task.attachObject.name
        val filePath = FileUtils.getQnrFilePath(context, txid, fileName)
        // An empty path means no file location could be built, so the method returns false before
        // touching the network.
        if (TextUtils.isEmpty(filePath)) return false
        val file = File(filePath)
        if (!file.exists() || file.length() <= 0) {
            ImageFileUtil.postAndDownloadFile(url, filePath, null)
        }
        // A fresh File is checked after the download, so a download that leaves the file missing
        // or empty yields false.
        val resultFile = File(filePath)
        return resultFile.exists() && resultFile.length() > 0
    }

    suspend fun showSchedulePhoto(fragment: SchedulePhotoFragment, bitmap: Bitmap) {
        // Both checks require a live binding, so a photo arriving after the view is destroyed is
        // ignored.
        fragment._binding?.run {
            if(fragment._binding != null){
                fragment.vb.imagePreview.setImageDrawable(
                    SecureBitmapDrawable(fragment.requireActivity().resources, bitmap)
                )
            }
        }
    }

    /**
     * Does nothing without a binding or with an empty sticker key.
     */
    suspend fun loadSchedulePreviewSticker(fragment: ScheduleStickerFragment, s: String) {
        if (fragment._binding == null || TextUtils.isEmpty(s)) return
        // The sticker must be resolved first because its fileAbsName is the source of the preview
        // bitmap decoded below.
        fragment.sticker = StickerModel.getViewModel(fragment.requireActivity() as MessagePlus)
            .stickerNormal
            .get(s)

        fragment.frames = ChatMediaUtils.getStickerList(fragment.requireActivity(), s)
        fragment.previewBitmap = LazyFactory.decodeBitmap(fragment.sticker?.fileAbsName, null)
        // Any running frame animation is stopped and released before the static preview replaces
        // it.
        fragment.vb.stickerPreview.stopPlayAnimationAndRelease()
        fragment.vb.stickerPreview.setImageBitmap(fragment.previewBitmap)
    }

    /**
     * Returns either Success(null) or ErrorResult carrying a message, typed as Any, so the caller
     * must check which one it got.
     */
    suspend fun fetchCpbxPassword(mContext: Context, fragment: CloudPbxForgetPasswordFragment): Any {
        // These preference reads run outside the try, so an exception from them propagates to the
        // caller instead of becoming an ErrorResult.
        val cpbxAccount = EnterprisePreferences.getInstance(mContext).getCpbxAccount(
            fragment.enterpriseUserId
        )
        val cpbx =EnterprisePreferences.getInstance(fragment.requireContext()).getCpbxEaId(
            fragment.enterpriseUserId
        )
        val entNum = fragment.enterpriseUserId
        return try {
            // Both guards return the same no-network message whether the app never became visible
            // or the login is not ready.
            if (!AppUtils.waitUntilAppVisible(mContext))
                return ErrorResult(mContext.getString(R.string.noNetwork))

            if (!AppUtils.isLoginReady())
                return ErrorResult(mContext.getString(R.string.noNetwork))

            val api = ServerUrls.getApiUrl() + "cpbxPassword"
            val mUserId = StringUtils.escape(AppPreferences2.getUserId())
            val eUserId = StringUtils.escape(entNum)
            val sessionId = AppPreferences2.getSessionId()
            val appLocale = AppPreferences2.getLanguage()
            // User ids and the account values are escaped before sending; the session id and
            // language are sent unchanged.
            val values: MutableMap<String?, String?> = HashMap<String?, String?>()
            values.put("muserId", mUserId)
            values.put("euserId", eUserId)
            values.put("sessionId", sessionId)
            values.put("cpbxEaId", StringUtils.escape(cpbx))
            values.put("cpbxAccount", StringUtils.escape(cpbxAccount))
            values.put("lang", appLocale)
            val os = HttpProcessor.post(api, values)
            if (!TextUtils.isEmpty(os)) {
                val jObject = JSONObject(os)
                val result: String = jObject.optString("result")
                AppLogger.logDetailed("cpbxPassword", null, null, result, null)

                // The server code "00" is the only success; any other code returns the server's
                // own "text" message, which may be empty.
                if (result == "00") {
                    Success(null)
                } else {
                    val text: String = jObject.optString("text")
                    ErrorResult(text)
                }
            } else {
                // An empty response body is treated as a failed call.
                val text = mContext.getString(R.string.call_api_failed_msg)
                ErrorResult(
                    text
                )
            }
        } catch (e: Exception) {
            // JSON parsing errors and network exceptions both end here with the generic failure
            // message.
            val text = mContext.getString(R.string.call_api_failed_msg)
            ErrorResult(
                text
            )
        }
    }

    /**
     * Lists MP4 videos from external storage, newest modified first, into AlbumItems and streams
     * them to the view model. A list is posted after every tenth accepted item and once more at
     * the end.
     */
    suspend fun loadVideoAlbums(model: AlbumChooserFragmentViewModel, mContext: Context) {
        var cursor: Cursor? = null
        val baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf<String>(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.SIZE
        )
        // The MIME type is bound through selectionArgs rather than built into the selection
        // string.
        val selection = MediaStore.Video.Media.MIME_TYPE + " = ?"
        val selectionArgs = arrayOf("video/mp4")
        val sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc"
        val items = ArrayList<AlbumItem>()
        try {
            val queryStart = System.currentTimeMillis()
            cursor = mContext.contentResolver.query(
                baseUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            val queryEnd = System.currentTimeMillis()
            if (cursor != null) {
                val count = cursor.count
                // Videos under this folder are skipped, so the app's own media directory does not
                // appear among the albums.
                val localCacheDir = Environment.getExternalStorageDirectory()
                    .toString() + "/Message+/Media/"
                val idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val bucketIdIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID) //獨一位置識別碼
                val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA) //影像路徑
                val bucketDisplayNameIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME) //相簿名字
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE) //影像大小
                var id: Long
                var realPath: String?
                var uri: Uri?
                var albumTitle: String?
                var bucketId: String?
                for (i in 0 until count) {
                    cursor.moveToPosition(i)
                    id = cursor.getLong(idIndex)
                    bucketId = cursor.getString(bucketIdIndex)
                    realPath = cursor.getString(dataIndex)
                    albumTitle = cursor.getString(bucketDisplayNameIndex)
                    // Zero-size rows and rows without a file path are skipped before any item is
                    // built.
                    if (cursor.getInt(sizeIndex) == 0 || TextUtils.isEmpty(realPath)) {
                        continue
                    }
                    // The prefix match is case-sensitive because ignoreCase is false.
                    if (realPath!!.startsWith(localCacheDir, false)) {
                        continue
                    }
                    // Items are addressed by content URI built from the row id, not by the file
                    // path alone.
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                    val item = AlbumItem()
                    item.id = id
                    item.uri = uri
                    // Type 2 is the value this method assigns to every video item it builds.
                    item.type = 2
                    item.realPath = realPath
                    item.albumTitle = albumTitle
                    item.bucketId = bucketId
                    // Duplicate detection depends on AlbumItem's equality; each contains call
                    // scans the whole list.
                    if (!items.contains(item)) {
                        items.add(item)

                        //每十個回報一次
                        if (items.size % 10 == 0) {
                            // A copy is posted so items added later do not change the list
                            // observers already received. For example, 25 accepted videos produce
                            // posts at 10 and 20, then the final post with all 25.
                            model.albumItems.postValue(items.toList())
                        }
                    }
                }
                val scanEnd = System.currentTimeMillis()
            }
            // Posted even when the cursor is null, so observers receive an empty list rather than
            // no update. After an exception, the items gathered so far are posted instead.
            model.albumItems.postValue(items)
        } catch (e: Exception) {
            model.albumItems.postValue(items.toList())
        } finally {
            // The cursor is closed whether the scan finishes, fails or returns nothing.
            cursor?.close()
        }
        return
    }

    suspend fun invokeOpenLink(open: (OpenLinkObject) -> Unit, openLinkObject: OpenLinkObject) {
        open.invoke(openLinkObject)
    }

    /**
     * Renames the room in three places: the loaded object, the database row and any cached copy.
     * This keeps them in agreement.
     */
    suspend fun renameChatRoom(viewModel: ChatRoomRenameFragmentViewModel, roomName: String) {
        // If the context reference yields null, the method returns without renaming anything.
        val context = viewModel.appContextRef.get()
        if(context != null){
            val chatRoomData = ChatRoomManager.getInstance().getRoomById(context, viewModel.chatRoomId)
            val manager = ChatRoomManager.getInstance()
            if (null != chatRoomData) {
                val oldChatRoomId = chatRoomData.id
                chatRoomData.roomName = roomName
                ChatRoomDao.getInstance().updateRoomName(context, oldChatRoomId, roomName)
                // The cached room can be a different object from the one loaded above, so it is
                // updated separately; with no cached copy, only the database changes.
                val cacheChatRoomData: ChatRoom? = manager.findCachedRoom(oldChatRoomId)
                if (null != cacheChatRoomData) {
                    cacheChatRoomData.roomName = roomName
                }
            }
        }
    }

    /**
     * The caller reads the outcome from result, which is set to true only when the server records
     * the agreement. Otherwise it is left as it was.
     */
    suspend fun saveEulaAgreement(dialog: ServiceAgreementChangeDialogFragment, result: Ref.BooleanRef) {
        val context = dialog.context
        val version: String = dialog.eulaKey.value
        val res = ApiProcessor.eulaRecord(context, version)
        if (res == 0) {
            // Remember that we've accepted it
            AppPreferences2.setEula(dialog.eulaKey.value)
            result.element = true
        }
    }

    suspend fun loadRecentEmojis(context: Context, viewModel: EmojiKeypadViewModel) {
        // Emoji data is loaded on first use so the recent list below has data to read.
        if(!EmojiParser.isEmojiDataInit()){
            EmojiParser.initEmojiData(context)
        }
        viewModel.getEmojiListByType(context, EmojiType.Recently)
    }

    suspend fun emitFansChatRooms(id: String, viewModel: FansChatRoomListFragmentViewModel) {
        // trySend does not suspend; if the channel is full or closed the id is not delivered.
        viewModel.loadChatRoomListChannel.trySend(id)
    }

    suspend fun conferenceFromScheme(parameter: ConferenceParameter, activity: MPlusSchemeServiceActivity) {
        val eaUserId = parameter.eaUserId
        // Without an account id in the parameters the activity closes instead of opening a
        // conference.
        if (eaUserId != null)
            activity.conferenceByScheme(eaUserId)
        else
            activity.finish()
    }

    suspend fun startShareCapture(context: Context, fragment: InsuranceConferenceFragment) {

        val displayMetrics = context.resources.displayMetrics
        // Capture size is the full display size in pixels.
        fragment.screenManager.startCapture(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    suspend fun loadEnterpriseMembers(context: Context, model: EnterpriseAccountsChooserFragmentViewModel) {

        val members = mutableListOf<Member>()
        val accounts = AccountManager2.getInstance().getRtcConferenceAccounts(context)
        // Accounts with no local member are skipped, so the posted list can be shorter than the
        // account list.
        for(account in accounts) {
            val member = MemberManager.getInstance().getMemberByUserId2(
                context, account
            )
            if(member != null) {
                members.add(member)
            }
        }

        //只回報一次
        model.mutableEnterpriseMembers.postValue(members)
    }
}
