package com.ixvinix.talrenor.global.component;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide mutable state; plain fields have no synchronization or volatile, so writes on one
 * thread may not be seen by another.
 */
public class DynamicData {
    public static long refreshTime=0;   ///上次的重新整理時間

    public static boolean isPromotionChange = false;

    public static boolean isForceUpdateing = false;

    public static boolean isDeleteAccount = false;

    public static boolean isUserDownloadNow = false;

    public static boolean isServiceCheckXMLNow = false; //有在serviceCheckXML API中為true

    public static boolean isParsingResourceXML = false;

    /**
     * Concurrent maps allow access from several threads, but compound check-then-put steps are
     * still not atomic.
     */
    public static ConcurrentHashMap<String, String> contentDownloadStatus = new ConcurrentHashMap<String, String>();
    public static String publicIP = "";
    /** The number an IP lookup found for this line ("886912345678"), empty when none was made. */
    public static String ipQueryResult = "";

    /**
     * Starts at 1001 rather than zero.
     */
    public static long resourceTime=1001;

    //嘟嘟牆
    public static boolean isConferenceOnCreate = false;
    public static boolean isAlreadyPlayAnimation = false;
    public static boolean isRecording = false;
    /**
     * Mutable rather than final, so these limits can be reassigned while the app runs.
     */
    public static int MAX_GROUP_MEMBERS = 200;
    public static int FREQUENCY_SYNC_GROUP_MEMBER = 60; // 60分鐘
    public static int CPBX_NVM_COUNT = 0;     // 3view
    public static int FS_UNREAD_COUNT = 0;

    public static boolean isLoginDs = false;
    public static String pushUserId = null;
    public static String pushGroupId = null;
    public static boolean isFirstCallQueryWaitingGroupApi = false;// 上線第一次呼叫kick out group api


    // color sticker's zuing order for tab switch
    public static ConcurrentHashMap<String, Integer> orderZuing = new ConcurrentHashMap<>();
    /**
     * The initial capacity 41 only sizes the map and does not limit how many entries it holds.
     */
    public static ConcurrentHashMap<Integer, String> bopomoTitle = new ConcurrentHashMap<>(41);

    // color sticker's pinyin order for tab switch
    public static ConcurrentHashMap<String, Integer> orderPinyin = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<Integer, String> pinyinTitle = new ConcurrentHashMap<>(41);

    //判斷sendTime差與當前手機時間
    public static long DEFAULT_SEND_TIME_OFFSET = 0;

    // 防止同時執行2個House Keeping
    public static final AtomicBoolean isHouseKeeping = new AtomicBoolean();


    // 判斷network 是否存在
    public static boolean isNetworkOK = true;

    // 判斷network 名稱
    public static String networkTypeName = null;

    // 判斷network 類型
    // NETWORK_TYPE_LTE  使用LTE 等4G
    // NETWORK_TYPE_EVDO_B 使用3G net
    // 其他使用·Edge net
    public static int networkType = -1;

    // 訊號強度
    public static int networkStrengthLevel = 0;

}
