package app.chat;

/**
 * 粉絲資訊
 */
public final class FansInfo {
    /**
     * Manager userId of the service circle this fans entry belongs to.
     */
    public String managerUserId;
    public int fansType;
    public String fansMark;
    /**
     * 是否封鎖粉絲
     */
    public boolean blocked;

    /**
     * The argument order differs from the field order: type comes first, then the manager id.
     */
    public FansInfo(int pFansType, String pManagerUserId, String pFansMark, boolean pIsFansBlock) {
        this.managerUserId = pManagerUserId;
        this.fansType = pFansType;
        this.fansMark = pFansMark;
        this.blocked = pIsFansBlock;
    }

    /**
     * What a fans row shows under the name: the manager's mark for the fan.
     */
    public final String getDescription() {
        return fansMark;
    }

    /**
     * True when the fan is blocked, under the name Member.isUnblocked has for the same state.
     */
    public final boolean isUnblocked() {
        return this.blocked;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FansInfo{");
        // The printed labels use the older field names.
        sb.append("serviceCircleManagerUserId=").append(this.managerUserId);
        sb.append(", fansType=").append(this.fansType);
        sb.append(", fansMark='").append(this.fansMark).append('\'');
        sb.append(", isFansBlock=").append(this.blocked);
        sb.append('}');
        return sb.toString();
    }
}
