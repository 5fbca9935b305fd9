/*
 * Immutable pair of two visibility flags with value-based equals, hashCode and toString, so two
 * rules with the same flags compare equal.
 */
package app.account;

public final class ShowServiceCircleRule {

    public final boolean showManagement;

    public final boolean showFansChat;

    public ShowServiceCircleRule(boolean showManagement, boolean showFansChat) {
        this.showManagement = showManagement;
        this.showFansChat = showFansChat;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once; otherwise only another ShowServiceCircleRule with
        // both flags matching is.
        if (this != other) {
            if (other instanceof ShowServiceCircleRule) {
                ShowServiceCircleRule that = (ShowServiceCircleRule) other;
                return this.showManagement == that.showManagement &&
                        this.showFansChat == that.showFansChat;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the flags with a factor of 31: (true, false) gives 1231 * 31 + 1237 = 39398.
        int result = Boolean.hashCode(showManagement);
        return result * 31 + Boolean.hashCode(showFansChat);
    }

    @Override
    public final String toString() {
        return "ShowServiceCircleRule(showManagement=" + showManagement
                + ", showFansChat=" + showFansChat + ")";
    }
}
