/*
 * BiConsumer over id-to-ChatRoom entries that sets one field of each room from whether its id is
 * in allowedKeys.
 */
package app.account;

import app.chat.ChatRoom;
import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class EntryFieldSetter implements BiConsumer<String, ChatRoom> {

    public final int mode;
    public final ArrayList<String> allowedKeys;

    public EntryFieldSetter(int mode, ArrayList<String> allowedKeys) {
        this.mode = mode;
        this.allowedKeys = allowedKeys;
    }

    @Override
    public final void accept(String s, ChatRoom chatRoom) {
        String id = s;
        ChatRoom dbChatRoom = chatRoom;
        // Any nonzero mode sets pinned; mode 0 sets hidden to "Y" or "N". Example: mode 1 with
        // allowedKeys [a] pins room a, unpins room b, and leaves hidden as it was.
        if (this.mode != 0) {
            dbChatRoom.pinned = allowedKeys.contains(id);
            return;
        }

        dbChatRoom.hidden = allowedKeys.contains(id) ? "Y" : "N";
    }
}
