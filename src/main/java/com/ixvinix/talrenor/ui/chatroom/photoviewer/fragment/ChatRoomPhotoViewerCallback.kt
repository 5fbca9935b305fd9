/*
 * Applies view-model output to the chat-room photo viewer, choosing what to do from the runtime
 * type of the fragment it was built for. For the pager fragment it takes the loaded message list,
 * installs a new adapter and moves to the target page. For a single-photo fragment a MetaData
 * event stores the message and flags on the fragment and starts loadImage, and Loading and
 * LoadFinish then arrive from that load. LoadFinish reads what MetaData stored, so the icon and
 * button choices depend on MetaData arriving first.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.talrenor.R
import com.ixvinix.talrenor.global.component.logE
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.photoviewer.adapter.PhotoViewerStatePagerAdapter
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerPagerFragmentViewModel

/**
 * Each instance serves one fragment; a MemoryDumpFragment of any other subtype falls through the
 * when, so nothing happens.
 */
internal class ChatRoomPhotoViewerCallback<F>(private val fragment: F) : Observer<Any?> where F : MemoryDumpFragment {
    override fun onChanged(any: Any?) {
        when (fragment) {
            is ChatRoomPhotoViewerPagerFragment -> {
                // This cast requires the observed source to emit only DataResult; any other value
                // makes onChanged throw ClassCastException.
                val dataResult = any as ChatRoomPhotoViewerPagerFragmentViewModel.DataResult
                logE { "pager new photomssge list coming size=${dataResult.list.size} targetPos= ${dataResult.targetPosition}" }
                fragment.progress_container.visibility = View.GONE
                fragment.viewPager.visibility = View.VISIBLE
                // Every emission replaces the adapter, and pagerAdapter keeps it so that
                // isCurrentFragment can map pages back to message txIds.
                fragment.pagerAdapter = PhotoViewerStatePagerAdapter(fragment, fragment.chatRoomIdLazy.value, dataResult.list)
                fragment.viewPager.adapter = fragment.pagerAdapter

                // A negative target skips the jump; for example, targetPosition 3 opens the fourth
                // photo directly, with no scroll animation.
                if(dataResult.targetPosition>=0) {
                    fragment.viewPager.setCurrentItem(dataResult.targetPosition, false)
                }
            }
            is ChatRoomPhotoViewerFragment -> {
                val imageUrl: String?

                when (any) {
                    is ChatRoomPhotoViewerFragmentViewModel.MetaData -> {
                        logE { "coming metaData=$any" }

                        // Only a non-null message updates the fragment: enterpriseAccount goes
                        // into imageUrl and isAbleToForward into isLoaded, and LoadFinish reads
                        // both later.
                        any.msg?.run {
                            fragment.mediaMessage = this
                            fragment.imageUrl = any.enterpriseAccount
                            fragment.isLoaded = any.isAbleToForward
                        }
                        any.msg?.let { imMessage ->

                            fragment.viewModel.loadImage(imMessage, any.enterpriseAccount)

                            // If this photo is on the visible page, any toast the pager is showing
                            // is cancelled.
                            if (fragment.pagerFragment.isCurrentFragment(imMessage.txId)) {
                                fragment.pagerFragment.toast?.cancel()
                            }
                        }
                    }
                    is ChatRoomPhotoViewerFragmentViewModel.LoadImageState.Loading -> {
                        fragment.vb?.downloadArea?.visibility = View.VISIBLE
                        fragment.mImageView?.visibility = View.GONE
                    }
                    is ChatRoomPhotoViewerFragmentViewModel.LoadImageState.LoadFinish -> {
                        fragment.vb?.downloadArea?.visibility = View.GONE

                        val dataResult = any.imageDataResult

                        logE { "[${fragment.mediaMessage?.txId}] code=${dataResult.code} result=${dataResult.drawable} index=${fragment.pagerFragment.viewPager.currentItem}" }

                        fragment.mediaMessage?.let { message ->
                            val watermarked = message.binaryField.isSecurity

                            // The label follows the message's isSecurity flag: water-mark text
                            // when it is set, and original-photo text when it is not.
                            if (fragment.isShowOriIcon) {
                                fragment.vb?.run {
                                    if (watermarked) {
                                        oriIcon?.setText(R.string.water_mark)
                                    } else {
                                        oriIcon?.setText(R.string.original_photo)
                                    }
                                    oriIcon?.visibility = View.VISIBLE
                                }
                            } else {
                                fragment.vb?.oriIcon?.visibility = View.GONE
                            }
                        }

                        // On success, isFirstResume is set and the drawable is kept on the
                        // fragment as well as shown in the view.
                        if (dataResult.drawable != null) {
                            fragment.mImageView?.visibility = View.VISIBLE
                            fragment.isFirstResume = true
                            fragment.drawable = dataResult.drawable
                            fragment.mImageView.setImageDrawable(dataResult.drawable)

                            imageUrl = fragment.imageUrl
                            // A non-empty imageUrl makes both save and forward follow the
                            // enterprise share setting for that value. An empty or null one always
                            // shows save and makes forward follow isLoaded.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                val isOpen = EnterprisePreferences.getInstance(fragment.mActivity).isOpenShareMessage(imageUrl)
                                fragment.vb?.btnSave?.visibility = if (isOpen) View.VISIBLE else View.GONE
                                fragment.vb?.btnForward?.visibility = if (isOpen) View.VISIBLE else View.GONE
                            } else {
                                fragment.vb?.btnSave?.visibility = View.VISIBLE
                                fragment.vb?.btnForward?.visibility = if (fragment.isLoaded) View.VISIBLE else View.GONE
                            }
                        } else {
                            fragment.isFirstResume = false
                            fragment.vb?.btnSave?.visibility = View.GONE
                            fragment.vb?.btnForward?. visibility = View.GONE

                            var text: String? = null

                            // Code 204 sets isLocal and gives the expired text, -99 sets
                            // isRecalled and gives the recalled text, and any other code gives the
                            // generic text. Every path assigns text, so the assertion below holds.
                            when (val code = dataResult.code) {
                                204 -> {
                                    fragment.isLocal = true
                                    text = fragment.mActivity.getString(R.string.file_has_expired_access)
                                }
                                else -> {
                                    when (code) {
                                        -99 -> {
                                            fragment.isRecalled = true
                                            text = fragment.mActivity.getString(R.string.msg_already_recall)
                                        }
                                        else -> {
                                            text = fragment.mActivity.getString(R.string.photo_can_not_download)
                                        }
                                    }
                                }
                            }

                            // Only the visible page shows the toast, so pages that fail to load
                            // while off-screen stay silent.
                            if (fragment.pagerFragment.isCurrentFragment(fragment.msgTxId)) {
                                fragment.pagerFragment.showToast(text!!)
                            }
                        }
                    }
                }
            }
        }
    }
}
