/*
 * Shows a bulletin's photos in the inherited view pager, taking the title, target, bulletin id,
 * attachment id and group flag from fragment arguments. Once the view exists, it launches a
 * view-scoped coroutine that builds a PhotoViewerPagerLifecycleCoroutine for this fragment, then
 * asks the view model to load the bulletin's photo list. The attachmentIds list maps each pager
 * position to an attachment id, and isCurrentFragment checks an id against the page now shown.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.adapter.PhotoViewerStatePagerAdapter
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinPhotoViewerPagerFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.PhotoViewerPagerFragment
import app.bulletin.handlers.PhotoViewerPagerLifecycleCoroutine
import extensions.booleanArgument
import extensions.intArgument
import extensions.stringArgument
import kotlinx.coroutines.launch

class BulletinPhotoViewerPagerFragment : PhotoViewerPagerFragment() {
    companion object {
        const val BUNDLE_KEY_TITLE           = "title"
        const val BUNDLE_KEY_TARGET_ID       = "targetId"
        const val BUNDLE_KEY_BULLETIN_ID     = "bulletinId"
        const val BUNDLE_KEY_ATTACHMENT_ID   = "attachmentId"
        const val BUNDLE_KEY_IS_GROUP        = "isGroup"
    }

    /**
     * Being lateinit, reading it before assignment throws.
     */
    lateinit var pagerAdapter: PhotoViewerStatePagerAdapter

    //region:Params
    val targetId                by stringArgument(BUNDLE_KEY_TARGET_ID)
    val mTitle                  by stringArgument(BUNDLE_KEY_TITLE)
    /**
     * Falls back to 0 when the argument is absent, and that 0 is passed on to
     * loadBulletinPhotoList.
     */
    private val bulletinIdArg     by intArgument(BUNDLE_KEY_BULLETIN_ID, 0)
    val attachmentId              by intArgument(BUNDLE_KEY_ATTACHMENT_ID, 0)
    val isGroup                   by booleanArgument(BUNDLE_KEY_IS_GROUP, true)

    //region:Variables
    val attachmentIds                                                                           = arrayListOf<Int>()
    val vm:BulletinPhotoViewerPagerFragmentViewModel         by viewModels()
    //endregion

    /**
     * Returns the attachment id shown at the current page, or null when there are no pages yet
     */
    private fun getCurrentId():Int? {
        if(attachmentIds.isEmpty()) return null
        // For example, with attachmentIds [11, 12] and currentItem 1 this returns 12; a position
        // past the list's end returns 0 instead of null.
        val position = viewPager.currentItem
        return if(position < attachmentIds.size) attachmentIds[position] else 0
    }

    fun showBulletinDeletedAlert() {
        // Does nothing when the fragment has no activity, so no dialog appears.
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(R.string.bulletin_already_delete)
            // Back and outside taps cannot dismiss it, so the confirm button, which finishes the
            // host activity, is the only way out.
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.confirm) { _, _ -> activity?.finish() }
            builder.create().show()
        }
    }

    //region:Methods
    /**
     * To check the fragment is the current one or not
     * @param id attachment id
     */
    fun isCurrentFragment(id:Int):Boolean{
        // An empty list yields null, so this is false for every id then.
        return id == getCurrentId()
    }
    //endregion

    //region:Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            PhotoViewerPagerLifecycleCoroutine(this@BulletinPhotoViewerPagerFragment)
        }
        vm.loadBulletinPhotoList(view.context,bulletinIdArg)
    }
}
