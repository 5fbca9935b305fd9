/*
 * Chooses its behaviour for the test-tool screen from what: 0 builds the view model, 1 shows a
 * chat-room picker, 2 follows creation states, and any other value follows deletion states. The
 * state modes share the fragment's progressDialog field: a state shows the dialog and stores it,
 * and Finish dismisses it and sets the field to null so that the next cycle can create a new one.
 * A finished deletion restarts the app.
 */
package app.callbacks

import android.app.ProgressDialog
import android.widget.ListAdapter
import app.account.ChatRoomManager
import app.dialog.DialogHelper
import app.ui.callbacks.DialogClickListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomListAdapter
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment
import com.ixvinix.talrenor.ui.more.viewmodel.TestToolFragmentViewModel
import android.app.AlertDialog

class TestToolStateObserver(
    private val fragment: TestToolFragment,
    private val what: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (what) {
            // Mode 0 ignores its argument and returns the view model, while the other modes return
            // Unit.
            0 -> TestToolFragmentViewModel(ChatRoomManager.getInstance(), MessagePlusMainDaoHelper.getInstance(fragment.requireContext()))
            1 -> {
                val dataList = p1 as List<*>?
                if (dataList != null) {
                    fragment.binding!!.selectChatRoomBtn.isEnabled = true
                    val adapter: ListAdapter = ChatRoomListAdapter(fragment.requireContext(), dataList)
                    DialogHelper.showWithNegativeButton(
                        AlertDialog.Builder(fragment.context).setSingleChoiceItems(adapter, 0, DialogClickListener(DialogClickListener.CHANGE_ROOM, fragment, dataList)),
                        R.string.cancel,
                        null
                    )
                }
                Unit
            }
            2 -> {
                val state = p1 as TestToolFragmentViewModel.CreateChatRoomState
                if (state is TestToolFragmentViewModel.CreateChatRoomState.Initializing) {
                    // The null checks here and for Creating stop repeated states from stacking
                    // dialogs, and they let Creating show a dialog even if no Initializing state
                    // came first.
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = ProgressDialog.show(fragment.requireContext(), "建立聊天室", "", true, false)
                    }
                } else if (state is TestToolFragmentViewModel.CreateChatRoomState.Creating) {
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = ProgressDialog.show(fragment.requireContext(), "建立聊天室", "", true, false)
                    }
                    val progressDialog: ProgressDialog? = fragment.progressDialog
                    if (progressDialog != null) {
                        // Each Creating state replaces the dialog message with its msg text.
                        progressDialog.setMessage(state.msg)
                    }
                } else if (state is TestToolFragmentViewModel.CreateChatRoomState.Finish) {
                    val progressDialog: ProgressDialog? = fragment.progressDialog
                    progressDialog?.dismiss()
                    fragment.progressDialog = null
                }
                Unit
            }
            else -> {
                val state = p1 as TestToolFragmentViewModel.DeleteChatRoomState
                if (state is TestToolFragmentViewModel.DeleteChatRoomState.Initializing) {
                    // Each Initializing state stores a new indeterminate dialog that can't be
                    // cancelled.
                    fragment.progressDialog = ProgressDialog.show(fragment.requireContext(), "刪除聊天室中...", "", true, false)
                } else if (state is TestToolFragmentViewModel.DeleteChatRoomState.Finish) {
                    val progressDialog: ProgressDialog? = fragment.progressDialog
                    progressDialog?.dismiss()
                    fragment.progressDialog = null
                    // The restart is skipped when the fragment is no longer attached to an
                    // activity.
                    fragment.activity?.let { activity ->
                        CommonUtils2.restartApp(activity)
                    }
                }
                Unit
            }
        }
    }
}
