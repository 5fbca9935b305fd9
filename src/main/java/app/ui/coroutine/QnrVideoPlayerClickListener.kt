/*
 * Handles a dialog button for a video player. Action 0 tries to open the video in another app,
 * action 1 pops the parent back stack and cancels the dialog, and any other action only pops the
 * back stack.
 */
package app.ui.coroutine

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.ixvinix.talrenor.ui.video.fragment.QnrVideoPlayerFragment

import app.util.CommonUtils2
import files.FileUtils

import java.io.File

// action 0 opens the video externally, the others close the player
class QnrVideoPlayerClickListener(val fragment: QnrVideoPlayerFragment, val action: Int)
  : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
      when(action) {
        0 -> {
          try {
            val intent: Intent = Intent("android.intent.action.VIEW")
            val file: File? = fragment.cacheFile

            // An existing cached file is preferred and turned into a Uri through
            // FileUtils.getFileUri; otherwise the remote url is parsed.
            val data: Uri = if(file != null && file.exists()) { FileUtils.getFileUri(fragment.requireContext(), file) }
            else { Uri.parse(fragment.url) }

            val mimeType: String? = fragment.mimeType
            (if (TextUtils.isEmpty(mimeType)) "video/*" else mimeType!!.replace("%2", "/", false))
              .also {
                intent.setDataAndType(data, it)
              }
            fragment.requireContext().startActivity(intent)
            // The dialog is cancelled only if startActivity returns. When no app handles the
            // intent, the exception is caught and the dialog stays open.
            di.cancel()
          } catch(e: ActivityNotFoundException) {
            e.message
          }
        }
        1 -> {
          val fm: FragmentManager = fragment.getParentFragmentManager()
          CommonUtils2.popBackStack(fm)
          di.cancel()
        }
        else -> {
          val fm: FragmentManager = fragment.getParentFragmentManager()
          CommonUtils2.popBackStack(fm)
        }
      }
    }
  }
