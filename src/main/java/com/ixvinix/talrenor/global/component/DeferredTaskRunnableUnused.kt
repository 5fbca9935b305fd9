/*
 * Runs one deferred task picked by id, with its arguments passed in untyped and cast per case.
 * Case 12 handles deleting chat history backups: mInstance is the list of backup files and arg2
 * the BackupChatHistoryFragment that shows the result. With at least one file, a delete dialog
 * driven by BackupDeleteDialogAction opens and is stored on the fragment. Otherwise the user is
 * told there is no backup data to delete.
 */
package com.ixvinix.talrenor.global.component

// Out of the build: com.ixvinix.talrenor.global.component.DeferredTaskRunnable's case 12 (the
// backup delete dialog), which nothing builds (DeleteListCallback shows its own); it sets a
// deleteDialog and calls a showMessage that BackupChatHistoryFragment does not have.
import android.app.Service
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.PeerConnectionClient
import app.callbacks.BackupDeleteDialogAction
import app.dialog.DialogHelper
import files.FileUtils
import app.chat.image.MessageManager
import app.chat.image.TcpObject
import app.push.PushNotifier
import org.webrtc.MediaStream
import app.util.CommonUtils2
import util.TimeUtils
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.Unit

class DeferredTaskRunnableUnused(val id: Int, val mInstance: Any?, val arg2: Any?) {
    fun run() {
        // An id with no case does nothing.
        when (id) {
            12 -> {
                val backupFileList = mInstance as List<*>?
                val runnableFragment = this.arg2 as BackupChatHistoryFragment

                runnableFragment.apply {
                    // A null list counts as zero files, so null and an empty list both lead to the
                    // no-data message.
                    if (backupFileList?.size ?: 0 > 0) {
                        // requireActivity throws when the fragment is detached, so this branch
                        // needs the fragment attached when the task runs.
                        deleteDialog = DialogHelper.showDialog(
                            requireActivity(),
                            BackupDeleteDialogAction(
                                this@apply,
                                backupFileList,
                                0
                            )
                        )
                    } else {
                        // activity?. yields null text instead of throwing when the fragment has no
                        // activity.
                        showMessage(activity?.getString(R.string.no_backup_data_to_delete))
                    }
                }
            }
        }
    }
}
