package app.chat;

/**
 * 附件欄位: the attachment of a message, as MessageDao stores it (FILENAME, CONTENT_TYPE,
 * FILE_URL, ICON_URL, EXPIRE_TIME, ATTACH_LENGTH). For a voice message fileSize is the length of
 * the recording.
 */
public final class MessageAttachment {
    public String fileName;
    public String contentType;
    public String fileUrl;
    public String iconUrl;
    public String expireTime;
    public int fileSize;

    /**
     * All values are stored unchanged; any of the texts may be null.
     */
    public MessageAttachment(String fileName, String contentType, String fileUrl, String iconUrl,
                             String expireTime, int fileSize) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.fileUrl = fileUrl;
        this.iconUrl = iconUrl;
        this.expireTime = expireTime;
        this.fileSize = fileSize;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MessageAttachment{");
        sb.append("fileName='").append(this.fileName).append('\'');
        sb.append(", contentType='").append(this.contentType).append('\'');
        sb.append(", fileUrl='").append(this.fileUrl).append('\'');
        sb.append(", iconUrl='").append(this.iconUrl).append('\'');
        sb.append(", expireTime='").append(this.expireTime).append('\'');
        sb.append(", fileSize=").append(this.fileSize);
        sb.append('}');
        return sb.toString();
    }
}
