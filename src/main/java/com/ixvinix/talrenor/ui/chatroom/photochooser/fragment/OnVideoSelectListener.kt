/*
 * Callback that receives the chosen videos as a list of path strings.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

interface OnVideoSelectListener {
    fun onVideoSelect(videoPaths: List<String>)
}
