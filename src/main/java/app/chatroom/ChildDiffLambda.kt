/*
 * Decides whether a group header belongs between two neighbouring children. It returns a header
 * with the new child's send time and text when there is no old child or the two texts differ.
 */
package app.chatroom

import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData

/**
 * Returns a group header when the text changes between two neighbouring children.
 */
suspend fun childDiff(
    oldChild: DocumentFileData.Child?,
    newChild: DocumentFileData.Child?
): DocumentFileData.Group? {
    if( oldChild == null && newChild == null ) return null
    // When the new child is missing there is never a header, whatever the old child holds. For
    // example, texts "A" then "A" give null, and "A" then "B" give a header for "B".
    return if( newChild == null ) null
    else
        if ( oldChild == null ) DocumentFileData.Group(
            sendTime = newChild.sendTime,
            text = newChild.text
    )
    else if ( oldChild.text != newChild.text ) DocumentFileData.Group(
        sendTime = newChild.sendTime,
        text = newChild.text
    )
    else null

}
