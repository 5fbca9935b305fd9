/*
 * Pairs group rows with group-side pending entries; the friend list builder appends friend pending
 * entries into groupsPendingObjects after this is built.
 */
package app.background2;

import java.util.ArrayList;

public final class SplitGroups {
    public final ArrayList groupChildren;
    public final ArrayList groupsPendingObjects;

    /**
     * Keeps both lists by reference, so appending to either changes equality and hash.
     */
    public SplitGroups(ArrayList groupChildren, ArrayList groupsPendingObjects) {
        this.groupChildren = groupChildren;
        this.groupsPendingObjects = groupsPendingObjects;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SplitGroups)) {
            return false;
        }
        SplitGroups splitGroups = (SplitGroups) obj;
        return this.groupChildren.equals(splitGroups.groupChildren) && this.groupsPendingObjects.equals(splitGroups.groupsPendingObjects);
    }

    public final int hashCode() {
        // Computed as groupChildren hash * 31 + groupsPendingObjects hash, so swapping the two
        // lists usually changes the value.
        return this.groupsPendingObjects.hashCode() + (this.groupChildren.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SplitGroups(groupChildren=");
        sb.append(this.groupChildren);
        sb.append(", groupsPendingObjects=");
        sb.append(this.groupsPendingObjects);
        sb.append(")");
        return sb.toString();
    }
}
