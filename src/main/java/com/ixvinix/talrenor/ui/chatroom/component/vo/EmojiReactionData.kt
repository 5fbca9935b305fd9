/*
 * Pairs a chat Member with the emoji code of a reaction.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import app.chat.Member

data class EmojiReactionData(val member: Member, val emojiCode: String)
