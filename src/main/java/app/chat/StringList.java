/*
 * ArrayList of strings whose add overrides only delegate to ArrayList; ChatRoom keeps member ids
 * in it under memberLock.
 */
package app.chat;

import java.util.ArrayList;

public final class StringList extends ArrayList<String> {
        public StringList(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public final void add(int index, String element) {
            super.add(index, element);
        }

        @Override
        public final boolean add(String element) {
            return super.add(element);
        }
    }
