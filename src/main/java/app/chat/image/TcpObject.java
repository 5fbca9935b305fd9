/*
 * Carries one chat message as a flat record of public fields, most of them message parameters kept
 * as strings, which the send tasks fill directly and the setters fill one at a time. Its identity
 * is messageId, fixed at construction: equals, hashCode and compareTo read nothing else, so two
 * objects with the same id are equal and sorting orders them by id. The constructor, and later
 * setFrom, work out isLocalMsg by comparing an 8-character prefix rule with the current user id.
 * Most setters store their argument as given; a few URL-decode it first.
 */
package app.chat.image;

import android.text.TextUtils;

import app.util.StringHelpers;
import com.ixvinix.talrenor.preference.AppPreferences2;

import app.util.AppUtils;

public final class TcpObject implements Comparable<TcpObject> {
    public String quoteText;
    public long expireTime;
    public String fileHash;
    public String tagText;
    public String bannerText;
    public String lastError;
    public String deliveryState;
    public String moodText;
    public String callerName;
    public String calleeName;
    public String downloadPath;
    public String description;
    public String title;
    public String summary;
    public String category;
    public String label;
    public String source;
    public String keyword;
    public String thumbnailUrl;
    public String previewUrl;
    public String shareUrl;
    public String senderAlias;
    public String iconUrl;
    public String stickerUrl;
    public String backgroundUrl;
    public String msgTitle;
    public String dimension;
    public String groupName;
    public String language;
    public String senderGroup;
    public String version;
    public String channelId;
    public String productId;
    public String channelName;
    public String sequence;
    public String orderId;
    public String deviceInfo;
    public String couponId;
    public String clientTime;
    public String eventId;
    public String serverTime;
    public String campaignId;
    public String cacheKey;
    public String templateId;
    public String tokenValue;
    public String serviceId;
    public String sceneId;
    public String serviceName;
    public String stickerId;
    public String mentionList;
    public String cookie;
    public String retryCount;
    public String memberList;
    public String replyText;
    public String readList;
    public String actionText;
    public String nickname;
    public String avatarUrl;
    public String pageTitle;
    public String pageText;
    public String pageUrl;
    public String pageIcon;
    public String coverUrl;
    public String remark;
    /**
     * The file and video send tasks fill this from FileUtils.getStickerName for the file's
     * extension.
     */
    public String stickerName;
    /**
     * For a sent file message, this becomes the uploaded attachment's file URL once the upload
     * succeeds.
     */
    public String contentType;
    public int priority;
    public String quoteId;
    public String query = null;
    /**
     * The query SwitchQueryBuilder builds from this object's fields. The file task builds it only
     * after upload; the gift task builds it before storing.
     */
    public String type = null;
    public String status = null;
    public String fromId = null;
    public String receiver = null;
    public String fromName = null;
    public String to = null;
    public String toName = null;
    /**
     * The send tasks store this URL-encoded.
     */
    public String text = null;
    /**
     * Starts as an empty string, not null, so appendExtra always builds on a non-null value.
     */
    public String extra = "";
    /**
     * Bytes of the local file when the message is built; a file message takes the uploaded size
     * after the upload.
     */
    public long attachLength = 0L;
    public long duration = 0L;
    /**
     * Raw thumbnail bytes; setThumbnail keeps the array it is given, and toString leaves them out.
     */
    public byte[] thumbnail = null;
    public String readState = null;
    public String action = null;
    public String fileName = null;
    public String localPath = null;
    public String location = null;
    /**
     * The send tasks replace this with the room's groupId when the room has no user id. isValidId
     * requires it to be empty or digits only.
     */
    public String groupId = null;
    public String sentTime = null;
    public String attachType = null;
    /**
     * isAttached reads this, so both setPayFlag and setLetter change that result.
     */
    public String payFlag = null;
    public boolean isForward = false;
    public String roomId = null;
    public String subject = null;
    public String msgTag = null;
    public String saveDir = null;
    public String mimeType = null;
    public String appName = null;
    public String routeName = null;
    public String linkUrl = null;
    public String imageUrl = null;
    public String videoUrl = null;
    public String audioUrl = null;
    public Boolean isFavorite = Boolean.FALSE;
    public String fromAlias = null;
    /**
     * The send tasks set this from ChatNotifyHelper.isPushBlocked for the room.
     */
    public boolean isEncrypted = false;
    public boolean isFlagged = false;
    public boolean isDeleted = false;
    public String replyId = null;
    public String actionUrl = null;
    /**
     * Starts true, but the constructor replaces it unless its check throws, and setFrom may
     * replace it again.
     */
    public boolean isLocalMsg = true;
    public boolean isFromHistory = false;
    /** The message kind, the body's prefix up to "?" ("@chat?", "@gchat?", "@voip?"...); type holds the query built to send. */
    public String chatType = null;
    /** "action=" (join, leave, close, add, del...); action holds "cause=". */
    public String action2 = null;
    /** "expiretime=" of a file message. */
    public String attachUrl = null;
    /** "tagmap=": the members tagged in a group message. */
    public String extraFive = null;
    /** "fromea=": the enterprise account the message comes from; channelId holds "joinea=". */
    public String extraSix = null;
    /** Extra parameters appended as they are to the query sent. */
    public String queryExtras = null;
    public String fans = null;
    public String qnrId = null;
    public String qnrMsgId = null;
    public String qnrAnswer = null;
    public String mode = null;
    public String attach = null;
    public String critical = null;
    public String display = null;
    public String optAnswer = null;
    public String acceptMultiReply = null;
    public String fromPbxInfo = null;
    public String toPbxInfo = null;
    public String extraPbxInfo = null;
    public String address = null;
    public String freeSwitch = null;
    /** "pretext=": the text shown for a re-invite, with @@initiator@@ and @@receiver@@ in it. */
    public String stickerPack = null;
    /** "isForward=" as the message carries it (the forward flag of a sent message is isFlagged). */
    public String forwarded = null;
    /** Read by PendingMessageManager and ChatDispatcher; no message parameter sets them yet. */
    public String locationInfo = null;
    public String callUser = null;
    /** The other message parameters, each under its own name. */
    public String reset = null;
    public String fromAddr = null;
    public String operator = null;
    public String resourceTime = null;
    public String command = null;
    public String time = null;
    public String groupMemberNum = null;
    public String inviteType = null;
    public String groupLeader = null;
    public String hostName = null;
    public String clubGroupId = null;
    public String restoreHisMsg = null;
    public String eaName = null;
    public String descInfo = null;
    public String statusMemo = null;
    public String domainIp = null;
    public String dsIp = null;
    public String headshot = null;
    public String agreement = null;
    public String showAddrBook = null;
    public String updateTime = null;
    public String logId = null;
    public String transferId = null;
    public String amount = null;
    public String club = null;
    public String appAdmin = null;
    public String appAdminName = null;
    public String module = null;
    public String targetId = null;
    public String role = null;
    public String reqId = null;
    public String content = null;
    public String oriSentTime = null;
    public String fromMeet = null;
    public String self = null;
    /** The link preview a sent text quotes (HighlightedText: title, summary, url). */
    public String quoteTitle = null;
    public String quoteSummary = null;
    public String messageUrl = null;
    /** When this object was made: for an own message, when it was built to be sent. */
    public final long timestamp = System.currentTimeMillis();
    /**
     * Final and the only input to equals, hashCode and compareTo, so those methods need it to be
     * non-null.
     */
    public final String messageId;

    /**
     * Accepts a null or short id and treats such a message as not local, but equals, hashCode and
     * compareTo then fail on the null.
     */
    public TcpObject(String id) {
        this.messageId = id;
        // An exception during the check leaves isLocalMsg at its default of true.
        try {
            // the sender's user id follows the 8-character prefix of a message id
            if (!TextUtils.isEmpty(id) && id.length() >= 8) {
                // For example, with user id "u42", the id "ABCDEFGHu42x" leaves "u42x" after the
                // prefix, which starts with "u42", so the message counts as local.
                isLocalMsg = id.substring(8).startsWith(AppPreferences2.getUserId());
            } else {
                // A null or empty id, or one under 8 characters, counts as not local.
                isLocalMsg = false;
            }
        } catch (Exception e) {
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setClientTime(String clientTime) {
        // Stores the value URL-decoded, unlike most setters, which store the argument as given.
        this.clientTime = AppUtils.urlDecode(clientTime);
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

    public void setDeviceInfo(String deviceInfo) {
        // Also stored URL-decoded.
        this.deviceInfo = AppUtils.urlDecode(deviceInfo);
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setServerTime(String serverTime) {
        // Also stored URL-decoded.
        this.serverTime = AppUtils.urlDecode(serverTime);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setForward(boolean isForward) {
        this.isForward = isForward;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setMoodText(String moodText) {
        this.moodText = moodText;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Unlike the constructor, this compares the first 8 characters themselves with the user id, so
     * a match needs a user id of exactly 8 characters; user id "U1234567" with from "U1234567@x"
     * gives true. A from that is null or under 8 characters still sets fromId but leaves
     * isLocalMsg unchanged.
     */
    public void setFrom(String from) {
        this.fromId = from;
        try {
            // the first 8 characters of the sender address hold the user id
            if (from != null && from.length() >= 8) {
                isLocalMsg = from.substring(0, 8).equals(AppPreferences2.getUserId());
            }
        } catch (Exception e) {
        }
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public void setSenderAlias(String senderAlias) {
        // Also stored URL-decoded.
        this.senderAlias = AppUtils.urlDecode(senderAlias);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    /**
     * Replaces extra with what StringHelpers.appendAndBuild returns for the current extra and the
     * new value, using a fresh builder on each call.
     */
    public void appendExtra(String value) {
        StringBuilder builder = new StringBuilder();
        extra = StringHelpers.appendAndBuild(extra, value, builder);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the first 8 characters of fromId, the same prefix setFrom compares with the user id,
     * or null when fromId is null or empty. A non-empty fromId shorter than 8 characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public String getChatDate() {
        if (!TextUtils.isEmpty(fromId)) {
            return fromId.substring(0, 8);
        }
        return null;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Orders by messageId in String order, character by character, so "A10" sorts before "A9". A
     * null id on either side throws.
     */
    @Override
    public int compareTo(TcpObject tcpObject) {
        return messageId.compareTo(tcpObject.messageId);
    }

    public String getChatType() {
        return chatType;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    /**
     * True only when payFlag is non-empty and not exactly "N": "Y" or "n" give true, while "N", an
     * empty value and null give false.
     */
    public boolean isAttached() {
        return !TextUtils.isEmpty(payFlag) && !payFlag.equals("N");
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Matches another TcpObject with an equal messageId and ignores every other field, so two
     * copies of one message with different status are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TcpObject tcpObject = (TcpObject) obj;
        return messageId.equals(tcpObject.messageId);
    }

    /**
     * True when messageId is non-empty and made only of letters and digits, and groupId is empty
     * or digits only. For example, id "ab12" with groupId "305" passes; "ab-12" fails on the dash,
     * and groupId "30a" fails.
     */
    public boolean isValidId() {
        boolean isDigitsOnly;
        String msgId = messageId;
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        // Steps by code point rather than by char, so a character outside the basic plane is
        // tested once instead of as two surrogate halves.
        for (int i = 0; i < msgId.length(); i += Character.charCount(msgId.codePointAt(i))) {
            if (!Character.isLetterOrDigit(msgId.codePointAt(i))) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(groupId)) {
            isDigitsOnly = TextUtils.isDigitsOnly(groupId);
        } else {
            isDigitsOnly = true;
        }
        return isDigitsOnly;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Hashes only messageId, matching equals, so the hash stays the same however the other fields
     * change.
     */
    @Override
    public int hashCode() {
        return messageId.hashCode();
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setFromAlias(String fromAlias) {
        this.fromAlias = fromAlias;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setMentionList(String mentionList) {
        this.mentionList = mentionList;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setCalleeName(String calleeName) {
        this.calleeName = calleeName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Shows the id and a fixed subset of fields only; the thumbnail bytes and most parameters are
     * left out.
     */
    @Override
    public String toString() {
        return new StringBuilder("TcpObject{id=").append(messageId).append(", type=")
                .append(type).append(", status=").append(status).append(", from=").append(fromId).append(", text=").append(text)
                .append(", to=").append(to).append(", groupId=").append(groupId).append(", isLocalMsg=").append(isLocalMsg)
                .append(", sentTime=").append(sentTime).append(", action=").append(action).append(", isFromHistory=").append(isFromHistory)
                .append(", fileName=").append(fileName).append(", attachLength=").append(attachLength).append(", expireTime=").append(expireTime).append('}').toString();
    }

    public void setSenderGroup(String senderGroup) {
        this.senderGroup = senderGroup;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setReadList(String readList) {
        this.readList = readList;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setPageIcon(String pageIcon) {
        this.pageIcon = pageIcon;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setReserved(String value) {}

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setMsgTag(String msgTag) {
        this.msgTag = msgTag;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    /** The letter flag ("letter="), kept in payFlag as the store path reads it. */
    public String getLetter() {
        return payFlag;
    }

    public void setLetter(String letter) {
        this.payFlag = letter;
    }

    public void setQnrId(String qnrId) {
        this.qnrId = qnrId;
    }

    public void setQnrMsgId(String qnrMsgId) {
        this.qnrMsgId = qnrMsgId;
    }

    public void setQnrAnswer(String qnrAnswer) {
        this.qnrAnswer = qnrAnswer;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCritical(String critical) {
        this.critical = critical;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setOptAnswer(String optAnswer) {
        this.optAnswer = optAnswer;
    }

    public void setAcceptMultiReply(String acceptMultiReply) {
        this.acceptMultiReply = acceptMultiReply;
    }

    public void setFromPbxInfo(String fromPbxInfo) {
        this.fromPbxInfo = fromPbxInfo;
    }

    public void setToPbxInfo(String toPbxInfo) {
        this.toPbxInfo = toPbxInfo;
    }

    public void setAddress(String address) {
        this.deliveryState = address;
    }

    public void setFreeswitch(String freeSwitch) {
        this.address = freeSwitch;
    }

    public void setReset(String reset) {
        this.reset = reset;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setResourceTime(String resourceTime) {
        this.resourceTime = resourceTime;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGroupMemberNum(String groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public void setGroupLeader(String groupLeader) {
        this.groupLeader = groupLeader;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setClubGroupId(String clubGroupId) {
        this.clubGroupId = clubGroupId;
    }

    public void setRestoreHisMsg(String restoreHisMsg) {
        this.restoreHisMsg = restoreHisMsg;
    }

    public void setEaName(String eaName) {
        this.eaName = eaName;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public void setStatusMemo(String statusMemo) {
        this.statusMemo = statusMemo;
    }

    public void setDomainIp(String domainIp) {
        this.domainIp = domainIp;
    }

    public void setDsIp(String dsIp) {
        this.dsIp = dsIp;
    }

    public void setHeadshot(String headshot) {
        this.headshot = headshot;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setShowAddrBook(String showAddrBook) {
        this.showAddrBook = showAddrBook;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * Stores the value in extraPbxInfo, next to fromPbxInfo and toPbxInfo.
     */
    public void setCpbx(String cpbx) {
        this.extraPbxInfo = cpbx;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public void setAppAdmin(String appAdmin) {
        this.appAdmin = appAdmin;
    }

    public void setAppAdminName(String appAdminName) {
        this.appAdminName = appAdminName;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFraudTag(String fraudTag) {
        this.msgTitle = fraudTag;
    }

    public void setFraudLabel(String fraudLabel) {
        this.quoteText = fraudLabel;
    }

    public void setOriSentTime(String oriSentTime) {
        this.oriSentTime = oriSentTime;
    }

    public void setFromMeet(String fromMeet) {
        this.fromMeet = fromMeet;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public void setIsForward(String forwarded) {
        this.forwarded = forwarded;
    }
}
