/*
 * Holds a sticker category's id and name as public mutable fields; toString prints both, showing
 * unset ones as null.
 */
package com.ixvinix.talrenor.ui.sticker.component;

/** Category information, save stickerCategoryId and categoryName . */
public class CategoryInfo {
    public String categoryId;
    public String categoryName;

    @Override public String toString() {
        return "category id: " + categoryId
                + " category name: " + categoryName;
    }
}
