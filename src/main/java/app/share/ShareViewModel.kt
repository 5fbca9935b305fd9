/*
 * Holds the data for the share-target screen. Each result is a mutable LiveData source paired with
 * a read-only view that the screen observes. Loaders launched in viewModelScope on the IO
 * dispatcher fill the sources with postValue, since they run off the main thread. buildShareState
 * runs synchronously and checks that file transfer is allowed and that the single shared stream is
 * under the size limit.
 */
package app.share

import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ChatRoom
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.account.AccountManager2
import files.FileUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.group.component.GroupObject

class ShareViewModel : ViewModel() {

    /**
     * The sources are internal so loaders in this module can write them, while observers get the
     * read-only LiveData below.
     */
    internal val itemsSource = MutableLiveData<ShareObject>()
    val items: LiveData<ShareObject> = itemsSource

    /**
     * Holds titles paired with member lists keyed by title.
     */
    internal val errorSource = MutableLiveData<Pair<ArrayList<String?>, HashMap<String?, ArrayList<Member?>?>>>()
    val error: LiveData<Pair<ArrayList<String?>, HashMap<String?, ArrayList<Member?>?>>> = errorSource

    /**
     * GroupListLoader fills this with titles and the groups under each title.
     */
    val stateSource = MutableLiveData<Pair<ArrayList<String?>, HashMap<String?, ArrayList<GroupObject>?>>>()
    val state: LiveData<Pair<ArrayList<String?>, HashMap<String?, ArrayList<GroupObject>?>>> = stateSource

    /**
     * Holds titles paired with chat-room lists keyed by title.
     */
    internal val eventSource = MutableLiveData<Pair<ArrayList<String?>, HashMap<String?, ArrayList<ChatRoom>?>>>()
    val event: LiveData<Pair<ArrayList<String?>, HashMap<String?, ArrayList<ChatRoom>?>>> = eventSource

    /** Reads the share intent off the main thread; the result comes through items. */
    fun loadShareData(intent: Intent, activity: ShareTargetListActivity) {
        // The job ends when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) { SharedIntentLoader(intent, this@ShareViewModel, activity).load() }
    }

    /** Loads the chat rooms a share may go to; the result comes through event. */
    fun loadChatRooms(activity: ShareTargetListActivity) {
        viewModelScope.launch(Dispatchers.IO) { ChatRoomLoader(activity, this@ShareViewModel).load() }
    }

    companion object {
        /**
         * Returns code 4 with one uri when a stream extra exists; otherwise it returns code 0 and
         * no items. A non-null message reports a problem.
         */
        fun buildShareState(
            activity: ShareTargetListActivity,
            intent: Intent,
        ): ShareResult {
            val shareItems = ArrayList<Uri>()
            var message: String? = null
            var shareCode = 0

            // When file transfer is disabled, only the message is set, with no items and code 0.
            if (!AccountManager2.getInstance().isAllTransferFileEnabled(activity)) {
                message = activity.getString(R.string.send_file_not_share_alert)
            } else {
                val streamExtra =
                    IntentCompat.getParcelableExtra<Uri>(intent, Intent.EXTRA_STREAM, Uri::class.java)
                if (streamExtra != null) {
                    val uri = streamExtra as Uri
                    val imageSize = ImageFileUtil.getUriFileSize(activity, uri)
                    val mAppPreferences = AppPreferences.getInstance(activity)
                    // The default limit is 40 × 1024 × 1024 = 41,943,040 bytes when the preference
                    // is unset.
                    val maxFileUploadSize = mAppPreferences.preferences.getLong("MAX_FILE_UPLOAD_SIZE", (40 * 1024 * 1024).toLong())
                    // An oversized file is still added with code 4, and only the message marks it.
                    if (imageSize > maxFileUploadSize) {
                        val size = FileUtils.formatFileSize(maxFileUploadSize)
                        message = String.format(
                            activity.getString(R.string.send_file_exceed_size),
                            size
                        )
                    }
                    shareItems.add(uri)
                    shareCode = 4
                } else {
                    // With no stream extra, the result has a message, an empty list and code 0.
                    message = activity.getString(R.string.share_target_null)
                }
            }

            return ShareResult(shareCode, shareItems, message)
        }
    }
}
