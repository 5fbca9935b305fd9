/*
 * Maps a tag fixed at construction to the result of invoke for one argument. Tags 12, 13 and 14
 * cast the argument to a nullable Member and return a liveData on Dispatchers.IO whose block is a
 * ShareKeyEmitter built from that member, null and 2, 1 or 0. Tag 23 returns the argument cast to
 * w.i?, and any other tag returns null.
 */
package app.callbacks

// Out of the build: LambdaDispatcher tags 12 to 14 and 23, which nothing builds; 12 to 14 run an
// app.background2.ShareKeyEmitter, which exists nowhere.
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.compose.ui.layout.Placeable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.paging.CombinedLoadStates
import app.ui.dialog3.addPositiveButton
import app.background2.QRCodeInputData
import app.background2.ShareKeyEmitter
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.FriendListSection
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.linphone.utils.AudioRouteUtils

class LambdaDispatcherUnused(val tag: Int) {
  /**
   * A null argument passes the nullable casts, while an argument of another type throws
   * ClassCastException for tags 12 to 14 and 23.
   */
  fun invoke(p1: Any?): Any? = when (tag) {
    12 -> (p1 as Member?).let { liveData(Dispatchers.IO, block = ShareKeyEmitter(it, null, 2)) }
    13 -> (p1 as Member?).let { liveData(Dispatchers.IO, block = ShareKeyEmitter(it, null, 1)) }
    14 -> (p1 as Member?).let { liveData(Dispatchers.IO, block = ShareKeyEmitter(it, null, 0)) }
    // Tag 23 was coil's painter-state cast (w.i), a library lambda.
    23 ->  p1 as w.i?
    else -> null
  }
}
