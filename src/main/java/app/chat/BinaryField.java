/*
 * Per-message flag bundle: four fields are plain booleans and the rest are strings. Only isRead
 * and isDownloadOK can change after construction; ChatRoom.markMsgsRead sets isRead to "Y" on
 * local messages once a later message is read.
 */
package app.chat;

/**
 * 二進制欄位
 */
public final class BinaryField {
    public final boolean isLocal;
    public final boolean isSticker;
    /**
     * 此訊息是否為進出群事件
     */
    public final String isEnterOrLeave;
    /**
     * 是否為歷史訊息
     */
    public final boolean isHistory;
    public final boolean isForward;
    /**
     * 該訊息已讀?
     */
    public String isRead;
    public final String isLetter;
    /**
     * 是否可正常下載此檔案
     */
    public String isDownloadOK;
    public final boolean isSecurity;

    /**
     * Arguments come in a different order from the field declarations (isHistory second, isRead
     * third), so callers must follow this parameter list rather than the field layout; the
     * hasEnterOrLeave argument is stored in isEnterOrLeave.
     */
    public BinaryField(boolean isLocal, boolean isHistory, String isRead,
                       String hasEnterOrLeave, String isDownloadOK, boolean isSticker, String isLetter,
                       boolean isForward, boolean isSecurity) {
        this.isLocal = isLocal;
        this.isHistory = isHistory;
        this.isRead = isRead;
        this.isEnterOrLeave = hasEnterOrLeave;
        this.isDownloadOK = isDownloadOK;
        this.isSticker = isSticker;
        this.isLetter = isLetter;
        this.isForward = isForward;
        this.isSecurity = isSecurity;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BinaryField{");
        sb.append("isLocal='").append(this.isLocal).append('\'');
        sb.append(", isSticker='").append(this.isSticker).append('\'');
        sb.append(", isEnterOrLeave='").append(this.isEnterOrLeave);
        sb.append("', isHistory=").append(this.isHistory);
        sb.append(", isForward=").append(this.isForward);
        sb.append(", isRead='").append(this.isRead);
        sb.append("', isLetter='").append(this.isLetter);
        sb.append("', isDownloadOK='").append(this.isDownloadOK);
        sb.append("', isSecurity=").append(this.isSecurity);
        sb.append('}');
        return sb.toString();
    }
}
