/*
 * Message list that re-sorts itself with its room's msgComparator after every add, so the index
 * passed to add(int, ...) does not decide where the message ends up. Only the two add methods
 * sort; other ArrayList changes keep whatever order they leave.
 */
package app.chat;

import java.util.ArrayList;
import java.util.Collections;

public final class SortedMsgList extends ArrayList<Message2> {
        public final ChatRoom chatRoom;

        public SortedMsgList(ChatRoom chatRoom) {
            super(2);
            this.chatRoom = chatRoom;
        }

        @Override
        public final void add(int index, Message2 message2) {
            super.add(index, message2);
            Collections.sort(this, this.chatRoom.msgComparator);
        }

        @Override
        public final boolean add(Message2 message2) {
            if (super.add(message2)) {
                Collections.sort(this, this.chatRoom.msgComparator);
                return true;
            }
            return false;
        }
    }
