/*
 * Handles the buttons of the bulletin create/edit screen, choosing by `kind`. Kind 0 is back: it
 * asks for confirmation when there is unsaved content, and pops the back stack otherwise. Kind 1
 * is post: it checks that the trimmed content is non-empty and that the attachment count matches
 * the chosen image count, then confirms and hands the title and content to `SwitchClickListener`.
 * Any other kind hides the keyboard and asks for permissions before attaching. Every branch does
 * nothing once the fragment has no activity, and drops any exception.
 */
package app.bulletin.handlers

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import app.ui.callbacks.SwitchClickListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.AttachPermissionRequestListener
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import callbacks.PermissionRequester
import download.DownloadTitles

class BulletinCreateOrEditClickListener(val fragment: BulletinCreateOrEditFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                try {
                    // The dialogs are built on the activity, so a detached fragment (activity
                    // null) skips the whole click.
                    if (fragment.activity != null) {
                        if (fragment.hasUnsavedContent()) {
                            val builder = AlertDialog.Builder(fragment.activity)
                            builder.setCancelable(false)
                            builder.setTitle(R.string.MessagePlusMessage)
                            builder.setMessage(v.context.getString(R.string.bulletin_post_back_conifrm))
                            // Confirming goes to `BulletinDialogClickListener` with kind 1, which
                            // pops the back stack. Cancel has no listener and only dismisses the
                            // dialog.
                            builder.setPositiveButton(
                                v.context.getString(R.string.confirm),
                                BulletinDialogClickListener(fragment, 1)
                            )
                            builder.setNegativeButton(v.context.getString(R.string.cancel), null)
                            builder.create()
                            builder.show()
                        } else {
                            CommonUtils2.popBackStack(fragment.parentFragmentManager)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                try {
                    if (fragment.activity != null) {
                        // Trimming makes whitespace-only input count as empty. Only the content is
                        // checked, so an empty title is allowed through.
                        val editTextTitle = fragment.binding!!.titleEditText.text.toString().trim()
                        val editTextContent = fragment.binding!!.contentEditText.text.toString().trim()
                        if (TextUtils.isEmpty(editTextContent)) {
                            val bulletinPostNoMessage = AlertDialog.Builder(fragment.activity)
                            bulletinPostNoMessage.setCancelable(false)
                            bulletinPostNoMessage.setTitle(R.string.MessagePlusMessage)
                            bulletinPostNoMessage.setMessage(v.context.getString(R.string.bulletin_no_message))
                            bulletinPostNoMessage.setPositiveButton(v.context.getString(R.string.confirm), null)
                            bulletinPostNoMessage.create()
                            bulletinPostNoMessage.show()
                        } else if (fragment.localAttachmentMap.size != fragment.localImageUris.size) {
                            val bulletinLocalAttachmeNotReady = AlertDialog.Builder(fragment.activity)
                            bulletinLocalAttachmeNotReady.setCancelable(false)
                            bulletinLocalAttachmeNotReady.setTitle(R.string.MessagePlusMessage)
                            bulletinLocalAttachmeNotReady.setMessage(v.context.getString(R.string.bulletin_local_attachme_not_ready))
                            bulletinLocalAttachmeNotReady.setPositiveButton(v.context.getString(R.string.confirm), null)
                            bulletinLocalAttachmeNotReady.create()
                            bulletinLocalAttachmeNotReady.show()
                        } else {
                            val bulletinPostConifrm = AlertDialog.Builder(fragment.activity)
                            bulletinPostConifrm.setCancelable(false)
                            bulletinPostConifrm.setTitle(R.string.MessagePlusMessage)
                            bulletinPostConifrm.setMessage(v.context.getString(R.string.bulletin_post_conifrm))
                            // Receives the already trimmed title and content captured at click
                            // time, so later edits made while the dialog is open are not included.
                            bulletinPostConifrm.setPositiveButton(
                                v.context.getString(R.string.confirm),
                                SwitchClickListener(fragment, v, editTextTitle, editTextContent, 3)
                            )
                            bulletinPostConifrm.setNegativeButton(v.context.getString(R.string.cancel), null)
                            bulletinPostConifrm.create()
                            bulletinPostConifrm.show()
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            else -> {
                try {
                    if (fragment.activity != null) {
                        // Both fields lose focus before the permission prompt covers the screen.
                        CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.titleEditText)
                        CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.contentEditText)
                        // AttachPermissionRequestListener runs once the storage permissions from
                        // DownloadTitles are handled.
                        PermissionRequester.requestPermissions(
                            fragment.requireActivity(), DownloadTitles.permissions(),
                            v.context.getString(DownloadTitles.titleRes()), AttachPermissionRequestListener(fragment, v)
                        )
                    }
                } catch (e: Exception) {
                    // Any exception, including a null `binding` or a failed permission request,
                    // ends the click without feedback.
                    e.message
                }
            }
        }
    }

}
