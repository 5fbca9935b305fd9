/*
 * Value key that identifies an item by a string id plus a group position and a child position, so
 * it can be used as a map or set key and passed through a Parcel. equals and hashCode use the same
 * three fields, so two keys match only when the id and both positions agree. writeToParcel fixes
 * the order id, group, child, and the creator must read the values back in that order.
 */
package com.ixvinix.talrenor.ui.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandHeadShotKey implements Parcelable {

    public String itemId;
    public int groupPosition;
    public int childPosition;

    /**
     * The creator comes from the shared factory, chosen by an integer selector. It has to rebuild
     * the key from one string and two ints, in the order writeToParcel writes them.
     */
    public static final Creator<ExpandHeadShotKey> CREATOR = new ParcelCreatorFactory(10);

    public ExpandHeadShotKey(String itemId, int groupPosition, int childPosition) {

        this.itemId = itemId;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;

    }

    /**
     * The no-arg constructor leaves itemId null and both positions 0; equals and hashCode both
     * treat a null id as a valid value.
     */
    public ExpandHeadShotKey() {
    }

    public int getChildPosition() {
        return childPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public String getId() {
        return itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + childPosition;
        result = prime * result + groupPosition;
        result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExpandHeadShotKey other = (ExpandHeadShotKey) obj;
        if (childPosition != other.childPosition)
            return false;
        if (groupPosition != other.groupPosition)
            return false;
        if (itemId == null) {
            return other.itemId == null;
        } else return itemId.equals(other.itemId);
    }

    @Override
    public String toString() {
        return "ExpandHeadShotKey [id=" + itemId + ", groupPosition=" + groupPosition + ", childPosition=" + childPosition
                + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeInt(groupPosition);
        dest.writeInt(childPosition);
    }
}
