/*
 * Runs one of two suspending actions chosen by caseId against a target cast to the type that case
 * expects, returning Unit when a case ran and null for any other id. Case 11 takes a context from
 * a StatusViewModel and runs a ContextJob with its application context on the IO dispatcher,
 * suspending until it ends. Case 14 waits 300 ms, moves a VideoCallFragment's small preview back
 * inside the big area, then restarts the virtual background if the fragment still has a context.
 */
package app.ui.flow

// Out of the build: FragmentFlowCollector cases nothing builds. Case 11 runs a jobs.ContextJob on
// an app.share.StatusViewModel's context (neither exists as that), case 14 restarts the virtual
// background through a videoCallManager VideoCallFragment lacks.
import app.chatroom.callback.UiDeferredAction
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import app.broadcast.listener.LoadMemberCollector
import app.bulletin.handlers.BulletinStateCollector
import app.bulletin.handlers.PhotoDecodeStateCollector
import app.bulletin.handlers.PhotoPagerLoadStateCollector
import app.celebrity.AdminNicknameStateCollector
import app.celebrity.MemoStateCollector
import app.celebrity.NicknameStateCollector
import app.celebrity.StatusStateCollector
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DataMigrator
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.WelcomeActivity
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.GiftPlusSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment
import app.country.CountryCache
import app.enterprise.account.InviteResultCollector
import app.fans.handlers.AsyncTaskStateCollector as FansCatchStateCollector
import files.FileUtils
import jobs.ContextJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.chat.notify.ChatMediaUtils
import app.chat.notify.PinyinTableLoader
import app.account.AccountManager2 as AccountManager
import app.account.GroupManager
import app.meet.callbacks.CreateMeetStateCollector
import app.meet.callbacks.MeetHistoryResultCollector
import backpress.BackPressHandler
import app.friend.ui.ChangePasswordResultCollector
import app.schedule.MemberListCollector
import app.callbacks.AdvancedCallSettingPbxCollector
import app.callbacks.CallSettingPbxCollector
import app.callbacks.HouseKeepingClearCollector
import app.callbacks.OneTimePasswordStateCollector
import app.callbacks.RestoreChatHistoryStateCollector
import app.share.StatusViewModel
import util.ListUtils as StreamUtils
import app.ui.callbacks.SuspendTask as BackgroundTask
import app.util.AppUtils
import app.webrtc.listener.InviteSubmitCoroutine
import app.chat.sync.HousekeepingThread
import java.io.File
import java.io.InputStream
import java.net.NetworkInterface
import java.util.Collections

/**
 * caseId and target are fixed at construction; a target that does not match its case throws
 * ClassCastException at the cast.
 */
class FragmentFlowCollectorUnused(private val caseId: Int, private val target: Any) {
    /**
     * Unit means the case was handled, even when it did nothing because no context was available;
     * null means the caseId matched no case.
     */
    suspend fun invoke(scope: CoroutineScope): Any? {
        return when (caseId) {
            11 -> {
                // When contextRef yields null, nothing runs and the case still returns Unit.
                val context = (target as StatusViewModel).contextRef.get()
                if (context != null) {
                    val applicationContext: Context? = context.applicationContext
                    if (applicationContext != null) {
                        // The ContextJob is passed as the block of withContext, so this call
                        // suspends until that block finishes on the IO dispatcher.
                        withContext(Dispatchers.IO, ContextJob(3, applicationContext, null))
                    }
                }
                Unit
            }
            14 -> {
                val fragment = target as VideoCallFragment
                // The sizes below are read only after this suspending delay, which is cancelled
                // along with the calling coroutine.
                delay(300L)
                // Keeps the small preview inside the bounds of the big area.
                val params = fragment.binding!!.smallArea.layoutParams as RelativeLayout.LayoutParams
                val leftMargin = params.leftMargin
                // Only an overflow past the right edge is corrected. Example: big width 1080,
                // small width 300 and leftMargin 900 give 1200 > 1080, so leftMargin becomes 780
                // and the preview's right edge meets the big area's.
                if (fragment.binding!!.smallArea.width + leftMargin > fragment.binding!!.bigArea.width) {
                    params.leftMargin = fragment.binding!!.bigArea.width - fragment.binding!!.smallArea.width
                }
                val topMargin = params.topMargin
                // The same rule applies vertically: a preview hanging past the bottom has its
                // topMargin set so its bottom edge meets the big area's.
                if (fragment.binding!!.smallArea.height + topMargin > fragment.binding!!.bigArea.height) {
                    params.topMargin = fragment.binding!!.bigArea.height - fragment.binding!!.smallArea.height
                }
                // The parameters are assigned back so the view lays itself out again with the
                // changed margins.
                fragment.binding!!.smallArea.layoutParams = params
                // A fragment without a context, for example one already detached, skips the
                // restart, though the margin change has already been applied.
                val ctx = fragment.context
                if (ctx != null) {
                    fragment.videoCallManager.reStartVirtualBackground(ctx)
                }
                Unit
            }
            else -> null
        }
    }
}
