/*
 * Checks on the IO dispatcher whether an attachment already exists at its local path and, if it
 * does, opens it through an app chooser. executeDownload launches one coroutine in the fragment's
 * view lifecycle scope that runs preExecute, doInBackground and postExecute in that order, so the
 * loading indicator shown first is swapped back afterwards. Fragment and view are held weakly; a
 * cleared view only skips the visibility changes. No file is fetched here, only its existence is
 * checked.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrAttachObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import files.FileUtils
import java.io.File
import java.lang.ref.WeakReference

class QnrFileDownloadTask(fragmentReference: WeakReference<Fragment?>,
  viewReference: WeakReference<View?>, qnrAttachObject: QnrAttachObject) {
  private val fragmentRef: WeakReference<Fragment?> = fragmentReference
  private val viewRef: WeakReference<View?> = viewReference
  internal val attachObject: QnrAttachObject = qnrAttachObject

  fun executeDownload() {
    // The fragment must have a view, since viewLifecycleOwner throws otherwise; the coroutine is
    // cancelled when that view is destroyed.
    val fragment = fragmentRef.get() ?: return
    fragment.viewLifecycleOwner.lifecycleScope.launch {
      preExecute()
      val context = fragment.context ?: return@launch
      val isDownloaded = doInBackground(context)
      postExecute(context, isDownloaded)
    }
  }

  // Shows the loading indicator in place of the file icon and name.
  private fun preExecute() {
    val view = viewRef.get()
    if (view != null) {
      val imageView = view.findViewById<ImageView>(R.id.imageView)!!
      val filenameView = view.findViewById<TextView>(R.id.filenameView)!!
      val loadingLayout = view.findViewById<LinearLayout>(R.id.loadingLayout)!!
      imageView.visibility = View.INVISIBLE
      filenameView.visibility = View.INVISIBLE
      loadingLayout.visibility = View.VISIBLE
    }
  }

  private suspend fun doInBackground(context: Context): Boolean = withContext(Dispatchers.IO) {
    val path = FileUtils.getQnrFilePath(context, attachObject.txid, attachObject.name)
    // An empty path returns false without touching the file system.
    !TextUtils.isEmpty(path) && File(path).exists()
  }

  // Restores the file view and opens the local file with a chooser.
  private fun postExecute(context: Context, isDownloaded: Boolean) {
    val view = viewRef.get()
    if (view != null) {
      val imageView = view.findViewById<ImageView>(R.id.imageView)!!
      val filenameView = view.findViewById<TextView>(R.id.filenameView)!!
      val loadingLayout = view.findViewById<LinearLayout>(R.id.loadingLayout)!!
      imageView.visibility = View.VISIBLE
      filenameView.visibility = View.VISIBLE
      loadingLayout.visibility = View.GONE
    }
    val txid = attachObject.txid
    val name = attachObject.name
    val mime = attachObject.mime
    // The path is derived again from txid and name, the same inputs doInBackground used.
    val path = FileUtils.getQnrFilePath(context, txid, name)
    if (isDownloaded && !TextUtils.isEmpty(path)) {
      val file = File(path)
      val intent = Intent(Intent.ACTION_VIEW)
      intent.setDataAndType(FileUtils.getUriForFile(context, file), mime)
      // Gives the chosen app read access to the content URI.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // The chooser opens only while MessagePlus's class name is in activeActivities; otherwise
      // nothing is shown.
      if (MPlusApplication.activeActivities.contains(MessagePlus::class.java.name)) {
        context.startActivity(Intent.createChooser(intent, null))
      }
    }
  }

  companion object
}
