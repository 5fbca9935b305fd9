/*
 * Lists the selection modes; every mode except None allows items to be selected.
 */
package com.ixvinix.talrenor.ui.chatroom.component.mediacollection

// Mark: 圖片、影片、檔案模式
enum class SelectMode {
    None,
    Delete,
    Share,
    Save;

    val isSelectable: Boolean
        get() = this != None
}
