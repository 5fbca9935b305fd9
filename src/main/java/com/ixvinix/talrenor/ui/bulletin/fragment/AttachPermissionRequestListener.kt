/*
 * Opens the album chooser for the bulletin editor once the requested permissions are granted,
 * limiting the selection to the attachment slots still free. The chooser's picks go back through
 * the editor's photo listener. A failed request, or a detour to the permission settings, leaves
 * the editor unchanged.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.view.View
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import app.account.AccountManager2 as AccountManager
import callbacks.ListRequestListener
import app.util.CommonUtils2

/**
 * A [ListRequestListener] for Attach Permissions Request.
 */
class AttachPermissionRequestListener(
    private val fragment: BulletinCreateOrEditFragment,
    private val view: View
) : ListRequestListener {

    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        val currentAttachmentCount = fragment.attachmentLayoutProcessor?.getCount() ?: 0

        val hasRegisteredAccount = AccountManager.getInstance().hasRegisteredAccount(view.context)

        // The selection limit is the fixed cap minus what the layout already holds, e.g. 20 - 5 =
        // 15 more images; with no layout yet, the count is 0 and all 20 are open. The hint is
        // shown only when no registered account exists, and the watermark is forced only when one
        // does.
        val choiceType = AlbumChooserType.Builder(fragment.requireContext())
            .choiceMode(2)
            .maxSelectedCount(BulletinCreateOrEditFragment.DEFAULT_ATTACHMENT_COUNT - currentAttachmentCount)
            .isShowHint(!hasRegisteredAccount)
            .isForceWatermark(hasRegisteredAccount)
            .mediaType(1)
            .build()

        val bundle = bundleOf("BUNDLE_KEY_CHOOSE_TYPE" to choiceType)

        val newFrag = AlbumChooserFragment()
        // The listener is set before showing, so picks reach the editor's mOnPhotoSelectListener,
        // which stores the URIs and pops back to the editor.
        newFrag.photoListener = fragment.mOnPhotoSelectListener
        newFrag.arguments = bundle
        CommonUtils2.showFragment(fragment.parentFragmentManager, newFrag, R.id.fragmentArea, bundle)
    }

    override fun onRequestFailed(failedList: List<String>) {
        // nothing to do.
    }

    override fun onGotoSetPermission() {
        // nothing to do.
    }
}
