package sticker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds the set's items plus three lookup maps to StickerSet. The collections are created empty and
 * never replaced.
 */
public final class StickerSetWithContents extends StickerSet {

    public final ArrayList items = new ArrayList<>();
    public final HashMap itemsById = new HashMap<>();
    public final HashMap itemsByType = new HashMap<>();
    public final HashMap itemsByName = new HashMap<>();

    // The resource parser's names: the content ids, each id's text, each text's id and each id's
    // items.

    public ArrayList getItemIds() {
        return items;
    }

    public HashMap getItemTexts() {
        return itemsById;
    }

    public HashMap getItemIdsByText() {
        return itemsByType;
    }

    public HashMap getItemContents() {
        return itemsByName;
    }

}
