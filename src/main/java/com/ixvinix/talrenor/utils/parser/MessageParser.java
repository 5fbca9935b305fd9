/*
 * Turns text messages of the form "@type?key=value&key=value" into fields of a TcpObject, and
 * reads JSON server replies whose "result" is "00" on success. parseMessageParams first calls
 * setMessageType, which takes the chat type from the first entry of messagePrefixes that starts
 * the body and then sets the status. It then splits the part after the first "?" on "&" and sends
 * each known key to a setter or field, URL-decoding some values. updateMqttConfig saves the MQTT
 * host list and expiry hours to shared preferences, and the small helpers pull single values out
 * of raw strings.
 */
package com.ixvinix.talrenor.utils.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.MqttPreferences;
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper;

import app.chat.image.TcpObject;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static members, and being abstract it is never instantiated directly.
 */
public abstract class MessageParser {

    public static final String[] messagePrefixes = new String[]{
            "@presence?",
            "@read?",
            "@sent?",
            "@chat?",
            "@gchat?",
            "@image?",
            "@oriimage?",
            "@video?",
            "@file?",
            "@tolist?",
            "@input?",
            "@reaction?",
            "@schedule?",
            "@location?",
            "@audio?",
            "@gift?",
            "@msgbox?",
            "@voip?",
            "@recall",
            "@ginvite?",
            "@gauth?",
            "@gchange?",
            "@einvite?", "@ejoin?", "@eremove?",

            "@gbulletin", "@bulletin", "@vcinvite?", "@vcchange?",
            "@vccall?", "@rcinvite?", "@rcchange?", "@redenv?", "@transfer?", "@redenvch?",
            "@transch?", "@qnr?", "@qnrch?", "@auth?", "@cremove?", "@mfa?",
            "@meet?", "@meetchange?", "@casefunction?", "@casemsgchg?", "@caseassign?", "@casecommit?"
    };

    /**
     * Returns 2 unless the reply has result "00" and mqttEnable parses to 0 or 1, in which case
     * that number is returned. Any other value, any other result code, bad JSON or a missing key
     * all give 2. With mqttEnable 1, the host list and expiry are saved first. If expirehr then
     * fails to parse, the hosts are already written but 2 is returned.
     */
    public static synchronized int updateMqttConfig(final Context context, String body) {
        int mqttEnable = 2;

        try {
            JSONObject mainObj = new JSONObject(body);
            // optString gives an empty string, not null, for a missing key, so a reply without
            // "result" falls to the default branch.
            String result = mainObj.optString("result");

            if (null != result) {
                switch (result) {
                    case "00":

                        // getString throws when the key is missing and parseInt throws on
                        // non-digits. The outer catch turns both into the default return of 2.
                        int enable = Integer.parseInt(mainObj.getString("mqttEnable"));

                        if (1 == enable) {
                            // Joins the servers with commas and no trailing comma, for example
                            // ["h1","h2","h3"] gives "h1,h2,h3". An empty array gives "".
                            JSONArray mqttServers = mainObj.getJSONArray("mqttServers");
                            StringBuilder sb = new StringBuilder();

                            for (int i = 0; i < mqttServers.length(); i++) {
                                sb.append(mqttServers.getString(i));
                                if (i != (mqttServers.length() - 1)) {
                                    sb.append(",");
                                }
                            }


                            // This is null on first use. newHosts is never null, so the equals
                            // below is false and the list counts as new.
                            String lastHosts = MqttPreferences.getInstance(context).preferences.getString("MQTT_HOSTS", null);
                            String newHosts = sb.toString();

                            // The flag records whether the host list differs from the one stored
                            // by the previous call. It is written true together with the new list,
                            // and false when the list is unchanged.
                            if (!newHosts.equals(lastHosts)) {
                                SharedPreferences.Editor editor = MqttPreferences.getInstance(context).preferences.edit();
                                editor.putBoolean("IS_GET_NEW_MQTT_SERVER_IP", true);
                                editor.apply();
                                SharedPreferences.Editor hostsEditor = MqttPreferences.getInstance(context).preferences.edit();
                                hostsEditor.putString("MQTT_HOSTS", newHosts);
                                hostsEditor.apply();
                            } else {
                                SharedPreferences.Editor editor = MqttPreferences.getInstance(context).preferences.edit();
                                editor.putBoolean("IS_GET_NEW_MQTT_SERVER_IP", false);
                                editor.apply();
                            }

                            // expirehr is optional: when it is missing, optString gives "" and the
                            // stored hours are left as they were.
                            String expire = mainObj.optString("expirehr");
                            String exprieTesting = mainObj.optString("expirehr_testing");

                            if (!"".equals(expire)) {

                                // A non-numeric value throws here, after the host list has already
                                // been applied, and the method then returns 2.
                                int hours = Integer.parseInt(expire);
                                SharedPreferences.Editor editor = MqttPreferences.getInstance(context).preferences.edit();
                                editor.putInt("MQTT_EXPIRE_HOURS", hours);
                                editor.apply();
                            }
                        } else if (enable != 0) {
                            // neither enabled nor disabled: keep the default value
                            return mqttEnable;
                        }

                        // Only 0 or 1 reach this line. With 0 the stored hosts and flag are not
                        // touched.
                        mqttEnable = enable;
                        break;

                    // "99" and every other result code keep the default of 2.
                    case "99": {

                        break;
                    }

                    default: {

                        break;
                    }
                }
            }

        } catch (Exception e) {
        }

        return mqttEnable;
    }

    /**
     * URL-encodes only the text inside the first "[...]" pair and keeps everything else as is. For
     * "x[ab]y", open is 1 and close is 4, so "ab" is encoded and the result is "x[" + encoded +
     * "]y". A later bracket pair is copied unchanged. Null or empty input gives null.
     */
    public static String encodeBracketContent(String messageBody) {
        String resultString = null;

        if (TextUtils.isEmpty(messageBody)) {
            return resultString;
        }

        try {

            if (messageBody.contains("[")) {
                int open = messageBody.indexOf("[");
                // The search for "]" starts at the "[" position, so a "]" that comes before it is
                // ignored.
                int close = messageBody.indexOf("]", open);
                // When there is a "[" but no "]" after it, close is -1 and substring throws. The
                // catch then returns null.
                String strInBracket = messageBody.substring(open + 1, close);

                strInBracket = AppUtils.urlEncode(strInBracket);

                // Any "+" in the encoded text becomes "%20", so the result uses "%20" for those
                // characters.
                strInBracket = strInBracket.replace("+", "%20");

                resultString = messageBody.substring(0, open + 1) + strInBracket + messageBody.substring(close);
            } else {
                // Text without "[" comes back unchanged.
                resultString = messageBody;
            }

            return resultString;

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the value after the first "id=" up to the next "&". When no "&" follows, it takes
     * the 32 characters after "id=". If the string is shorter than that, substring throws and null
     * is returned. "id=" also matches inside longer keys: in "groupid=5&id=7" it finds the one in
     * "groupid=", so the result is "5". A null log throws from indexOf, which is outside the try.
     */
    public static String extractId(String log) {
        String id = null;
        int idIdx = log.indexOf("id=");

        if (idIdx != -1) {
            try {
                int endIdx = log.indexOf("&", idIdx + 3);
                if (endIdx == -1) {
                    endIdx = idIdx + 35;
                }
                id = log.substring(idIdx + 3, endIdx);
                // The parse result is discarded. id is already set on the line above and the
                // exception is caught, so a non-numeric value is still returned.
                Double.parseDouble(id);
            } catch (Exception e) {
            }
        }

        return id;
    }


    public static void parseMessageParams(String body, byte[] thumbOrBinary, TcpObject messageObject) {
        setMessageType(body, messageObject);
        int bodyIdx = body.indexOf("?");

        if (bodyIdx != -1) {
            String bodyString = body.substring(bodyIdx + 1);
            // split drops trailing empty strings, so a body ending in "&" adds no empty param.
            String[] bodyArray = bodyString.split("&");

            for (String param : bodyArray) {
                try {
                    if (param.startsWith("from=")) {
                        messageObject.setFrom(AppUtils.urlDecode(param.substring(5)));
                    } else if (param.startsWith("to=")) {
                        messageObject.setTo(param.substring(3));
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("seq=")) {
                        messageObject.setSequence(param.substring(4));
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("reset=")) {
                        messageObject.setReset(param.substring(6));
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("attachlength=")) {
                        messageObject.attachLength = Integer.parseInt(param.substring(13));
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("filename=")) {
                        messageObject.setFileName(AppUtils.urlDecode(param.substring(9)));
                    } else if (param.startsWith("text=")) {
                        messageObject.setText(AppUtils.urlDecode(param.substring(5)));
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("icon=")) {
                        // thumbOrBinary holds the body bytes followed by the icon bytes. The
                        // offset is the byte length, in the default charset, of the body up to and
                        // including the last "icon=". For example, with body "@image?icon=" (12
                        // bytes) and a 112-byte array, the icon is bytes 12 to 111, 100 bytes. An
                        // array shorter than that prefix gives a negative size, which the catch
                        // below handles.
                        if (null != thumbOrBinary) {
                            int totalA = body.substring(0, body.lastIndexOf("icon=") + 5).getBytes().length;
                            int totalB = thumbOrBinary.length - totalA;
                            byte[] icon = new byte[totalB];
                            System.arraycopy(thumbOrBinary, totalA, icon, 0, totalB);
                            messageObject.setThumbnail(icon);
                        }
                    } else if (param.startsWith("groupid=")) {
                        messageObject.setGroupId(param.substring(8));
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("senttime=")) {
                        String cTime = param.substring(9);

                        // The subject is set only while it is blank, so the first senttime wins
                        // and a subject already present is kept.
                        if (AppUtils.isBlank(messageObject.subject)) {
                            messageObject.subject = AppUtils.appendTcpSuffix(cTime);
                        }
                    } else if (param.startsWith("fromaddr=")) {
                        messageObject.setFromAddr(param.substring(9));
                    } else if (param.startsWith("origMsgId=")) {
                        messageObject.setFromAlias(param.substring(10));
                    } else if (param.startsWith("schedule=")) {
                        messageObject.setAppName(param.substring(9));
                    } else if (param.startsWith("operator=")) {
                        messageObject.setOperator(param.substring(9));
                    } else if (param.startsWith("resourcetime=")) {
                        messageObject.setResourceTime(param.substring(13));
                    } else if (param.startsWith("cause=")) {
                        messageObject.setAction(param.substring(6));
                    } else if (param.startsWith("action=")) {
                        messageObject.action2 = param.substring(7);
                        LogUtil.log("MsgParser");
                    } else if (param.startsWith("command=")) {
                        messageObject.setCommand(param.substring(8));
                    } else if (param.startsWith("appversion=")) {
                        messageObject.setVersion(param.substring(11));
                    } else if (param.startsWith("sticker=")) {
                        // Only the exact value "yes" sets true; anything else sets false.
                        messageObject.setForward("yes".equals(param.substring(8)));
                    } else if (param.startsWith("letter=")) {
                        messageObject.setLetter(param.substring(7));
                    } else if (param.startsWith("time=")) {
                        messageObject.setTime(AppUtils.appendTcpSuffix(param.substring(5)));
                    } else if (param.startsWith("couponid=")) {
                        messageObject.setRouteName(param.substring(9));
                    } else if (param.startsWith("exchange_date=")) {
                        messageObject.setLinkUrl(param.substring(14));
                    } else if (param.startsWith("contentid=")) {
                        messageObject.setImageUrl(param.substring(10));
                    } else if (param.startsWith("promoteText=")) {
                        messageObject.setVideoUrl(AppUtils.urlDecode(param.substring(12)));
                    } else if (param.startsWith("promoteSet=")) {
                        messageObject.setAudioUrl(param.substring(11));
                    } else if (param.startsWith("celebrityIdPrefix=")) {
                        String tmpIdPrefix = param.substring(18);
                        // This key changes app-wide state rather than the message: the value goes
                        // into a static field and is also saved in statusPrefs under
                        // CELEBRITY_PREFIX.
                        AppPreferences2.reservedStringN = tmpIdPrefix;
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        editor.putString("CELEBRITY_PREFIX", AppPreferences2.reservedStringN);
                        editor.apply();
                    } else if (param.startsWith("celebrityOnAir=")) {
                        // Like the key above, this is saved to preferences and not to the message.
                        String tmpOnAirOpen = param.substring(15);
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        editor.putString("CELE_ON_AIR_OPEN", tmpOnAirOpen);
                        editor.apply();
                    } else if (param.startsWith("groupname=")) {
                        messageObject.setGroupName(param.substring(10));
                    } else if (param.startsWith("gmembernum=")) {
                        messageObject.setGroupMemberNum(param.substring(11));
                    } else if (param.startsWith("withPN=")) {
                        String tmpWithPn = param.substring(7);
                    } else if (param.startsWith("invitetype=")) {
                        messageObject.setInviteType(param.substring(11));
                    } else if (param.startsWith("groupleader=")) {
                        messageObject.setGroupLeader(param.substring(12));
                    } else if (param.startsWith("hostName=")) {
                        messageObject.setHostName(AppUtils.urlDecode(param.substring(9)));
                    } else if (param.startsWith("clubgroupid=")) {
                        messageObject.setClubGroupId(param.substring(12));
                    } else if (param.startsWith("restorehismsg=")) {
                        messageObject.setRestoreHisMsg(param.substring(14));
                    } else if (param.startsWith("eaname=")) {
                        messageObject.setEaName(param.substring(7));
                    } else if (param.startsWith("descinfo=")) {
                        messageObject.setDescInfo(param.substring(9));
                    } else if (param.startsWith("statusmemo=")) {
                        messageObject.setStatusMemo(param.substring(11));
                    } else if (param.startsWith("domainip=")) {
                        messageObject.setDomainIp(param.substring(9));
                    } else if (param.startsWith("dsip=")) {
                        messageObject.setDsIp(param.substring(5));
                    } else if (param.startsWith("eauserid=")) {
                        messageObject.freeSwitch = param.substring(9);
                    } else if (param.startsWith("headshot=")) {
                        messageObject.setHeadshot(param.substring(9));
                    } else if (param.startsWith("agreement=")) {
                        messageObject.setAgreement(param.substring(10));
                    } else if (param.startsWith("showAddrBook=")) {
                        messageObject.setShowAddrBook(param.substring(13));
                    } else if (param.startsWith("isForward=")) {
                        messageObject.setIsForward(param.substring(10));
                    } else if (param.startsWith("defmsg=")) {
                        messageObject.setPageTitle(param.substring(7));
                    } else if (messageObject.getChatType().equals("@msgbox?")
                            && (param.startsWith("boxlayout")
                            || param.startsWith("headline")
                            || param.startsWith("infourl")
                            || param.startsWith("infonum")
                            || param.startsWith("iconurl")
                            || param.startsWith("withtoken")
                            || param.startsWith("screenshotLock"))) {
                        messageObject.appendExtra("&" + param);
                    } else if (param.startsWith("filesize=")) {
                        // This sets the same field as attachlength=, so whichever of the two comes
                        // later in the body wins.
                        int fileSize = Integer.parseInt(param.substring(9));
                        messageObject.attachLength = fileSize;
                    } else if (param.startsWith("contenttype=")) {
                        String contentType = AppUtils.urlDecode(param.substring(12));
                        messageObject.setStickerName(contentType);
                    } else if (param.startsWith("fileurl=")) {
                        String fileUrl = AppUtils.urlDecode(param.substring(8));
                        messageObject.contentType = fileUrl;
                    } else if (param.startsWith("iconurl=")) {
                        String iconUrl = AppUtils.urlDecode(param.substring(8));
                        messageObject.setAttachType(iconUrl);
                    } else if (param.startsWith("expiretime=")) {
                        messageObject.attachUrl = param.substring(11);
                    } else if (param.startsWith("bulletinid=")) {
                        // A non-numeric bulletinid throws and is logged by the catch below; the
                        // remaining params are still parsed.
                        messageObject.setPriority(Integer.parseInt(param.substring(11)));
                    } else if (param.startsWith("updatetime=")) {
                        messageObject.setUpdateTime(param.substring(11));
                    } else if (param.startsWith("title=")) {
                        messageObject.setPageText(AppUtils.urlDecode(param.substring(6)));
                    } else if (param.startsWith("webrtc=")) {
                        messageObject.setPageUrl(param.substring(7));
                    } else if (param.startsWith("roomId=")) {
                        messageObject.setAvatarUrl(param.substring(7));
                    } else if (param.startsWith("serverDoamin=")) {
                        messageObject.setPageIcon(param.substring(13));
                    } else if (param.startsWith("reinvite=")) {
                        messageObject.setCoverUrl(param.substring(9));
                    } else if (param.startsWith("receiver=")) {
                        messageObject.setStickerId(param.substring(9));
                    } else if (param.startsWith("pretext=")) {
                        messageObject.stickerPack = AppUtils.urlDecode(param.substring(8));
                    } else if (param.startsWith("mode=")) {
                        messageObject.setMode(param.substring(5));
                    } else if (param.startsWith("From-PBX-INFO=")) {
                        messageObject.setFromPbxInfo(param.substring(14));
                    } else if (param.startsWith("To-PBX-INFO=")) {
                        messageObject.setToPbxInfo(param.substring(12));
                    } else if (param.startsWith("LogID=")) {
                        messageObject.setLogId(param.substring(6));
                    } else if (param.startsWith("address=")) {
                        messageObject.setAddress(AppUtils.urlDecode(param.substring(8)));
                    } else if (param.startsWith("cpbx=")) {
                        messageObject.setCpbx(param.substring(5));
                    } else if (param.startsWith("freeswitch=")) {
                        messageObject.setFreeswitch(param.substring(11));
                    } else if (param.startsWith("watermark=")) {
                        // Only the value "1" sets true.
                        messageObject.setDeleted("1".equals(param.substring(10)));
                    } else if (param.startsWith("transferId=")) {
                        messageObject.setTransferId(param.substring(11));
                    } else if (param.startsWith("amount=")) {
                        messageObject.setAmount(AppUtils.urlDecode(param.substring(7)));
                    } else if (param.startsWith("qnrid=")) {
                        messageObject.setQnrId(param.substring(6));
                    } else if (param.startsWith("attach=")) {
                        messageObject.setAttach(param.substring(7));
                    } else if (param.startsWith("critical=")) {
                        messageObject.setCritical(param.substring(9));
                    } else if (param.startsWith("display=")) {
                        messageObject.setDisplay(param.substring(8));
                    } else if (param.startsWith("optanswer=")) {
                        messageObject.setOptAnswer(param.substring(10));
                    } else if (param.startsWith("qnrMsgId=")) {
                        messageObject.setQnrMsgId(param.substring(9));
                    } else if (param.startsWith("qnranswer=")) {
                        messageObject.setQnrAnswer(AppUtils.urlDecode(param.substring(10)));
                    } else if (param.startsWith("acceptMultiReply=")) {
                        messageObject.setAcceptMultiReply(param.substring(17));
                    } else if (param.startsWith("fans=")) {
                        messageObject.setFans(AppUtils.urlDecode(param.substring(5)));
                    } else if (param.startsWith("club=")) {
                        messageObject.setClub(param.substring(5));
                    } else if (param.startsWith("appadmin=")) {
                        messageObject.setAppAdmin(param.substring(9));
                    } else if (param.startsWith("appadminname=")) {
                        messageObject.setAppAdminName(AppUtils.urlDecode(param.substring(13)));
                    } else if (param.startsWith("module=")) {
                        messageObject.setModule(param.substring(7));
                    } else if (param.startsWith("targetid=")) {
                        messageObject.setTargetId(param.substring(9));
                    } else if (param.startsWith("role=")) {
                        messageObject.setRole(param.substring(5));
                    } else if (param.startsWith("tagmap=")) {
                        // This branch and the ones below through meetdomain= ignore an empty
                        // value, so the field keeps any earlier value.
                        String tagMap = param.substring(7);
                        if (!TextUtils.isEmpty(tagMap)){
                            messageObject.extraFive = TagMemberHelper.getDecodeTagMap(tagMap);
                        }
                    } else if (param.startsWith("fromea=")) {
                        String fromEa = param.substring(7);
                        if (!TextUtils.isEmpty(fromEa)){
                            messageObject.extraSix = fromEa;
                        }
                    } else if (param.startsWith("joinea=")) {
                        String joinEa = param.substring(7);
                        if (!TextUtils.isEmpty(joinEa)){
                            messageObject.setChannelId(joinEa);
                        }
                    } else if(param.startsWith("msgid=")){
                        String msgId = param.substring(6);
                        if (!TextUtils.isEmpty(msgId)){
                            messageObject.setDownloadPath(msgId);
                        }
                    }else if(param.startsWith("chatroomid=")){
                        String chatroomId = param.substring(11);
                        if (!TextUtils.isEmpty(chatroomId)){
                            messageObject.setCallerName(chatroomId);
                        }
                    } else if (param.startsWith("meetid=")) {
                        String meetId = param.substring(7);
                        if (!TextUtils.isEmpty(meetId)) {
                            messageObject.setChannelName(meetId);
                        }
                    } else if (param.startsWith("meetdomain=")) {
                        String meetDomain = AppUtils.urlDecode(param.substring(11));
                        if (!TextUtils.isEmpty(meetDomain)) {
                            messageObject.setSenderGroup(meetDomain);
                        }
                    } else if (param.startsWith("reqid=")) {
                        messageObject.setReqId(param.substring(6));
                    } else if (param.startsWith("content=")) {
                        messageObject.setContent(AppUtils.urlDecode(param.substring(8)));
                    } else if (param.startsWith("processtype=")) {
                        messageObject.setMsgTag(param.substring(12));
                    } else if (param.startsWith("fraudtag=")) {
                        messageObject.setFraudTag(param.substring(9));
                    } else if (param.startsWith("fraudlabel=")) {
                        messageObject.setFraudLabel(AppUtils.urlDecode(param.substring(11)));
                    } else if (param.startsWith("orisenttime=")) {
                        messageObject.setOriSentTime(AppUtils.appendTcpSuffix(param.substring(12)));
                    } else if (param.startsWith("frommeet=")) {
                        messageObject.setFromMeet(param.substring(9));
                    } else if (param.startsWith("self=")) {
                        messageObject.setSelf(AppUtils.urlDecode(param.substring(5)));
                    } else if (param.startsWith("reaction=")) {
                        messageObject.setReplyText(AppUtils.urlDecode(param.substring(9)));
                    }

                } catch (Exception e) {
                    // A failure in one param is logged and parsing moves on to the next param.
                    LogUtil.logError(e);
                }
            }
        }
    }

    /**
     * Returns the value after the first "payloadgroupid=" (15 characters) up to the next "&" or
     * the end of the string. For "a&payloadgroupid=g1&b", the key is at 2, the value starts at 17
     * and the result is "g1". A key at the very end gives "", a missing key gives null, and a null
     * log throws.
     */
    public static String extractPayloadGroupId(String log) {
        String pgid = null;
        int pgidIdx = log.indexOf("payloadgroupid=");

        if (pgidIdx != -1) {
            int endIdx = log.indexOf("&", pgidIdx + 15);
            if (endIdx == -1) {
                endIdx = log.length();
            }
            if (endIdx > 0) {
                pgid = log.substring(pgidIdx + 15, endIdx);
            }
        }

        return pgid;
    }

    /**
     * Returns true only when "result" is exactly "00". Bad JSON or a missing key throws inside the
     * try and gives false. It locks the same class monitor as updateMqttConfig, so the two never
     * run at the same time.
     */
    public static synchronized boolean isResultSuccess(String body) {
        boolean isSuccess = false;

        try {
            JSONObject mainObj = new JSONObject(body);
            String result = mainObj.getString("result");

            if (null != result) {
                if (result.equals("00")) {

                    isSuccess = true;
                }
            }

        } catch (Exception e) {
        }

        return isSuccess;
    }

    public static void setMessageType(String body, TcpObject messageObject) {
        // A chat type that is already set is kept, while the status below is worked out again on
        // every call.
        if (TextUtils.isEmpty(messageObject.chatType)) {
            String chatType = null;

            try {

                // find prefix
                for (String prefix : messagePrefixes) {
                    if (body.startsWith(prefix)) {
                        chatType = prefix;
                        break;
                    }
                }

            } catch (Exception e) {
            }

            // For an unknown type, the text up to and including the first "?" becomes the type,
            // for example "@reject?to=x" gives "@reject?". If "?" is missing or at index 0, the
            // type is "@chat?". In both cases isFavorite is set to TRUE.
            if (TextUtils.isEmpty(chatType)) {

                // unknown type , set default type
                int start = body.indexOf("?");

                if (start > 0) {
                    chatType = body.substring(0, start+1);

                } else {
                    chatType = "@chat?";
                }
                messageObject.isFavorite = Boolean.TRUE;
            }
            messageObject.chatType = chatType;
        }
        String status = null;

        try {
            // Receipt bodies get their own prefix as the status; every other body uses the chat
            // type. For example, "@sent?seq=1" gives both chat type and status "@sent?".
            if (body.startsWith("@sent?")) {
                status = "@sent?";
            } else if (body.startsWith("@reject?")) {
                status = "@reject?";
            } else if (body.startsWith("@delivered?")) {
                status = "@delivered?";
            } else if (body.startsWith("@read?")) {
                status = "@read?";
            } else if (body.startsWith("@accept?")) {
                status = "@accept?";
            }

        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(status)) {
            status = messageObject.chatType;
        }

        messageObject.status = status;
    }


    /**
     * Returns the text between "<tag>" and "</tag>". For example, "<a>x</a>" with tag "a" gives
     * "x": the start is 0 + 1 + 2 = 3 and the end is 4. Returns null for an empty message or when
     * either tag is missing.
     */
    public static String extractTagContent(String message, String tag) {
        String resultString = null;

        try {
            if (TextUtils.isEmpty(message)) {
                return null;
            }

            int idxStart = message.indexOf("<" + tag + ">");
            // Both tags are searched from the start of the message, so only the first pair counts:
            // "<a>x</a><a>y</a>" gives "x". If the closing tag comes before the opening one,
            // substring throws and null is returned.
            int idxEnd = message.indexOf("</" + tag + ">");

            if (idxStart != -1 && idxEnd != -1) {
                // The "+ 2" skips the "<" and ">" around the tag name. If either tag is absent,
                // the result stays null.
                resultString = message.substring(idxStart + tag.length() + 2, idxEnd);
            }

            return resultString;

        } catch (Exception e) {
            return null;
        }
    }

}
