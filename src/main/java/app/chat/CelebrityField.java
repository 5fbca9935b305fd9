/*
 * Immutable holder of four strings, set once in the constructor, whose toString prints each value
 * in single quotes; nothing here parses or validates the values, so a null passes through and
 * prints as null.
 */
package app.chat;

/**
 * 明星欄位
 */
public final class CelebrityField {
    public final String fans;
    public final String appAdmin;
    public final String appAdminName;
    public final String processType;

    public CelebrityField(String fans, String appAdmin, String appAdminName, String processType) {
        this.fans = fans;
        this.appAdmin = appAdmin;
        this.appAdminName = appAdminName;
        this.processType = processType;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CelebrityField{");
        sb.append("fans='").append(this.fans).append('\'');
        sb.append(", appAdmin='").append(this.appAdmin).append('\'');
        sb.append(", appAdminName='").append(this.appAdminName).append('\'');
        sb.append(", processType='").append(this.processType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
