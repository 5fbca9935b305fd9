/*
 * Holds the three lists a friend list is split into: pending, enterprise and plain friends.
 * Equality, hash and string form are derived from the list contents, in that field order.
 */
package app.background2;

import java.util.ArrayList;

public final class SplitFriends {
    public final ArrayList enterpriseList;
    public final ArrayList friendList;
    public final ArrayList pendingList;

    /**
     * Stores the caller's lists by reference, so later changes to them show here and change equals
     * and hashCode results.
     */
    public SplitFriends(ArrayList pendingList, ArrayList enterpriseList, ArrayList friendList) {
        this.pendingList = pendingList;
        this.enterpriseList = enterpriseList;
        this.friendList = friendList;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SplitFriends)) {
            return false;
        }
        SplitFriends splitFriends = (SplitFriends) obj;
        return this.pendingList.equals(splitFriends.pendingList) && this.enterpriseList.equals(splitFriends.enterpriseList) && this.friendList.equals(splitFriends.friendList);
    }

    public final int hashCode() {
        // Combines as (pending * 31 + enterprise) * 31 + friend, with int overflow wrapping.
        return this.friendList.hashCode() + ((this.enterpriseList.hashCode() + (this.pendingList.hashCode() * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SplitFriends(pendingList=");
        sb.append(this.pendingList);
        sb.append(", enterpriseList=");
        sb.append(this.enterpriseList);
        sb.append(", friendList=");
        sb.append(this.friendList);
        sb.append(")");
        return sb.toString();
    }
}
