// SuspendLambda and ThreadState are internal to the Kotlin libraries
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.broadcast.listener

import android.content.Context
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.GroupDao
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.preference.ApiPreferences
import com.ixvinix.talrenor.preference.AppPreferences2 as UserPreferences
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerChooserFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerFragment
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomListLoader
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.ContactListFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftReceiverChooseViewModel
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberFragmentViewModel
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.TestToolFragmentViewModel
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionLog
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadHelper
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import com.ixvinix.talrenor.utils.parser.MemberParser
import com.ixvinix.talrenor.utils.parser.ResponseParser
import app.enterprise.account.JoinAccountTriggerCoroutine
import app.callbacks.ChatSettingCollector
import app.callbacks.QrCodeScanCollectorJob
import app.friend.ui.ProfileFlowCollector
import app.friend.ui.BigHeadShotCollector
import app.friend.ui.PhotoCropStateCollector
import app.chatlist.callbacks.ChatRoomSearchResultObserveJob
import app.chatlist.callbacks.MessageSearchResultObserver
import app.account.ShowServiceCircleRule
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.FeatureManager
import app.account.GroupManager
import app.account.ContactManager as ContactPersonManager
import app.chat.Member
import chat.FunctionCell
import app.chat.notify.ChatMediaUtils
import app.util.AppUtils
import util.TimeUtils
import app.notification.NotificationHelper
import com.ixvinix.talrenor.util.CryptoUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ThreadState
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Runs one of many small actions as a hand-built coroutine body: the integer label picks a branch
 * of invokeSuspend, and the untyped fields input and receiver carry that branch's arguments. A
 * caller builds an instance with one of the three constructors. invoke then copies it through
 * create, which puts the passed CoroutineScope into receiver for the scope-bound labels, and runs
 * invokeSuspend once with a Unit result. Every branch returns its value directly without
 * suspending, so the casts on input and receiver must match what the label expects or a
 * ClassCastException is thrown. Branches cover sticker loading, member and operator queries,
 * launching collectors on a scope, and interruptible blocking calls.
 */
class ActionCoroutine : SuspendLambda, Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Selects the branch in invokeSuspend and the constructor used in create; it is fixed for the
     * life of the instance and copied into every instance create builds.
     */
    val label: Int
    /**
     * Branch argument whose type depends on label, for example a sticker text for 0, a fragment
     * for the launcher labels, a Context for 11 and 12, or a WorkManager Data for 21.
     */
    val input: Any?
    var receiver: Any?

    constructor(label: Int, input: Any?, completion: Continuation<Any?>?) : super(2, completion) {
        this.label = label
        this.input = input
        this.receiver = null
    }

    /**
     * Used by create for every label outside the scope-bound list and label 9, so receiver and
     * input carry over unchanged into the new instance.
     */
    constructor(receiver: Any?, input: Any?, completion: Continuation<Any?>?, label: Int) : super(2, completion) {
        this.label = label
        this.receiver = receiver
        this.input = input
    }

    /**
     * Only for label 9: input holds the auth value and receiver holds the secret, both sent in the
     * encrypted request body.
     */
    constructor(input: String, receiver: String, completion: Continuation<Any?>?) : super(2, completion) {
        this.label = 9
        this.input = input
        this.receiver = receiver
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        // create returns a fresh ActionCoroutine bound to completion, and starting it with a Unit
        // success runs the selected branch at once; the branch's return value becomes the result
        // of invoke.
        return (this.create(scope, completion) as ActionCoroutine).invokeSuspend(Result.success<Any?>(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.label) {
            0 -> {
                // getOrThrow rethrows if the resume result carries a failure, so no branch runs
                // its body on a failed resume; every branch starts with this call.
                result.getOrThrow()
                val fragment = this.receiver as BroadcastStickerChooserFragment
                val model = fragment.stickerModel!!
                val stickerNormal = model.stickerNormal
                val text = this.input as String
                // The sticker is fetched through the DAO helper only when the model's
                // stickerNormal map lacks this text, so a repeated call for a cached text skips
                // the load.
                if (!stickerNormal.containsKey(text)) {
                    MessagePlusLegacyDaoHelper.getInstance(fragment.requireContext())
                        .loadStickerByText(fragment.requireActivity(), text, true)
                }

                return Unit
            }
            1 -> {
                val text = this.input as String
                result.getOrThrow()
                val fragment = this.receiver as BroadcastStickerFragment
                val activity = fragment.requireActivity()
                // The view model comes from the hosting activity, and the cast is nullable, so an
                // activity of another type is passed as null to getViewModel.
                val viewModel = StickerModel.getViewModel(activity as? MessagePlus)
                if (!viewModel.stickerNormal.containsKey(text)) {
                    MessagePlusLegacyDaoHelper.getInstance(fragment.requireContext())
                        .loadStickerByText(fragment.requireActivity(), text, true)
                }

                // Read after the optional load, so it reflects a sticker that loadStickerByText
                // added; it can still be null if the text was never found.
                fragment.currentSticker = viewModel.stickerNormal[text]
                fragment.frames = ChatMediaUtils.getStickerList(fragment.requireActivity(), text)
                if (fragment.currentSticker != null) {
                    val sticker = fragment.currentSticker!!
                    // Only set when a sticker exists, so an unknown text leaves
                    // pendingStickerSetId at its previous value while currentSticker becomes null.
                    fragment.pendingStickerSetId = AppUtils.fromStickerUrl(sticker.fileAbsName, null)
                }

                return Unit
            }
            2 -> {
                result.getOrThrow()
                // The fragment's context is null once it is detached, in which case nothing is
                // queried and the branch just returns Unit.
                val context = (this.receiver as androidx.fragment.app.Fragment).context
                if (context != null) {
                    val members = this.input as List<MemberInfoParcelable>
                    // Only members that are not stored locally yet are queried
                    val unknownMembers = members.filter { !MemberManager.getInstance().hasMember(context, it.userId) }
                    val userIds = unknownMembers.map { it.userId }
                    if (userIds.isNotEmpty()) {
                        // One request covers all missing members, with ids joined by "@", for
                        // example ids a, b and c become "a@b@c"; an empty list skips the request.
                        UserInfoApiProcessor.queryMembers(context, userIds.joinToString("@"))
                    }
                }

                return Unit
            }
            3 -> {
                result.getOrThrow()
                // Returns whatever the enterprise view model yields for this member's head shot,
                // which becomes the coroutine's result.
                return (this.receiver as EnterpriseAccountFragment).viewModel.getMemberHeadShot(this.input as Member)
            }
            5 -> {
                result.getOrThrow()
                GroupManager.getInstance()
                val activity = (this.receiver as EnterpriseJoinAccountFragment).activity
                val memberId = (this.input as Member).userId
                val userId = UserPreferences.getUserId()
                // Yields true when the member leads at least one enterprise group for the current
                // user, and false when the DAO returns an empty list.
                return !GroupDao.getInstance().getEnterpriseLeaderGroupsById(activity, memberId, userId).isEmpty()
            }
            6 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as EnterpriseJoinAccountFragment
                // The fragment comes from input and the scope from receiver, which create filled
                // with the scope this coroutine was launched in.
                scope.launch { JoinAccountTriggerCoroutine(fragment, 0) }
                scope.launch { JoinAccountTriggerCoroutine(fragment, 1) }
                return Unit
            }
            8 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as ChatSettingFragment
                // Three collectors, indexed 0 to 2, are launched as children of the same scope, so
                // cancelling that scope stops all of them.
                scope.launch(block = ChatSettingCollector(fragment, 0))
                scope.launch(block = ChatSettingCollector(fragment, 1))
                scope.launch(block = ChatSettingCollector(fragment, 2))
                return Unit
            }
            9 -> {
                result.getOrThrow()
                val auth = this.input as String
                val secret = this.receiver as String
                // Stays null when the request throws or the body is empty; otherwise it is "00" on
                // a matching result field or the server's text field.
                var response: Any? = null

                try {
                    val url = ServerUrls.getBaseUrl() + "EAQRAuth"
                    val userId = UserPreferences.getUserId()
                    val json = JSONObject()
                    json.put("userId", userId)
                    json.put("auth", auth)
                    json.put("secret", secret)
                    json.put("lang", UserPreferences.getLanguage())
                    // The cipher key is built from the stored key and user id, each appended twice
                    // in that order before padding.
                    val authKey = UserPreferences.getAKey(userId)
                    val builder = StringBuilder()
                    builder.append(authKey)
                    builder.append(userId)
                    builder.append(authKey)
                    builder.append(userId)

                    // Pad the cipher key to 32 characters
                    while (builder.length < 32) {
                        builder.append("0")
                    }

                    val key = builder.toString()
                    val iv = ServerUrls.cipherIv
                    // The JSON payload is encrypted with the derived key and shared IV,
                    // Base64-encoded without line wraps, and posted with the argument 3 passed to
                    // postJson.
                    val body = HttpProcessor.postJson(url, CryptoUtil.encryptBytes(json.toString(), key, iv, android.util.Base64.NO_WRAP), 3)
                    if (!TextUtils.isEmpty(body)) {
                        val resultJson = JSONObject(body)
                        // Any result other than "00", including a missing one where optString
                        // gives an empty string, makes the branch return the text field instead.
                        if (resultJson.optString("result") == "00") {
                            response = "00"
                        } else {
                            response = resultJson.optString("text")
                        }
                    }
                } catch (e: Exception) {
                }

                // Any exception during building, sending or parsing is dropped, so the caller sees
                // null exactly as for an empty body.
                return response
            }
            10 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as QrCodeScannerFragment
                // Two scan collectors, indexed 0 and 1, run their jobs as separate children of the
                // receiver scope.
                scope.launch { QrCodeScanCollectorJob(fragment, 0).doJob() }
                scope.launch { QrCodeScanCollectorJob(fragment, 1).doJob() }
                return Unit
            }
            11 -> {
                val context = this.input as Context
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope

                try {
                    // The list loader is released before deletion and reloaded at the end, so the
                    // chat list is rebuilt from the cleared data.
                    ChatRoomListLoader.getInstance().release()
                    // A null result from getAllChatRooms throws at the non-null assertion, which
                    // the catch below turns into a false return.
                    val chatRooms = ChatRoomManager.getInstance().getAllChatRooms(context)!!

                    for (chatRoom in chatRooms) {
                        // Cancellation is checked before each room, so a cancelled scope stops
                        // sending deletes midway and the remaining rooms keep their messages.
                        if (!scope.isActive) {
                            break
                        }

                        // Single chats are addressed by the peer's user id and group chats by the
                        // group id.
                        val roomId = if (chatRoom.isSingleChat()) chatRoom.userId else chatRoom.groupId
                        app.chat.image.MessageManager.getInstance().sendDeleteMessage(context, roomId, "9999")
                    }

                    // Local data, notifications and the reloaded list are only touched if the
                    // scope was still active after the loop.
                    if (scope.isActive) {
                        ChatRoomManager.getInstance().clearAllData(context)
                        NotificationHelper.getInstance()
                        NotificationManagerCompat.from(context).cancelAll()
                        ChatRoomListLoader.getInstance().loadAllChatRooms(context, true)
                    }

                    // true is returned even when cancellation cut the loop short; only an
                    // exception yields false.
                    return true
                } catch (e: Exception) {
                    return false
                }
            }
            12 -> {
                result.getOrThrow()
                (this.receiver as MorePageFragmentViewModel).pendingSource
                    .postValue(FeatureManager.getInstance().isSoltaRelEnabled(this.input as Context))
                return Unit
            }
            13 -> {
                result.getOrThrow()
                val viewModel = this.receiver as MorePageFragmentViewModel
                // The context is held weakly, so a collected context skips building the cells and
                // nothing is posted.
                val context = viewModel.appContextRef.get()
                if (context != null) {
                    val rule = this.input as ShowServiceCircleRule
                    val showManagement = rule.showManagement
                    val showFansChat = rule.showFansChat
                    val cells = ArrayList<FunctionCell>()
                    if (FeatureManager.getInstance().isCloudPbxEnabled(context)) {
                        // Cells are appended in a fixed order: optional feature cells first, then
                        // four cells always shown, then cells gated by the celeb flag and the
                        // rule.
                        cells.add(FunctionCell("CLOUD_PBX_SETTING"))
                    }

                    if (FeatureManager.getInstance().isFreeSwitchEnabled(context)) {
                        cells.add(FunctionCell("FREE_SWITCH_SETTING"))
                    }

                    if (FeatureManager.getInstance().isSoltaRelEnabled(context)) {
                        cells.add(FunctionCell("MPLUS_PAY"))
                    }

                    cells.add(FunctionCell("WEB_CLIENT"))
                    cells.add(FunctionCell("SCHEDULE"))
                    cells.add(FunctionCell("GIFT_PLUS"))
                    cells.add(FunctionCell("COOL"))
                    val celebHidden = FeatureManager.getInstance().isCelebHidden(context)
                    if (!celebHidden) {
                        cells.add(FunctionCell("CELEB"))
                    }

                    if (showManagement) {
                        cells.add(FunctionCell("SERVICE_CIRCLE"))
                    }

                    if (showFansChat) {
                        cells.add(FunctionCell("FANS_CHAT_ROOM"))
                    }

                    // The whole list is posted at once, so observers never see a partly built
                    // list.
                    viewModel.functionCellsSource.postValue(cells)
                }

                return Unit
            }
            14 -> {
                result.getOrThrow()
                val chatRoomListSource = (this.receiver as TestToolFragmentViewModel).chatRoomListSource
                val chatRooms = ChatRoomManager.getInstance().getChatRooms(this.input as Context, null, false)
                // A null room list is posted as an empty list, so observers never get null.
                chatRoomListSource.postValue(chatRooms ?: emptyList())
                return Unit
            }
            15 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as BigHeadShotFragment
                // Two head shot collectors, indexed 0 and 1, are started on the receiver scope;
                // each takes the index first and the fragment second.
                scope.launch { BigHeadShotCollector(0, fragment) }
                scope.launch { BigHeadShotCollector(1, fragment) }
                return Unit
            }
            16 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as PhotoCropFragment
                // Two photo crop state collectors, indexed 0 and 1, share the fragment and run
                // concurrently in the receiver scope.
                scope.launch { PhotoCropStateCollector(fragment, 0).collectState() }
                scope.launch { PhotoCropStateCollector(fragment, 1).collectState() }
                return Unit
            }
            17 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as ProfileFragment
                // Two profile flow collectors, indexed 0 and 1, are started on the receiver scope
                // for the same fragment.
                scope.launch { ProfileFlowCollector(fragment, 0).collectFlow() }
                scope.launch { ProfileFlowCollector(fragment, 1).collectFlow() }
                return Unit
            }
            18 -> {
                val viewModel = this.input as ContactListFragmentViewModel
                result.getOrThrow()
                val context = this.receiver as Context
                // Operators are queried again only when at least 12 hours have passed since the
                // stored time; a missing preference reads as 0.
                if (TimeUtils.isHoursElapsed(12, ApiPreferences.getInstance(context).preferences.getLong("query_operator_last_time", 0L))) {
                    // getAndSet returns the previous value, so locked is true only for the caller
                    // that changed the shared flag from false to true; a concurrent caller skips
                    // the queries.
                    val locked = !ContactPersonManager.getInstance().queryLock.getAndSet(true)
                    try {
                        if (locked) {
                            // The user's own operator is refreshed first through a single query
                            // for the stored msisdn.
                            MemberParser.updateSelfOperator(ApiProcessor.queryOperator(context, UserPreferences.getMsisdn()))
                            val persons = ContactPersonManager.getInstance().getContactPersons(context, false)
                            val builder = StringBuilder()
                            val phoneNumbers = ArrayList<String>()
                            val personItr = persons.iterator()
                            var count = 0

                            // Operators are queried in batches of 200 phone numbers
                            while (personItr.hasNext()) {
                                // Duplicate numbers are skipped, but only within the current
                                // batch, because phoneNumbers is cleared after each send.
                                val person = personItr.next() as ContactPerson
                                val phoneNumber = person.msisdn
                                if (phoneNumbers.contains(phoneNumber)) {
                                    continue
                                }

                                phoneNumbers.add(phoneNumber)
                                builder.append(phoneNumber)
                                builder.append("@")
                                // For example 450 distinct numbers are sent as batches of 200, 200
                                // and 50, the last one by the block after the loop.
                                if (++count >= 200) {
                                    // Drops the trailing "@" so "a@b@" is sent as "a@b".
                                    builder.setLength(builder.length - 1)
                                    // The batch's numbers list goes along with the response so the
                                    // view model can match results to the numbers sent.
                                    viewModel.processResponse(context, ApiProcessor.queryOperator(context, builder.toString()), phoneNumbers)
                                    builder.delete(0, builder.length)
                                    phoneNumbers.clear()
                                    count = 0
                                }
                            }

                            // Sends the remainder; when the total is an exact multiple of 200, the
                            // list is empty here and no extra request is made.
                            if (!phoneNumbers.isEmpty()) {
                                builder.setLength(builder.length - 1)
                                viewModel.processResponse(context, ApiProcessor.queryOperator(context, builder.toString()), phoneNumbers)
                            }
                        }
                    } catch (e: Exception) {
                    } finally {
                        // The flag is released only by the caller that took it, and in finally so
                        // a thrown query error cannot leave it set.
                        if (locked) {
                            ContactPersonManager.getInstance().queryLock.set(false)
                        }
                    }
                }

                return Unit
            }
            20 -> {
                val userId = this.input as String
                result.getOrThrow()
                val viewModel = this.receiver as MemberAllInOneFragmentViewModel
                val context = viewModel.context.get()
                if (context != null) {
                    // The query runs before the local read, so getMember sees the freshly stored
                    // member when the request succeeds.
                    UserInfoApiProcessor.queryMembers(context, userId)
                    val member = MemberManager.getInstance().getMember(context, userId)
                    // A missing context skips both the query and the post.
                    viewModel.hrAttendanceInfo.postValue(member)
                }

                return Unit
            }
            21 -> {
                result.getOrThrow()
                val helper = this.receiver as StickerTransactionUploadHelper
                // Logs the worker entry and then every identifying field read from the Data, with
                // missing keys appearing as null in the message.
                StickerTransactionLog.d(helper.context, "StickerTransactionUploadWorker", "doWork")
                val data = this.input as Data
                val action = data.getString("action")
                val sessionId = data.getString("session_id")
                val msisdn = data.getString("msisdn")
                val uid = data.getString("mplus_uid")
                val email = data.getString("email")
                StickerTransactionLog.d(helper.context, "StickerTransactionUploadWorker",
                    "session id " + sessionId + ", msisdn " + msisdn + ", uid " + uid + ", email " + email + " ")
                // Only these two actions do work; any other action, including a missing one, falls
                // through, and true is still returned.
                if ("com.mplus.transaction.upload.CHECK_ALL" == action) {
                    helper.doCheckAll(uid, sessionId, msisdn, email)
                } else if ("com.mplus.transaction.upload.UPLOAD_ITEM" == action) {
                    helper.doUploadItem(data, uid, sessionId, msisdn)
                }

                return true
            }
            22 -> {
                result.getOrThrow()
                // The scope is the one the coroutine was launched in, set into receiver by create.
                val coroutineContext = (this.receiver as CoroutineScope).coroutineContext
                val block = this.input as () -> Any?

                // Runs the block so that cancelling the parent job interrupts the thread
                try {
                    // ThreadState is set up on the job of that context, so cancelling the job
                    // interrupts this thread while block runs, in the manner of runInterruptible.
                    val threadState = ThreadState()
                    threadState.setup(coroutineContext.job)
                    try {
                        return block()
                    } finally {
                        // Clearing in finally stops an interrupt from cancellation reaching code
                        // that runs after block returns or throws.
                        threadState.clearInterrupt()
                    }
                } catch (e: InterruptedException) {
                    // Turns the interrupt into a CancellationException with the
                    // InterruptedException as cause, so the coroutine ends as cancelled, not
                    // failed.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e)
                }
            }
            23 -> {
                result.getOrThrow()
                val callback = this.receiver as (String) -> Unit
                val text = this.input as String
                // The callback runs synchronously on the thread that resumed this coroutine.
                callback.invoke(text)
                return Unit
            }
            24 -> {
                result.getOrThrow()
                ResponseParser.getInstance()
                val activity = (this.receiver as AccountAlterFragment).activity
                // The parsed message text becomes the result; the activity may be null if the
                // fragment is detached.
                return ResponseParser.parseMessageText(activity, this.input as String)
            }
            25 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as ChatRoomSearchResultListFragment

                // Eight observe jobs, indexed 0 to 7, are launched, each as a separate child of
                // the receiver scope.
                for (index in 0 until 8) {
                    scope.launch { ChatRoomSearchResultObserveJob(index, fragment).observe() }
                }

                return Unit
            }
            26 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                // A single observer, indexed 0, is launched; the qualified this refers to this
                // instance's input, not the launched block.
                scope.launch { MessageSearchResultObserver(this@ActionCoroutine.input as MessageSearchResultListFragment, 0).observe() }
                return Unit
            }
            27 -> {
                val query = this.input as String?
                result.getOrThrow()
                val viewModel = this.receiver as ChatRoomSearchResultViewModel
                val savedQuery = viewModel.savedStateHandle.get<String>("query")
                // Writes only when at least one side is non-empty and they differ, for example
                // null to "" is skipped while "a" to null stores null.
                if ((!savedQuery.isNullOrEmpty() || !query.isNullOrEmpty()) && savedQuery != query) {
                    viewModel.savedStateHandle.set("query", query)
                }

                return Unit
            }
            28 -> {
                result.getOrThrow()
                // letters keeps keys in first-seen order, and membersByLetter maps each key to its
                // members in iteration order.
                val letters = ArrayList<String>(ArrayList())
                val membersByLetter = HashMap<String, ArrayList<Member>>(HashMap())
                val memberManager = MemberManager.getInstance()
                val context = this.receiver as Context
                val memberItr = memberManager.getMembersFromList(context).iterator()

                while (memberItr.hasNext()) {
                    // Null entries, the all-users entry and members with an empty display name get
                    // no letter.
                    val member = memberItr.next() as Member?
                    if (member == null || member.isAllUsers() || TextUtils.isEmpty(member.displayName)) {
                        continue
                    }

                    val nickName = member.displayName
                    // The key comes from the upper-cased first character, for example "bob" gives
                    // "B", mapped by getLetterKey.
                    val firstChar = nickName.substring(0, 1)
                    val upperFirstChar = firstChar.uppercase(Locale.getDefault())
                    val letterKey = AppUtils.getLetterKey(context, upperFirstChar)
                    // A new key starts a fresh list holding this member; later members with the
                    // same key are appended below.
                    if (!letters.contains(letterKey)) {
                        letters.add(letterKey)
                        val members = ArrayList<Member>()
                        members.add(member)
                        membersByLetter[letterKey] = members
                        continue
                    }

                    val members = membersByLetter[letterKey]
                    if (members != null) {
                        members.add(member)
                        membersByLetter[letterKey] = members
                    }
                }

                (this.input as GiftReceiverChooseViewModel).friendData.postValue(Pair(letters, membersByLetter))
                return Unit
            }
            else -> {
                // Every label without its own branch ends here and expects a
                // GroupMemberFragmentViewModel receiver and a group id input.
                result.getOrThrow()
                val context = (this.receiver as GroupMemberFragmentViewModel).appContextRef.get()
                val count: Int
                if (context != null) {
                    val groupId = this.input as String
                    var queried: Int? = null
                    try {
                        queried = UserInfoApiProcessor.queryMembers(context, groupId)
                    } catch (e: Exception) {
                    }

                    // -1 stands for both a collected context and a thrown query, so the caller
                    // cannot tell them apart from this value.
                    count = queried ?: -1
                } else {
                    count = -1
                }

                return count
            }
        }
    }

    /**
     * value is the CoroutineScope passed to invoke; the three cases decide whether it replaces
     * receiver and which constructor copies the state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (this.label) {
            // These variants run on the scope they are launched in
            4, 6, 8, 10, 11, 15, 16, 17, 22, 25, 26 -> {
                // For these labels the scope passed in becomes receiver, and any receiver the
                // original instance held is not copied.
                val coroutine = ActionCoroutine(this.label, this.input, continuation)
                coroutine.receiver = value
                coroutine
            }
            // Label 9 keeps its two strings in their own fields, since receiver holds the secret
            // and not a scope.
            9 -> ActionCoroutine(this.input as String, this.receiver as String, continuation)
            else -> ActionCoroutine(this.receiver, this.input, continuation, this.label)
        } as Continuation<Unit>
    }
}
