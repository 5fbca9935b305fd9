/*
 * Loads a new tag-member list into the helper's member adapter, then removes from the chat input
 * each TagSpan whose id is neither the group id nor in memberIds. Only the span is removed; the
 * tagged text stays in place.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper.TagMember
import app.chat.ChatRoom
class RefreshTagSpans(
    private val helper: TagMemberHelper,
    private val enterpriseUserId: String,
    private val data: ArrayList<TagMember>,
    private val group: ChatRoom,
    private val memberIds: ArrayList<String>
) {
    fun run() {
        helper.memberAdapter.setEnterpriseUserId(this.enterpriseUserId)
        helper.memberAdapter.setData(this.data)
        helper.memberAdapter.update()
        val spLen = helper.chatEditText.editableText?.length
        // A null editable gives zero length and null spans, so nothing is removed.
        val spans = helper.chatEditText.editableText?.getSpans(0, spLen ?: 0, TagSpan::class.java)
        spans?.let { it ->
            for (span in it) {
                if (span.id != group.groupId && !memberIds.contains(span.id)) {
                    helper.chatEditText.editableText?.removeSpan(span)
                }
            }
        }
    }
}
