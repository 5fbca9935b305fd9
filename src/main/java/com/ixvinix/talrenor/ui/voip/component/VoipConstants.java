/*
 * Shared constants for the VoIP layer: reason and header strings, the PBX info keys and direction
 * values used by PbxInfo, timer lengths written as seconds times 1000, and the numeric call types
 * that ProfileFactory, PbxInfo and Profile compare against.
 */
package com.ixvinix.talrenor.ui.voip.component;

public class VoipConstants {

    public static final String CLOUD_PBX = "cloud_pbx";
    public static final String CONFERENCE = "conference";
    public static final String FREE_SWITCH_CONFERENCE = "nway";
    public static final String REJECT_REASON_BY_STRANGER_CALLER = "reject strange caller";
    public static final String RECEIVE_CS_MESSAGE = "RECEIVE_CS_MESSAGE";
    public static final String RECEIVE_CN_MESSAGE = "RECEIVE_CN_MESSAGE";
    public static final String BYE_REASON_BY_MAX_DURATION = "the call duration has reached";
    public static final String CANCEL_REASON_BY_ELSEWHERE = "completed elsewhere";
    public static final String X_HANGUP_REASON = "EXTENSION_NOT_EXISTS";
    public static final String VOIP_CUSTOM_HEADER_KEY = "Mplus-Info";
    /**
     * Default that PbxInfo.Builder stores when no prefix is given or the prefix is empty.
     */
    public static final String PBX_PARAMETER_NONE = "none";
    public static final String PBX_Y = "Y";
    public static final String PBX_N = "N";
    /**
     * Keys in PbxInfo's text output; getPbxText joins each key to its value with ',' and toString
     * with '='.
     */
    public static final String PBX_INFO_PBX_DOMAIN = "pbx-domain";
    public static final String PBX_INFO_PBX_CALL_TYPE = "pbx-call-type";
    public static final String PBX_INFO_PBX_CALL_NUMBER = "pbx-call-number";
    public static final String PBX_INFO_PBX_EUSER = "pbx-euser";
    public static final String PBX_INFO_PBX_EUID = "pbx-euid";
    public static final String PBX_INFO_PBX_DOMAIN_ADDRESS = "pbx-domain-address";
    public static final String PBX_INFO_PBX_CALL_PREFIX = "pbx-call-prefix";
    /**
     * setPbxCallType writes only the two Mobile-TO values, while getCallType maps both PBX strings
     * to CALL_TYPE_PBX and any other non-null string to CALL_TYPE_PSTN.
     */
    public static final String PBX_CALL_TYPE_M2PBX = "Mobile-TO-PBX";
    public static final String PBX_CALL_TYPE_PBX2M = "PBX-TO-Mobile";
    public static final String PBX_CALL_TYPE_M2PSTN = "Mobile-TO-PSTN";
    public static final String PBX_CALL_TYPE_PSTN2M = "PSTN-TO-Mobile";
    /**
     * Stored by PbxInfo.Builder in place of an empty FROM_HEADER call number.
     */
    public static final String TEXT_ANONYMOUS = "ANONYMOUS";
    public static final String TEXT_SEMICOLON = ";";
    /**
     * 5 * 1000L is 5000 and 70 * 1000L is 70000; the L suffix keeps the arithmetic in long.
     */
    public static final long INCOMING_CALL_INVITE_TIMER = 5 * 1000L;
    public static final long INCOMING_CALL_ACCEPT_ACK_TIMER = 5 * 1000L;
    public static final long INCOMING_CALL_UPD_TIMER = 70 * 1000L;
    /**
     * ProfileFactory gives CALL_TYPE_CLOUD_PBX and CALL_TYPE_FREE_SWITCH their own branches and
     * treats the rest alike; PbxInfo.getCallType returns 1 for null input.
     */
    public static final int CALL_TYPE_DEFAULT = 1;
    public static final int CALL_TYPE_PBX = 2;
    public static final int CALL_TYPE_PSTN = 3;
    public static final int CALL_TYPE_CLOUD_PBX = 4;
    public static final int CALL_TYPE_FREE_SWITCH = 5;
    public static final int CPBX_MAX_CURRENT_CALLS_LIMIT = 2;
    public static final String INFO_KEY_MODERATOR = "moderator";
    public static final String INFO_KEY_ACTION = "action";
    public static final String INFO_VALUE_CONFERENCE = "conference";
    public static final String ACCEPT_CALL_PREFIX = "#0322";
    public static final String PULL_CALL_CODE = "*11";
    public static final int DIAL_PHONE_NUMBER_LENGTH_LIMIT = 50;
}
