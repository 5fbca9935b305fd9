/*
 * Handles a click in the video player. Action 0 forwards the shown message to the forward chooser,
 * and every other action navigates back. The forward path checks its cases in order: first whether
 * the message was recalled, then whether the file has expired, then whether a message exists. So a
 * recalled message shows the dialog even when its file has also expired.
 */
package app.ui.coroutine

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController

import com.talrenor.R
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment

import app.chat.Message2
import app.util.CommonUtils2
import extensions.FragmentArgs

// action 0 forwards the shown message, the others navigate back
class VideoPlayerClickListener(val fragment: VideoPlayerFragment, val action: Int)
 : View.OnClickListener {
    override fun onClick(v: View) {
     when(action) {
         0 -> {
             val message: Message2? = fragment.message
             if(message != null && message.isRecall) {
                 val context: Context? = fragment.getActivity()
                 val builder: AlertDialog.Builder = (AlertDialog.Builder(context))
                 builder.setCancelable(true)
                 builder.setTitle(R.string.app_name)
                 builder.setMessage(R.string.msg_already_recall)
                 builder.setPositiveButton(R.string.confirm, null)
                 builder.show()
             }
             else if(fragment.isFileExpired()) {
                 val context: Context? = fragment.getActivity()
                 Toast.makeText(context, v.getContext().getString(R.string.file_has_expired_access), Toast.LENGTH_SHORT).show()
             }
             else if(fragment.message != null) {
                 val fm: FragmentManager = fragment.getParentFragmentManager()
                 // The player is popped from the parent back stack before the chooser replaces the
                 // content of fragmentArea.
                 CommonUtils2.popBackStack(fm)
                 val fragmentId: Int = R.id.fragmentArea
                 val clazz: Class<*> = ForwardMessageChooserFragment::class.java
                 val actionbarTextId: Bundle = Bundle()
                 val forwards: ArrayList<ForwardVo> = ArrayList()
                 with(fragment.message!!) {
                   // The list holds exactly one entry, built from the message's id, type, media
                   // fields, text, security flag and recall state. The chooser receives it under
                   // bundle_key_forward_list, together with the source chat room id.
                   val fwdVo: ForwardVo = ForwardVo(this.txId, this.type, this.mediaField.fileName, this.mediaField.contentType, this.mediaField.fileSize, this.mediaField.fileUrl, this.mediaField.iconUrl, getText(), getBinaryField().isSecurity, isRecall)
                   forwards.add(/*element=*/ fwdVo)
                 }

                 val key: String = "bundle_key_forward_list"
                 actionbarTextId.putParcelableArrayList(/*key=*/ key, /*value=*/ forwards)
                 val srcChatRoomKey: String = "forward_msg_src_chat_room"
                 actionbarTextId.putString(/*key=*/ srcChatRoomKey, /*value=*/ fragment.chatRoomIdLazy.value)
                 CommonUtils2.replaceFragmentByClass(fm, clazz, fragmentId, actionbarTextId)
             }
         }
         else -> {
             // A NavController is used when one is found; otherwise the parent fragment manager's
             // back stack is popped.
             val controller: NavController? = FragmentArgs.findNavControllerOrNull(fragment)
             if(controller != null) { controller.navigateUp() }
             else {
                val fm: FragmentManager = fragment.getParentFragmentManager()
                CommonUtils2.popBackStack(fm)
             }
         }
     }
    }
}
