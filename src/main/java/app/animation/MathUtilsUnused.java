package app.animation;

// Out of the build: MathUtils.addMatchingKeyPath, moved aside. It is Lottie's
// MiscUtils.resolveKeyPath (KeyPath / KeyPathElementContent, here under the names ChatRoom and
// ChatMemberManager); nothing calls it, member.ChatMemberManager exists nowhere, and Lottie ships
// its own.
import java.util.ArrayList;

import member.ChatMemberManager;
import room.ChatRoom;

abstract class MathUtilsUnused {
    /**
     * Appends an entry built from nextElement plus content's name, with resolvedElement set to
     * content; nothing is added unless keyPath matches that name at depth.
     */
    public static void addMatchingKeyPath(ChatRoom keyPath, int depth, ArrayList<ChatRoom> list,
                                          ChatRoom nextElement, ChatMemberManager content) {
        if (keyPath.matches(depth, content.getName())) {
            String name = content.getName();

            ChatRoom resolvedGlobElement = new ChatRoom(nextElement);
            resolvedGlobElement.keys.add(name);

            ChatRoom nextResolved = new ChatRoom(resolvedGlobElement);
            nextResolved.resolvedElement = content;
            list.add(nextResolved);
        }
    }
}
