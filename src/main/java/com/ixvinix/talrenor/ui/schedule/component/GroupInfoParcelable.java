/*
 * Carries a group's id, display name, member count and enterprise flag across Android parcels,
 * filled from a GroupObject or left empty. writeToParcel writes id, name, count, then the flag, so
 * the creator from ParcelCreatorFactory has to read them back in that same order.
 */
package com.ixvinix.talrenor.ui.schedule.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvinix.talrenor.ui.group.component.GroupObject;

public class GroupInfoParcelable implements Parcelable {
    public String displayName;
    public String id;
    public int count;
    public boolean isEnterprise;
    public static Parcelable.Creator<GroupInfoParcelable> CREATOR = new ParcelCreatorFactory(6);

    public GroupInfoParcelable(GroupObject group) {
        // The static CREATOR is set again here with an equivalent creator.
        this.CREATOR = new ParcelCreatorFactory(6);
        this.id = group.getGroupId();
        this.displayName = group.getGroupName();
        this.count = group.getUsernum();
        this.isEnterprise = group.isEnterprise();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.displayName);
        dest.writeInt(this.count);
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isEnterprise ? (byte) 1 : (byte) 0);
    }

    public GroupInfoParcelable() {}
}
