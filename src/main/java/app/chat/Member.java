/*
 * Describes one user as the chat code sees it: server fields set in the constructor or replaced by
 * updateFrom, plus celebrity, fans, enterprise-account and attendance data. isChanged and
 * isCelebrityChanged compare incoming values with the stored ones, so a caller can skip updates
 * that change nothing. Names resolve in layers (custom nickname, then nickname, then server
 * nickname, then wrapped in the first enabled enterprise account's name), and compareByName sorts
 * on that result. Static helpers build and recognise the id and key strings ("Fans_", "Cel",
 * configured celebrity prefixes) that ChatRoom also tests.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.vo.HrAttendanceInfo;

import app.account.ChatRoomManager;
import app.collation.LazyFactory;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Member {
    public final String userId;
    public String serverNickName;
    public String nickName;
    public CelebrityInfo celebrityInfo;
    public List<FansInfo> fansInfo;
    /**
     * The list is final: setEnterpriseAccountInfos refills it in place, so the reference
     * getEnterpriseAccounts returns keeps seeing later changes.
     */
    public final ArrayList<EnterpriseAccountInfo> enterpriseAccountInfos;
    public final ArrayList<HrAttendanceInfo> attendanceInfos;
    public Integer contactId;
    public int type;
    public Integer operator;
    public String customNickName;
    public int presenceStatus;
    public String domainIp;
    public String innerIp;
    public String msisdn9;
    public String statusMessage;
    /**
     * 0 is stored for an unblocked member and 1 for a blocked one, the mapping updateFrom and
     * isChanged apply to their isUnblock argument.
     */
    public int isBlock;
    public int headshotNo;
    public String updateTime;
    public Float serviceAgreementVersion;
    public String ansMachineDesc;

    /**
     * 構造方法
     */
    public Member(String userId, Integer contactId, int type, String msisdn9, int isBlock,
                  int headshotNo, Integer operator, String domainIp, String innerIp, String nickName,
                  int presenceStatus, String statusMessage, String updateTime, String serverNickName, Float serviceAgreementVersion) {
        this.userId = userId;
        this.contactId = contactId;
        this.type = type;
        this.msisdn9 = msisdn9;
        this.isBlock = isBlock;
        this.headshotNo = headshotNo;
        this.operator = operator;
        this.domainIp = domainIp;
        this.innerIp = innerIp;
        this.nickName = nickName;
        this.presenceStatus = presenceStatus;
        this.statusMessage = statusMessage;
        this.updateTime = updateTime;
        this.serverNickName = serverNickName;
        this.serviceAgreementVersion = serviceAgreementVersion;
        // All three lists start empty rather than null, so the loops and isEmpty checks below need
        // no null guard; customNickName and ansMachineDesc are not set here.
        this.fansInfo = new ArrayList<>();
        this.enterpriseAccountInfos = new ArrayList<>();
        this.attendanceInfos = new ArrayList<>();
    }

    /**
     * 檢查物件是否相同(null-safe)
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static String fansKey(String serviceCircleManagerUserId, String userId) {
        // With manager "A1" and user "U2" this gives "Fans_A1_U2", which isFansUserId recognises
        // by its "Fans" start.
        return "Fans_" + serviceCircleManagerUserId + "_" + userId;
    }

    public static String celebrityKey(String userId) {
        // The "Cel" start is what isCelebrityUserId and ChatRoom.isCelebrityUser test.
        return "Cel" + userId;
    }

    /**
     * 回傳 userId[serverNickName]@innerIp{domainIp}
     */
    public static String buildMemberKey(String userId, String serverNickName, String innerIp, String domainIp) {
        StringBuilder result = new StringBuilder(userId);
        result.append("[");
        if (serverNickName != null) {
            result.append(AppUtils.urlEncode(serverNickName).replace("+", "%20"));
        }
        result.append("]@");
        if (!AppUtils.isBlank(innerIp)) {
            result.append(innerIp);
        }
        // Unlike toDisplayKey, the braces are left out when domainIp is blank: for "u1" with no
        // nickname and innerIp "in" this gives "u1[]@in", where toDisplayKey gives "u1[]@in{}".
        // Any "+" in the encoded nickname becomes "%20".
        if (!AppUtils.isBlank(domainIp)) {
            result.append("{").append(domainIp).append("}");
        }
        return result.toString();
    }

    /**
     * 檢查userId是否以設定中的前綴字串之一開頭
     */
    public static boolean matchesCelebrityPrefix(String userId) {
        if (AppUtils.isBlank(userId)) {
            return false;
        }
        // Reads the CELEBRITY_PREFIX preference only while the cached value is null, and a blank
        // preference falls back to the built-in list; while the cache is non-null this method does
        // not read the preference again.
        if (AppPreferences2.reservedStringN == null && AppUtils.isBlank(AppPreferences2.reservedStringN = AppPreferences2.statusPrefs.getString("CELEBRITY_PREFIX", null))) {
            AppPreferences2.reservedStringN = "989@988@987";
        }
        // Prefixes are separated by "@" and empty pieces are skipped: "ab@@cd" checks "ab" and
        // "cd", so "cd12" matches.
        for (String prefix : AppPreferences2.reservedStringN.split("@")) {
            if (!TextUtils.isEmpty(prefix) && userId.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFansUserId(String userId) {
        return !TextUtils.isEmpty(userId) && userId.startsWith("Fans");
    }

    /**
     * True for a fans key such as "Fans_A1_U2", whose user id is the part after the last "_".
     */
    public static boolean hasFansIdPrefix(String userId) {
        return isFansUserId(userId);
    }

    public static boolean isCelebrityUserId(String userId) {
        return userId != null && userId.startsWith("Cel");
    }

    public final void setEnterpriseAccountInfos(List<EnterpriseAccountInfo> pInfos) {
        ArrayList<EnterpriseAccountInfo> infos = this.enterpriseAccountInfos;
        // Clears then copies, so the member ends with exactly the given entries, in their order.
        infos.clear();
        infos.addAll(pInfos);
    }

    /**
     * 更新成員內容
     */
    public final void updateFrom(Integer contactId, int type, String msisdn9, boolean isUnblock, int headshotNo, Integer operator,
                                 String domainIp, String innerIp, String nickName, int presenceStatus, String statusMessage,
                                 String updateTime, String serverNickName, Float serviceAgreementVersion, String customNickName) {
        this.contactId = contactId;
        this.type = type;
        this.msisdn9 = msisdn9;
        // Stores the inverse of isUnblock: true gives 0, false gives 1.
        this.isBlock = !isUnblock ? 1 : 0;
        this.headshotNo = headshotNo;
        this.operator = operator;
        this.domainIp = domainIp;
        this.innerIp = innerIp;
        this.nickName = nickName;
        this.presenceStatus = presenceStatus;
        this.statusMessage = statusMessage;
        this.updateTime = updateTime;
        this.serverNickName = serverNickName;
        this.serviceAgreementVersion = serviceAgreementVersion;
        this.customNickName = customNickName;
    }

    /**
     * 比對兩個成員的顯示名稱
     */
    public final int compareByName(Context context, Member other) {
        String name = getDisplayName();
        String otherName = other.getDisplayName();
        // A member with an empty name sorts after a named one, two empty names tie, and only named
        // pairs go to the pinyin comparison.
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(otherName)) {
            return 1;
        }
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(otherName)) {
            return -1;
        }
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(otherName)) {
            return 0;
        }
        return LazyFactory.Companion.comparePinyin(context, name, otherName);
    }

    public final String getDisplayName() {
        String nameOrDefault = getPreferredName();
        if (!this.enterpriseAccountInfos.isEmpty()) {
            for (EnterpriseAccountInfo info : this.enterpriseAccountInfos) {
                // The first enabled account wins: with enterprise name "D" and own name "N" the
                // result is "D(N)"; with no enabled account only "N" is returned.
                if (info.enabled) {
                    return info.displayName + "(" + nameOrDefault + ")";
                }
            }
        }
        return nameOrDefault;
    }

    public final String getDisplayNameFor(String enterpriseUserId) {
        String nameOrDefault = getPreferredName();
        if (!this.enterpriseAccountInfos.isEmpty()) {
            for (EnterpriseAccountInfo info : this.enterpriseAccountInfos) {
                // Picks the account by enterprise id, not by the enabled flag, so a disabled
                // account can still wrap the name.
                if (info.enterpriseUserId.equals(enterpriseUserId)) {
                    return info.displayName + "(" + nameOrDefault + ")";
                }
            }
        }
        return nameOrDefault;
    }

    /**
     * 回傳優先順序為自訂暱稱>一般暱稱
     */
    public final String getPreferredName() {
        // Order is customNickName, then nickName, then serverNickName, so the result is null when
        // the first two are empty and serverNickName is null.
        if (!TextUtils.isEmpty(this.customNickName)) {
            return this.customNickName;
        }
        return getNameOrDefault();
    }

    public final EnterpriseAccountInfo getEnabledAccountInfo() {
        if (!this.enterpriseAccountInfos.isEmpty()) {
            for (EnterpriseAccountInfo info : this.enterpriseAccountInfos) {
                // The same first-enabled rule getDisplayName uses, so this is the account whose
                // name wraps the display name.
                if (info.enabled) {
                    return info;
                }
            }
        }
        return null;
    }

    public final EnterpriseAccountInfo findAccountInfo(String enterpriseUserId) {
        if (!this.enterpriseAccountInfos.isEmpty()) {
            for (EnterpriseAccountInfo info : this.enterpriseAccountInfos) {
                if (info.enterpriseUserId.equals(enterpriseUserId)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The member's account in the given enterprise (its staff record there), or null when the
     * member is not one of its people.
     */
    public final EnterpriseAccountInfo findFans(String enterpriseUserId) {
        return findAccountInfo(enterpriseUserId);
    }

    /**
     * The enterprise the member belongs to: an enterprise account (celebrity type "E" or "D") is
     * its own, anyone else belongs to the enterprise of its enabled account; null for neither.
     */
    public final String getEnterpriseAccount() {
        if (hasLiveCelebrity()) {
            return this.userId;
        }
        EnterpriseAccountInfo info = getEnabledAccountInfo();
        return info != null ? info.enterpriseUserId : null;
    }

    /**
     * True when the member is a fan of some service circle.
     */
    public final boolean isFans() {
        // Any fans entry counts, whatever its fansType or block flag.
        return !this.fansInfo.isEmpty();
    }

    /**
     * The member's staff record in the given enterprise (its extension, department...), or null.
     */
    public final EnterpriseAccountInfo findEnterprise(String enterpriseUserId) {
        return findAccountInfo(enterpriseUserId);
    }

    public final List<EnterpriseAccountInfo> getEnterpriseAccounts() {
        return this.enterpriseAccountInfos;
    }

    /**
     * True when the member works in one of the user's own enterprises (a colleague: one of its
     * enterprise records is the same as the user's).
     */
    public final boolean hasDefaultFans() {
        return hasEnabledAccountInfo();
    }

    /**
     * True when the user has hidden the chat with this member (its one-to-one room is hidden).
     */
    public final boolean isHidden() {
        // Looks up the room cached under the member's userId; with no cached room the member
        // counts as not hidden.
        ChatRoom room = ChatRoomManager.getInstance().getCachedRoom(this.userId);
        return room != null && room.isHidden();
    }

    /**
     * 找不到時回傳 fansType 為 -1 的預設值
     */
    public final FansInfo getFansInfo(String serviceCircleManagerUserId) {
        // When nothing matches, a fresh placeholder with fansType -1 and no manager is returned,
        // so callers never get null; isFansNormal tells it apart by its empty managerUserId.
        FansInfo result = new FansInfo(-1, null, null, false);
        for (FansInfo info : this.fansInfo) {
            // Objects.equals lets a null argument match an entry whose manager id is also null.
            if (Objects.equals(info.managerUserId, serviceCircleManagerUserId)) {
                return info;
            }
        }
        return result;
    }

    /**
     * 先找暱稱,沒有的話用serverNick
     */
    public final String getNameOrDefault() {
        // An empty nickName falls back to serverNickName even when that is empty too.
        if (!TextUtils.isEmpty(this.nickName)) {
            return this.nickName;
        }
        return this.serverNickName;
    }

    /**
     * 回傳 userId[serverNickName]@innerIp{domainIp}
     */
    public final String toDisplayKey() {
        StringBuilder displayKey = new StringBuilder(this.userId);
        // The braces are always written; if anything throws, the key built so far, starting with
        // userId, is returned.
        try {
            displayKey.append("[");
            String serverNickName = this.serverNickName;
            if (serverNickName != null) {
                displayKey.append(AppUtils.urlEncode(serverNickName).replace("+", "%20"));
            }
            displayKey.append("]");
            displayKey.append("@");
            if (!AppUtils.isBlank(this.innerIp)) {
                displayKey.append(this.innerIp);
            }
            displayKey.append("{");
            if (!AppUtils.isBlank(this.domainIp)) {
                displayKey.append(this.domainIp);
            }
            displayKey.append("}");
        } catch (Exception e) {
        }
        return displayKey.toString();
    }

    public final HrAttendanceInfo getAttendanceInfo() {
        if (!this.attendanceInfos.isEmpty()) {
            for (HrAttendanceInfo attendanceInfo : this.attendanceInfos) {
                // Returns the first entry whose isTheSameWithMe is true, or null when none is or
                // the list is empty.
                if (attendanceInfo.isTheSameWithMe()) {
                    return attendanceInfo;
                }
            }
        }
        return null;
    }

    public final boolean isUnblocked() {
        return this.isBlock == 0;
    }

    /** True for a member whom the user blocked: MemberManager stores IS_BLOCK 0 for one. */
    public final boolean isBlocked() {
        return this.isBlock == 0;
    }

    public final boolean isCelebrityChanged(CelebrityInfo celebrityInfo) {
        CelebrityInfo current = this.celebrityInfo;
        // Both null means no change and exactly one null counts as changed; userId and botName
        // take no part in the comparison.
        if (current == null && celebrityInfo == null) {
            return false;
        }
        if (current != null && celebrityInfo != null) {
            int fansCount = celebrityInfo.fansCount;
            String memo = celebrityInfo.memo;
            String country = celebrityInfo.country;
            String catType = celebrityInfo.catType;
            String subCatType = celebrityInfo.subCatType;
            String onAirStartTime = celebrityInfo.onAirStartTime;
            String onAirEndTime = celebrityInfo.onAirEndTime;
            String celebrityType = celebrityInfo.celebrityType;
            String adminNickname = celebrityInfo.adminNickname;
            String agreeText = celebrityInfo.agreeText;
            // Integer.valueOf(...).equals on two ints is the same as ==; the string fields go
            // through the null-safe equals, so null against null counts as equal.
            return !(Integer.valueOf(this.celebrityInfo.fansCount).equals(Integer.valueOf(fansCount)) && equalsNullSafe(this.celebrityInfo.memo, memo) &&
                    equalsNullSafe(this.celebrityInfo.country, country) &&
                    equalsNullSafe(this.celebrityInfo.catType, catType) &&
                    equalsNullSafe(this.celebrityInfo.subCatType, subCatType) &&
                    equalsNullSafe(this.celebrityInfo.onAirStartTime, onAirStartTime) &&
                    equalsNullSafe(this.celebrityInfo.onAirEndTime, onAirEndTime) &&
                    equalsNullSafe(this.celebrityInfo.celebrityType, celebrityType) &&
                    equalsNullSafe(this.celebrityInfo.adminNickname, adminNickname) &&
                    equalsNullSafe(this.celebrityInfo.agreeText, agreeText));
        }
        return true;
    }

    /**
     * celebrityType 為 "E" 或 "D"
     */
    public final boolean hasLiveCelebrity() {
        CelebrityInfo celebrityInfo = this.celebrityInfo;
        // Unlike CelebrityInfo.isLive, "D" also counts here; getEnterpriseAccount relies on this
        // to treat the member as its own enterprise.
        return celebrityInfo != null && !TextUtils.isEmpty(celebrityInfo.celebrityType) &&
                (this.celebrityInfo.celebrityType.equals("E") ||
                        this.celebrityInfo.celebrityType.equals("D"));
    }

    public final boolean isFansNormal(String serviceCircleManagerUserId) {
        FansInfo info = getFansInfo(serviceCircleManagerUserId);
        // True only for a real entry, with a non-empty manager id, whose fansType is 0; the -1
        // placeholder from getFansInfo fails both tests.
        return !TextUtils.isEmpty(info.managerUserId) && info.fansType == 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact class, then equality rests only on userId, with null matching null;
        // hashCode uses the same field, so the two agree.
        if (Member.class != obj.getClass()) {
            return false;
        }
        Member other = (Member) obj;
        if (this.userId == null) {
            return other.userId == null;
        }
        return this.userId.equals(other.userId);
    }

    @Override
    public final int hashCode() {
        // 31 plus the userId hash, or 31 for a null userId.
        return 31 + (this.userId == null ? 0 : this.userId.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the whole fans list through FansInfo.toString but only the size of the enterprise
        // list.
        sb.append("Member [userId=").append(this.userId).append(", type=").append(this.type)
                .append(", serverNickName=").append(this.serverNickName).append(", nickName=").append(this.nickName)
                .append(", contactId=").append(this.contactId).append(", operator=").append(this.operator)
                .append(", customNickName=").append(this.customNickName).append(", presenceStatus=").append(this.presenceStatus)
                .append(", domainIp=").append(this.domainIp).append(", innerIp=").append(this.innerIp)
                .append(", msisdn9=").append(this.msisdn9).append(", statusMessage=").append(this.statusMessage)
                .append(", isBlock=").append(this.isBlock).append(", headshotNo=").append(this.headshotNo)
                .append(", updateTime=").append(this.updateTime).append(", serviceAgreementVersion=").append(this.serviceAgreementVersion)
                .append(", ansMachineDesc=").append(this.ansMachineDesc).append(", celebrityInfo=").append(this.celebrityInfo)
                .append(", fansInfo=").append(this.fansInfo).append(", enterpriseAccountInfos size=").append(this.enterpriseAccountInfos.size());
        return sb.toString();
    }

    public final boolean isMe() {
        return AppPreferences2.getUserId().equals(this.userId);
    }

    /**
     * 有任何變更?
     */
    public final boolean isChanged(Integer contactId, int type, String msisdn9, boolean isUnblock, int headshotNo, Integer operator,
                                   String domainIp, String innerIp, String nickName, int presenceStatus, String statusMessage,
                                   String updateTime, String serverNickName, Float serviceAgreementVersion, String customNickName) {
        // Values are compared only when domainIp, innerIp, serverNickName and nickName are all
        // non-empty; if any is empty the method reports no change without looking further.
        // isUnblock true must match a stored 0 and false a stored 1, the mapping updateFrom
        // writes.
        if (!TextUtils.isEmpty(domainIp) && !TextUtils.isEmpty(innerIp) && !TextUtils.isEmpty(serverNickName) && !TextUtils.isEmpty(nickName)) {
            return !equalsNullSafe(this.contactId, contactId) || !Integer.valueOf(this.type).equals(Integer.valueOf(type)) ||
                    !equalsNullSafe(this.msisdn9, msisdn9) ||
                    !Integer.valueOf(this.isBlock).equals(Integer.valueOf(isUnblock ? 0 : 1)) ||
                    !Integer.valueOf(this.headshotNo).equals(Integer.valueOf(headshotNo)) ||
                    !equalsNullSafe(this.operator, operator) ||
                    !equalsNullSafe(this.domainIp, domainIp) ||
                    !equalsNullSafe(this.innerIp, innerIp) ||
                    !equalsNullSafe(this.nickName, nickName) ||
                    !Integer.valueOf(this.presenceStatus).equals(Integer.valueOf(presenceStatus)) ||
                    !equalsNullSafe(this.statusMessage, statusMessage) ||
                    !equalsNullSafe(this.updateTime, updateTime) ||
                    !equalsNullSafe(this.serverNickName, serverNickName) ||
                    !equalsNullSafe(this.serviceAgreementVersion, serviceAgreementVersion) ||
                    !equalsNullSafe(this.customNickName, customNickName);
        }
        return false;
    }

    public final boolean isAllUsers() {
        // The same fixed id that ChatRoom.isSpecialUser tests.
        return "99999999".equals(this.userId);
    }

    public final boolean isBasicType() {
        return this.type == 0 || this.type == 1;
    }

    /**
     * The name a list row shows for the member (the display name).
     */
    public final String getUserId() {
        return this.userId;
    }

    /**
     * The member's own name, without the enterprise account it is shown under.
     */
    public final String getDisplayNickNameWithoutEnterprise() {
        return getPreferredName();
    }

    public final String getDisplayNickName() {
        return getDisplayName();
    }

    public final boolean hasEnabledAccountInfo() {
        // An empty list returns false; hasDefaultFans delegates here.
        for (EnterpriseAccountInfo info : this.enterpriseAccountInfos) {
            if (info.enabled) {
                return true;
            }
        }
        return false;
    }
}
