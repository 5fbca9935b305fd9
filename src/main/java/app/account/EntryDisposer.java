/*
 * BiConsumer for a map's entries that resets every ChatRoom in each entry's list; the key is not
 * used.
 */
package app.account;

import app.chat.ChatRoom;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.BiConsumer;

public final class EntryDisposer implements BiConsumer<String, LinkedList<ChatRoom>> {

    @Override
    public final void accept(String key, LinkedList<ChatRoom> rooms) {
        String roomKey = key;
        LinkedList roomList = rooms;

        Iterator roomItr = roomList.iterator();

        while (roomItr.hasNext()) {
            ChatRoom chatRoom = (ChatRoom) roomItr.next();
            // An empty list resets nothing; a null list would throw at iterator().
            chatRoom.reset();
        }
    }
}
