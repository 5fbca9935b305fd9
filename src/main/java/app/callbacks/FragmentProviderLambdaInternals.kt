/*
 * Builds one provider value per type. Types 9, 14 and 15 pass their context object to the a method
 * of that object's own class. Type 13 passes one ImageLoader as both arguments of a
 * BitmapResultHandler. Type 27 builds a memory cache sized from the device's memory class. Any
 * other type yields null. The context is cast to the class that type expects, so a mismatch throws
 * ClassCastException.
 */
package app.callbacks

// Out of the build: FragmentProviderLambda types 9, 13, 14, 15 and 27, library lambdas the shrinker
// had merged in (compose's ShaderBrushSpan, coil's memory cache and result handler, Linphone's
// CoreContext/CorePreferences initialisers); the libraries keep their own.
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.account.AccountManager2
import app.bulletin.handlers.BulletinInfoCallback
import app.chatlist.callbacks.ChatRoomSearchResultLambda
import app.chatlist.callbacks.MessageSearchFragmentLambda
import app.friend.ui.FriendListLambda
import app.friend.ui.GroupAllInOneUpdate
import app.friend.ui.PhotoCropLambda
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.imageloader.BitmapResultHandler
import app.imageloader.ImageLoader
import app.share.SavedStateViewModelProviderFactory
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.MessageSearchResultListFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment
import com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.fragment.GroupAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.friend.fragment.UIAction
import com.ixvinix.talrenor.ui.friend.viewmodel.EnterpriseAllInOneViewModel
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberListAdapter
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.MorePageFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment
import org.linphone.core.CoreContext
import org.linphone.core.CorePreferences

class FragmentProviderLambdaInternals(val context: Any?, val type: Int) {
    fun invoke(): Any? = when (type) {
        9 -> ShaderBrushSpan.a(context as ShaderBrushSpan)
        13 -> {
            val loader = context as ImageLoader
            BitmapResultHandler(loader, loader)
        }
        14 -> CoreContext.a(context as CoreContext)
        15 -> CorePreferences.a(context as CorePreferences)
        27 -> {
            // Memory cache sized as a share of the app's memory class, smaller on low-RAM devices
            val appContext = (context as aa.d_2).d as Context
            // The share starts at 0.2 of the memory class and drops to 0.15 on a low-RAM device.
            // If the activity manager is absent, the !! throws and the empty catch keeps 0.2.
            var percent = 0.2
            try {
                val activityManager = ContextCompat.getSystemService(appContext, ActivityManager::class.java)!!
                if (activityManager.isLowRamDevice) {
                    percent = 0.15
                }
            } catch (e: Exception) {
            }
            if (!(0.0 <= percent) || !(percent <= 1.0)) {
                throw IllegalArgumentException("percent must be in the range [0.0, 1.0].")
            }
            // weakCache is created before the size is known and is passed to both calls that
            // follow.
            val weakCache = ad.q(2)
            // 256 MB is kept when the activity manager cannot be read, since the catch below
            // swallows the failure.
            var memoryClassMb = 256
            try {
                val activityManager = ContextCompat.getSystemService(appContext, ActivityManager::class.java)!!
                // Only the large-heap bit of applicationInfo.flags decides the choice: an app with
                // FLAG_LARGE_HEAP reads largeMemoryClass, and any other app reads memoryClass.
                memoryClassMb = if ((appContext.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                    activityManager.largeMemoryClass
                } else {
                    activityManager.memoryClass
                }
            } catch (e: Exception) {
            }
            // Worked example with a memory class of 256 on a device that is not low-RAM: 0.2 × 256
            // × 1048576 = 53687091.2, and toLong truncates this to 53687091 bytes. On a low-RAM
            // device, 0.15 gives 40265318 bytes. The product is computed as a Double, so only the
            // fraction is lost.
            val strongCache = f0.f((percent * (memoryClassMb * 1048576L)).toLong(), weakCache)
            f0.c(strongCache, weakCache)
        }
        else -> null
    }
}
