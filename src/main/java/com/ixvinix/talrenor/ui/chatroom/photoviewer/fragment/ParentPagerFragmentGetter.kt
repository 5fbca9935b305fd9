/*
 * Returns the photo fragment's parent cast to the pager fragment, and throws if the parent is
 * absent or of another type.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment

class ParentPagerFragmentGetter(private val fragment: ChatRoomPhotoViewerFragment) :
    Function0<ChatRoomPhotoViewerPagerFragment> {
    override fun invoke(): ChatRoomPhotoViewerPagerFragment {
        return fragment.parentFragment as ChatRoomPhotoViewerPagerFragment
    }
}
