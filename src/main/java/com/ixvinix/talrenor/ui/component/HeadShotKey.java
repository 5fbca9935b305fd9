/*
 * Key for an item's head-shot, made of a string id and a single position; it is the flat
 * counterpart of the grouped key. equals and hashCode use both fields, and a null id matches only
 * another null id. writeToParcel sends the id and then the position, and the factory-built creator
 * must read them in that order.
 */
package com.ixvinix.talrenor.ui.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *   頭像屬性類別
 *   以id與位置為key值
 *
 */
public class HeadShotKey implements Parcelable{
    public String itemId;
    public int position;

    public static final Creator<HeadShotKey> CREATOR = new ParcelCreatorFactory(11);

    /**
     * 產生頭像屬性值
     * @param id        ID
     * @param position  位置
     */
    public HeadShotKey(String id, int position){
        this.itemId = id;
        this.position = position;
    }

    /**
     * The empty constructor leaves itemId null and position 0.
     */
    public HeadShotKey() {
    }

    /**
     * 取得頭像的位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 取得頭像的ID
     */
    public String getId(){
        return itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Example: position 2 with a null id gives 31*(31*1+2)+0 = 1023.
        final int prime = 31;
        int result = 1;
        result = prime * result + position;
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
        HeadShotKey other = (HeadShotKey) obj;
        if (position != other.position)
            return false;
        if (itemId == null) {
            return other.itemId == null;
        } else return itemId.equals(other.itemId) ;
    }

    @Override
    public String toString() {
        return "ExpandHeadShotKey [id=" + itemId + ", position=" + position + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeInt(position);
    }
}
