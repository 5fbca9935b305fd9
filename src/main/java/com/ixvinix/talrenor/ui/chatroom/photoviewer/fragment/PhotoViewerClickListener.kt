/*
 * Handles taps in the photo viewer, and the constructor's action code picks what a tap does: 0
 * saves the image, 1 forwards it, 2 closes a ChatRoomPhotoViewerFragment, and any other value
 * closes a QnrPhotoViewerFragment. Each branch first casts the fragment to the type it needs, then
 * does nothing while mIsBarVisible is false. Save and forward also stop when there is no
 * mediaMessage, and show a recall dialog instead when the message was recalled. Save gets its path
 * from the fragment's view model, while forward passes a one-item ForwardVo list to
 * ForwardMessageChooserFragment through the pager's parent FragmentManager.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment

import android.app.AlertDialog
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment
import app.util.CommonUtils2
import app.dialog.DialogHelper
import download.DownloadTitles
import callbacks.PermissionRequester

/**
 * action is fixed at construction, so each listener only ever runs one branch of onClick.
 */
class PhotoViewerClickListener(private val fragment: PhotoViewerFragment, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // save the image
            0 -> {
                // The cast throws ClassCastException if this listener was built for a different
                // fragment type; after it, fragment is smart-cast for the rest of the branch.
                fragment as ChatRoomPhotoViewerFragment
                // Taps are ignored while the bar is hidden.
                if (!fragment.mIsBarVisible) return

                if (  fragment.mediaMessage  == null) return

                // A recalled message cannot be saved, so the user sees msg_already_recall in a
                // cancelable dialog with one confirm button, and nothing is written.
                if ( fragment.mediaMessage!!.isRecall) {
                    // With no attached activity there is no context for the dialog, so the tap is
                    // dropped.
                    if ( fragment.activity == null) return
                    val builder =
                        AlertDialog.Builder( fragment.activity!!)
                    builder.setTitle(R.string.app_name)
                    builder.setCancelable(true)
                    builder.setMessage(R.string.msg_already_recall)

                    DialogHelper.showPositiveButton(builder, R.string.confirm, null)
                    return
                }

                // imageUrl is passed as the enterpriseAccount parameter of getDownloadPath, so a
                // non-empty imageUrl selects getAttachmentFile.
                val filePath = fragment.viewModel.getDownloadPath(fragment.requireContext(), fragment.mediaMessage!!,
                     fragment.imageUrl)

                if (TextUtils.isEmpty(filePath)) return

                // On API 30 (R) and later saveImage runs at once; older versions first request the
                // two storage permissions with a DownloadTitles title and pass saveImage as the
                // callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fragment.saveImage(filePath)
                } else {
                    PermissionRequester.requestPermissions(
                        fragment.requireActivity(),
                        arrayOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ),
                        fragment.mActivity.getString(DownloadTitles.titleRes()),
                        { fragment.saveImage(filePath) }
                    )
                }
            }

            // forward the image
            1 -> {
                fragment as ChatRoomPhotoViewerFragment
                if (!fragment.mIsBarVisible) return

                if (  fragment.mediaMessage  == null) return

                // Same recall check as in the save branch.
                if ( fragment.mediaMessage!!.isRecall) {
                    if ( fragment.activity == null) return
                    val builder =
                        AlertDialog.Builder( fragment.activity!!)
                    builder.setTitle(R.string.app_name)
                    builder.setCancelable(true)
                    builder.setMessage(R.string.msg_already_recall)

                    DialogHelper.showPositiveButton(builder, R.string.confirm, null)
                    return
                }

                // This starts true for a local image, so a local image never reaches the forward
                // step and always gets the expiry toast.
                var isAccessFileExpire = fragment.isLocal

                // A remote image counts as expired when its expireTime is non-empty and
                // isBeforeNow returns true for it; the == true test also covers a null
                // mediaMessage.
                if (! fragment.isLocal) {
                    if ( fragment.mediaMessage?.let {
                            !TextUtils.isEmpty(it.mediaField.expireTime) &&
                                PermissionRequester.isBeforeNow(it.mediaField.expireTime)
                        } == true)
                        isAccessFileExpire = true
                }

                if (isAccessFileExpire) {
                    Toast.makeText(
                        fragment.mActivity,
                        fragment.mActivity.getString(R.string.file_has_expired_access),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The chooser receives a list, which here holds just this one message and its
                // media fields.
                val forwardVo = arrayListOf<ForwardVo>()
                forwardVo.add(
                    ForwardVo(
                        fragment.mediaMessage!!.txId,
                        fragment.mediaMessage!!.type ,
                        fragment.mediaMessage!!.mediaField.fileName,
                        fragment.mediaMessage!!.mediaField.contentType,
                        fragment.mediaMessage!!.mediaField.fileSize,
                        fragment.mediaMessage!!.mediaField.fileUrl,
                        fragment.mediaMessage!!.mediaField.iconUrl,
                        fragment.mediaMessage!!.text,
                        fragment.mediaMessage!!.isSecurity,
                        fragment.mediaMessage!!.isRecall
                    )
                )
                // The key strings are literals here, so they must stay in step with whatever reads
                // this bundle.
                val arguments = bundleOf(
                    "bundle_key_forward_list" to forwardVo,
                    "forward_msg_src_chat_room" to fragment.chatRoomId
                )

                // Both steps act on the manager that holds the pager fragment, and the pop runs
                // before the replace into R.id.fragmentArea.
                val containerFragmentmanager = fragment.pagerFragment.parentFragmentManager
                //清掉返回stack
                containerFragmentmanager.let {
                    CommonUtils2.popBackStack(
                        it
                    )
                }

                containerFragmentmanager.let {
                    CommonUtils2.replaceFragmentByClass(
                        it,
                        ForwardMessageChooserFragment::class.java,
                        R.id.fragmentArea,
                        arguments
                    )
                }
            }

            // close the chat room photo viewer
            2 -> {
                fragment as ChatRoomPhotoViewerFragment
                if (!fragment.mIsBarVisible) return

                // The viewer closes only when it is nested; the pop goes to the manager above
                // pagerFragment, not to this fragment's own manager.
                if (fragment.parentFragment != null) {
                    //關閉自己
                    fragment.pagerFragment.parentFragmentManager.let {
                        CommonUtils2.popBackStack(
                            it
                        )
                    }
                }
            }

            else -> {
                // close the QnrPhotoViewerFragment
                fragment as QnrPhotoViewerFragment
                if (!fragment.mIsBarVisible) return

                // Unlike branch 2, this pops the Qnr fragment's own parentFragmentManager.
                if (fragment.parentFragment != null) {
                    //關閉自己
                    fragment.parentFragmentManager.let {
                        CommonUtils2.popBackStack(
                            it
                        )
                    }
                }
            }

        }
    }
}
