package com.ixvinix.talrenor.ui.more.fragment

import android.content.Context
import android.widget.ArrayAdapter
import app.chat.ChatRoom

/** The chat rooms of the test tool's room chooser, one row each with the room's name. */
class ChatRoomListAdapter(context: Context, chatRooms: List<*>) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_list_item_single_choice,
    chatRooms.map { (it as ChatRoom).displayName ?: it.id }
)
