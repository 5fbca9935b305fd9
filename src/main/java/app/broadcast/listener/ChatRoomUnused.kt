/*
 * Dispatches on kind, casting target and p1 to the types that kind expects. Kinds 13 and 24 return
 * Unit, kind 20 returns a LiveData, and kinds 14 and 25 return what their branch computes. Any
 * other kind returns null. A target of the wrong type for its kind throws ClassCastException at
 * the cast.
 */
package app.broadcast.listener

// Out of the build: branches of ChatRoom.invoke that no caller reaches (no ChatRoom is built with
// kinds 13, 14, 20, 24 or 25) and that need members their targets lack: ChatRoomInfo and MorePageFragmentViewModel.updateChatRoomToDb (13),
// MemberInfo and MemberAllInOneFragmentViewModel.statusChanged (20), LoadingDialog and the video
// player's videoMessage/playVideo (24); 14 and 25 were library lambdas (ob.k, coil's painter
// state w.i) that the shrinker had merged in.
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import android.content.DialogInterface
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import app.util.CommonUtils2
import dialog.LoadingDialog
import entity.ChatRoomInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.MemberInfo
import model.VideoMessage

object ChatRoomUnused {
    fun invoke(target: Any, kind: Int, p1: Any?): Any? {
        val unit=Unit
        when(kind) {
            13->{val t=target as MorePageFragmentViewModel
                // A null chat room throws here, before any coroutine starts.
                val b=(p1 as ChatRoomInfo?)!!
                // The database write runs on the Default dispatcher inside the view model's scope,
                // so clearing the view model cancels it.
                t.viewModelScope.launch(Dispatchers.Default) {
                    t.updateChatRoomToDb(b)
                }
                return unit
            }
            14->{
                val t=target as ob.k
                val b=p1 as Int
                return t.d(b)
            }
            20->{
                val t=target as MemberAllInOneFragmentViewModel
                val b=p1 as MemberInfo?
                return liveData(Dispatchers.IO) {
                    emit(t.statusChanged(b))
                }
            }
            24->{
                val t=target as VideoPlayerFragment
                val b=p1 as VideoMessage?
                LoadingDialog.hide(t)
                if (b == null) {
                    t.showAlertMsg(t.requireActivity().getString(R.string.file_cannot_play))
                } else {
                    t.videoMessage = b
                    // Playback needs the file to exist on disk; a missing file gets the same alert
                    // as a null message.
                    if (!CommonUtils2.isFileMissing(b.file.path)) {
                        // Because this runs in the view lifecycle scope, playback is cancelled
                        // when the fragment's view is destroyed.
                        t.viewLifecycleOwner.lifecycleScope.launch {
                            t.playVideo(b)
                        }
                    } else {
                        t.showAlertMsg(t.requireActivity().getString(R.string.file_cannot_play))
                    }
                }
                return unit
            }
            25->{
                val t=target as ColorPainter
                val b=p1 as w.i
                return when (b) {
                    is w.g -> w.g(t)
                    is w.f -> b
                    else -> b
                }
            }
        }
        return null
    }
}
