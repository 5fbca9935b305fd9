package com.talrenor;

/**
 * This file holds part of the R class, the generated resource-id holder for the app. This part
 * declares the string resource ids from feedBackQuestion through needMoreUsersToSendMessage.
 */
public final class R {
    public static final class string {

        public static int feedBackQuestion = 0x7f140305;

        public static int feedBackSysData = 0x7f140306;

        public static int feedBackTime = 0x7f140307;

        public static int feedBackTitle = 0x7f140308;

        public static int fileMessage = 0x7f140309;

        public static int fileNotFound = 0x7f14030a;

        public static int file_cannot_play = 0x7f14030b;

        public static int file_cannot_upload = 0x7f14030c;

        public static int file_has_expired_access = 0x7f14030d;

        public static int file_has_expired_forward = 0x7f14030e;

        public static int file_sned_confirm_message = 0x7f14030f;

        public static int files = 0x7f140310;

        public static int fill_in_at_least_one = 0x7f140311;

        public static int filterType = 0x7f140312;

        public static int filterTypeAll = 0x7f140313;

        public static int filterTypeCele = 0x7f140314;

        public static int filterTypeFriend = 0x7f140315;

        public static int finance_black_list_member_message = 0x7f140316;

        public static int finance_error_account_not_found = 0x7f140317;

        public static int finance_error_low_permission = 0x7f140318;

        public static int finance_error_mutiple_binding = 0x7f140319;

        public static int findFriend = 0x7f14031a;

        public static int findFriendwithID = 0x7f14031b;

        public static int findNewVersion = 0x7f14031c;

        public static int find_n_message = 0x7f14031d;

        public static int firebase_database_url = 0x7f140325;

        public static int flags = 0x7f140326;

        public static int fontSizeDoubleExtraLarge = 0x7f140327;

        public static int fontSizeExtraLarge = 0x7f140328;

        public static int fontSizeLarge = 0x7f140329;

        public static int fontSizeNormal = 0x7f14032a;

        public static int fontSizeWithFriendAndChatRoomList = 0x7f14032b;

        public static int food_drink = 0x7f14032c;

        public static int forYourMsg = 0x7f14032d;

        public static int forceUpdateing = 0x7f14032e;

        public static int force_use_ipv4_desc = 0x7f14032f;

        public static int force_use_ipv4_title = 0x7f140330;

        public static int force_watermark_cannot_use_function = 0x7f140331;

        public static int force_watermark_not_share = 0x7f140332;

        public static int forget_mplus_password = 0x7f140333;

        public static int forget_passwd_desc = 0x7f140334;

        public static int forgot_password = 0x7f140335;

        public static int format_pwd_description = 0x7f140336;

        public static int forward = 0x7f140337;

        public static int forwardRingSplashMsg = 0x7f140338;

        public static int forward_call = 0x7f140339;

        public static int forward_file_fail = 0x7f14033a;

        public static int free = 0x7f14033b;

        public static int free_call = 0x7f14033c;

        public static int friendInValidAlert = 0x7f14033d;

        public static int friend_camera_close = 0x7f14033e;

        public static int friend_group = 0x7f14033f;

        public static int friends = 0x7f140340;

        public static int full_backup = 0x7f140341;

        public static int full_backup_msg = 0x7f140342;

        public static int full_backup_tip = 0x7f140343;

        public static int ga_trackingId = 0x7f140344;

        public static int gcm_defaultSenderId = 0x7f140345;

        public static int generalApiError = 0x7f140346;

        public static int general_photo = 0x7f140347;

        public static int getOneTimePassword = 0x7f14034b;

        public static int get_more_Fans = 0x7f14034c;

        public static int get_more_fans_tip = 0x7f14034d;

        public static int gif = 0x7f14034e;

        public static int gif_only_support_Bulletin = 0x7f14034f;

        public static int gif_only_support_original_photo = 0x7f140350;

        public static int giftBox = 0x7f140351;

        public static int giftCard_billing_product_name = 0x7f140352;

        public static int giftMessage = 0x7f140353;

        public static int gift_agreement = 0x7f140354;

        public static int gift_not_use_alert = 0x7f140355;

        public static int gift_pay = 0x7f140356;

        public static int gift_receive = 0x7f140357;

        public static int gift_twm_login_out_net_msg = 0x7f140358;

        public static int giftbox_info_card = 0x7f140359;

        public static int giftbox_info_card_empty_memo = 0x7f14035a;

        public static int giftbox_info_card_empty_message = 0x7f14035b;

        public static int giftbox_info_notice = 0x7f14035c;

        public static int giftbox_info_product_canceled = 0x7f14035d;

        public static int giftbox_info_product_expired_date = 0x7f14035e;

        public static int giftbox_info_product_expireded = 0x7f14035f;

        public static int giftbox_info_product_name = 0x7f140360;

        public static int giftbox_info_product_noconverted = 0x7f140361;

        public static int giftbox_info_product_received = 0x7f140362;

        public static int giftbox_info_serialno_barcode = 0x7f140363;

        public static int giftbox_info_serialno_qrcode = 0x7f140364;

        public static int giftbox_info_store_list = 0x7f140365;

        public static int giftbox_list_empty = 0x7f140366;

        public static int giftbuy = 0x7f140367;

        public static int giftplus = 0x7f140368;

        public static int give_red_envelope = 0x7f140369;

        public static int go_to_google_play = 0x7f14036a;

        public static int go_to_setting = 0x7f14036b;

        public static int google_account = 0x7f14036c;

        public static int google_account_no_google_drive_permission = 0x7f14036d;

        public static int google_api_key = 0x7f14036e;

        public static int google_app_id = 0x7f14036f;

        public static int google_backup_deleted_failed = 0x7f140370;

        public static int google_backup_failed = 0x7f140371;

        public static int google_crash_reporting_api_key = 0x7f140372;

        public static int google_drive_storage_quota_exceeded = 0x7f140373;

        public static int google_play_install_ms_excel_app = 0x7f140374;

        public static int google_play_install_translate_app = 0x7f140375;

        public static int google_sign_in_failed = 0x7f140376;

        public static int google_storage_bucket = 0x7f140377;

        public static int got_syste_alert_message = 0x7f140378;

        public static int got_syste_alert_title = 0x7f140379;

        public static int groupChannelDesc = 0x7f14037a;

        public static int groupChatMsgTitle = 0x7f14037b;

        public static int groupInvite = 0x7f14037c;

        public static int groupMemberMax = 0x7f14037d;

        public static int group_Change_Leader_Success = 0x7f14037e;

        public static int group_Change_Leader_failed = 0x7f14037f;

        public static int group_alert_dismiss_or_not_in = 0x7f140380;

        public static int group_already_join = 0x7f140381;

        public static int group_already_join_or_leave_msg = 0x7f140382;

        public static int group_approve_title = 0x7f140383;

        public static int group_auth_delete = 0x7f140384;

        public static int group_bulletin = 0x7f140385;

        public static int group_change_leader = 0x7f140386;

        public static int group_change_leader_in_edit_mode = 0x7f140387;

        public static int group_click_photo_change = 0x7f140388;

        public static int group_confirm_header = 0x7f140389;

        public static int group_create = 0x7f14038a;

        public static int group_create_choose = 0x7f14038b;

        public static int group_create_condition_alert = 0x7f14038c;

        public static int group_create_enterprise = 0x7f14038d;

        public static int group_create_free_desc = 0x7f14038e;

        public static int group_create_friend = 0x7f14038f;

        public static int group_create_join = 0x7f140390;

        public static int group_create_name_empty_alert = 0x7f140391;

        public static int group_create_name_empty_alert2 = 0x7f140392;

        public static int group_create_pwd_alert1 = 0x7f140393;

        public static int group_create_pwd_alert2 = 0x7f140394;

        public static int group_create_pwd_desc = 0x7f140395;

        public static int group_create_success_msg = 0x7f140396;

        public static int group_create_two_member_message = 0x7f140397;

        public static int group_create_type = 0x7f140398;

        public static int group_create_type_opt = 0x7f140399;

        public static int group_create_verity_desc = 0x7f14039a;

        public static int group_delete_alert_msg = 0x7f14039b;

        public static int group_delete_btn_msg = 0x7f14039c;

        public static int group_delete_confirm_msg = 0x7f14039d;

        public static int group_delete_member = 0x7f14039e;

        public static int group_delete_member_alert_msg = 0x7f14039f;

        public static int group_delete_msg = 0x7f1403a0;

        public static int group_dialog_member = 0x7f1403a1;

        public static int group_do_not_join = 0x7f1403a2;

        public static int group_exit_cancel = 0x7f1403a3;

        public static int group_exit_confirm = 0x7f1403a4;

        public static int group_exit_group = 0x7f1403a5;

        public static int group_history_message = 0x7f1403a6;

        public static int group_history_message_desc = 0x7f1403a7;

        public static int group_input_pwd_hint = 0x7f1403a8;

        public static int group_invite_member = 0x7f1403a9;

        public static int group_invite_selected = 0x7f1403aa;

        public static int group_invite_sucess_msg = 0x7f1403ab;

        public static int group_join_pass = 0x7f1403ac;

        public static int group_join_reject = 0x7f1403ad;

        public static int group_join_requirements = 0x7f1403ae;

        public static int group_join_type_free = 0x7f1403af;

        public static int group_join_type_free_btn = 0x7f1403b0;

        public static int group_join_type_free_desc = 0x7f1403b1;

        public static int group_join_type_pwd = 0x7f1403b2;

        public static int group_join_type_pwd_btn = 0x7f1403b3;

        public static int group_join_type_pwd_desc = 0x7f1403b4;

        public static int group_join_type_verity = 0x7f1403b5;

        public static int group_join_type_verity_btn = 0x7f1403b6;

        public static int group_join_type_verity_desc = 0x7f1403b7;

        public static int group_leader = 0x7f1403b8;

        public static int group_leader_change = 0x7f1403b9;

        public static int group_leader_change_to = 0x7f1403ba;

        public static int group_leave_alert_msg = 0x7f1403bb;

        public static int group_leave_confirm_msg = 0x7f1403bc;

        public static int group_leave_for_redEnvelope_msg = 0x7f1403bd;

        public static int group_leave_msg = 0x7f1403be;

        public static int group_list_pending_member_title = 0x7f1403bf;

        public static int group_member = 0x7f1403c0;

        public static int group_member_desc = 0x7f1403c1;

        public static int group_member_num = 0x7f1403c2;

        public static int group_name = 0x7f1403c3;

        public static int group_name_hint = 0x7f1403c4;

        public static int group_open_search = 0x7f1403c5;

        public static int group_open_search_desc = 0x7f1403c6;

        public static int group_search = 0x7f1403c7;

        public static int group_search_hint = 0x7f1403c8;

        public static int group_search_input_empty = 0x7f1403c9;

        public static int group_title = 0x7f1403ca;

        public static int group_title_waiting = 0x7f1403cb;

        public static int group_title_waiting_reply = 0x7f1403cc;

        public static int group_type_chooser_title = 0x7f1403cd;

        public static int group_ungroup = 0x7f1403ce;

        public static int group_update_success_msg = 0x7f1403cf;

        public static int group_verity_retreat_btn_msg = 0x7f1403d0;

        public static int group_verity_waiting_msg = 0x7f1403d1;

        public static int groups = 0x7f1403d2;

        public static int half_year = 0x7f1403d3;

        public static int has_account = 0x7f1403d4;

        public static int has_been_sent = 0x7f1403d5;

        public static int has_on_going_list_alert_change = 0x7f1403d6;

        public static int has_on_going_list_alert_remove = 0x7f1403d7;

        public static int help = 0x7f1403d8;

        public static int hiddenChatDesc = 0x7f1403d9;

        public static int hiddenChats = 0x7f1403da;

        public static int hiddenChatssetting = 0x7f1403db;

        public static int hiddenChatssetting1 = 0x7f1403dc;

        public static int hintEnterVerificationCode = 0x7f1403de;

        public static int hint_cpbx_enter_password = 0x7f1403df;

        public static int hint_enter_account_email = 0x7f1403e0;

        public static int hint_enter_account_mpid = 0x7f1403e1;

        public static int hint_enter_account_phone = 0x7f1403e2;

        public static int hint_enter_cpbx_account = 0x7f1403e3;

        public static int hint_enter_new_password = 0x7f1403e4;

        public static int hint_enter_old_password = 0x7f1403e5;

        public static int hint_enter_password = 0x7f1403e6;

        public static int hint_new_password = 0x7f1403e7;

        public static int hint_password = 0x7f1403e8;

        public static int hint_please_input_sticker_name = 0x7f1403e9;

        public static int hint_reEnter_new_password = 0x7f1403ea;

        public static int hint_set_new_password = 0x7f1403eb;

        public static int hint_set_password = 0x7f1403ec;

        public static int hold = 0x7f1403ed;

        public static int hold_by_remote = 0x7f1403ee;

        public static int holding = 0x7f1403ef;

        public static int home_begin_contacts = 0x7f1403f0;

        public static int home_begin_group = 0x7f1403f1;

        public static int home_begin_service_circle = 0x7f1403f2;

        public static int home_page = 0x7f1403f3;

        public static int hr_off_hours = 0x7f1403f4;

        public static int iGotIt = 0x7f1403f5;

        public static int iconRecord = 0x7f1403fb;

        public static int idDoesNotExist = 0x7f1403fd;

        public static int image = 0x7f1403fe;

        public static int image_saved = 0x7f1403ff;

        public static int images_and_videos = 0x7f140400;

        public static int import_contacts = 0x7f140401;

        public static int incoming = 0x7f140403;

        public static int incoming_video_call = 0x7f140404;

        public static int incorrect_password_account_locked_desc = 0x7f140405;

        public static int incorrect_password_enter_again = 0x7f140406;

        public static int info = 0x7f140408;

        public static int information = 0x7f140409;

        public static int innerChannelDesc = 0x7f14040a;

        public static int innerNotifications = 0x7f14040b;

        public static int inner_notify_file = 0x7f14040c;

        public static int inner_notify_gift = 0x7f14040d;

        public static int inner_notify_hidden_chatroom = 0x7f14040e;

        public static int inner_notify_letter = 0x7f14040f;

        public static int inner_notify_location = 0x7f140410;

        public static int inner_notify_photo = 0x7f140411;

        public static int inner_notify_qnr = 0x7f140412;

        public static int inner_notify_red_envlope = 0x7f140413;

        public static int inner_notify_sticker = 0x7f140414;

        public static int inner_notify_video = 0x7f140415;

        public static int inner_notify_voice = 0x7f140416;

        public static int input_same_phone_number = 0x7f140417;

        public static int insurance_password_alert = 0x7f140418;

        public static int insurance_password_desc = 0x7f140419;

        public static int insurance_password_hint = 0x7f14041a;

        public static int insurance_password_title = 0x7f14041b;

        public static int internal_call = 0x7f14041c;

        public static int invite = 0x7f14041d;

        public static int inviteConference = 0x7f14041e;

        public static int inviteFriend = 0x7f14041f;

        public static int invited = 0x7f140420;

        public static int invoice_address_hint = 0x7f140421;

        public static int invoice_city_hint = 0x7f140422;

        public static int invoice_detail_info = 0x7f140423;

        public static int invoice_donate = 0x7f140424;

        public static int invoice_donate_unit = 0x7f140425;

        public static int invoice_donate_unit_name = 0x7f140426;

        public static int invoice_electronic = 0x7f140427;

        public static int invoice_email = 0x7f140428;

        public static int invoice_email_hint = 0x7f140429;

        public static int invoice_get = 0x7f14042a;

        public static int invoice_hint_address = 0x7f14042b;

        public static int invoice_name = 0x7f14042c;

        public static int invoice_name_hint = 0x7f14042d;

        public static int invoice_notify = 0x7f14042e;

        public static int invoice_notify_sms = 0x7f14042f;

        public static int invoice_query_failed = 0x7f140430;

        public static int invoice_record = 0x7f140431;

        public static int invoice_session_hint = 0x7f140432;

        public static int invoice_zipcode = 0x7f140433;

        public static int invoice_zipcode_hint = 0x7f140434;

        public static int isBroadCast = 0x7f140435;

        public static int isCall = 0x7f140436;

        public static int isConference = 0x7f140437;

        public static int isFile = 0x7f140438;

        public static int isGift = 0x7f140439;

        public static int isInfoVoice = 0x7f14043a;

        public static int isLetter = 0x7f14043b;

        public static int isOriginalImage = 0x7f14043c;

        public static int isPicture = 0x7f14043d;

        public static int isPosition = 0x7f14043e;

        public static int isPromote = 0x7f14043f;

        public static int isQnr = 0x7f140440;

        public static int isQuoteMsg = 0x7f140441;

        public static int isRecall = 0x7f140442;

        public static int isRedEnvelope = 0x7f140443;

        public static int isSticker = 0x7f140444;

        public static int isVideo = 0x7f140445;

        public static int isVideoCall = 0x7f140446;

        public static int isWantCancelDownloadSticker = 0x7f140447;

        public static int isWaterMark = 0x7f140448;

        public static int is_not_wifi_worning = 0x7f140449;

        public static int iver_warning = 0x7f14044b;

        public static int ivr_start = 0x7f14044c;

        public static int ivr_tip = 0x7f14044d;

        public static int join = 0x7f14044e;

        public static int joinConference = 0x7f14044f;

        public static int joinConferenceConfirm = 0x7f140450;

        public static int join_conference = 0x7f140451;

        public static int join_ea_by_email_fail = 0x7f140452;

        public static int join_ea_by_email_fail_message = 0x7f140453;

        public static int join_enterprise_account = 0x7f140454;

        public static int join_enterprise_team_using_company_email = 0x7f140455;

        public static int joined = 0x7f140456;

        public static int joined_enterprise = 0x7f140457;

        public static int keep_on = 0x7f140458;

        public static int keep_qr_code_keep = 0x7f140459;

        public static int keyboard = 0x7f14045a;

        public static int language = 0x7f14045b;

        public static int lastSeenAt = 0x7f14045c;

        public static int lastSyncPhoneBook = 0x7f14045d;

        public static int last_on_line_time = 0x7f14045e;

        public static int leave = 0x7f14045f;

        public static int leaveGroupChat = 0x7f140460;

        public static int leaveGroupChatConfirm = 0x7f140461;

        public static int leave_chatRoom = 0x7f140462;

        public static int leave_conference = 0x7f140463;

        public static int leave_message = 0x7f140464;

        public static int letter = 0x7f140465;

        public static int load_failed = 0x7f140468;

        public static int loading = 0x7f140469;

        public static int locationCopy = 0x7f14046a;

        public static int locationMessage = 0x7f14046b;

        public static int lockHiddenChatNow = 0x7f14046c;

        public static int login = 0x7f14046d;

        public static int login_account_hint = 0x7f14046e;

        public static int login_account_is = 0x7f14046f;

        public static int login_getpw = 0x7f140470;

        public static int login_hint_pw = 0x7f140471;

        public static int login_mplus_hint = 0x7f140472;

        public static int login_msisdn = 0x7f140473;

        public static int login_password = 0x7f140474;

        public static int login_service_name_message = 0x7f140475;

        public static int login_success_message = 0x7f140476;

        public static int login_title_message = 0x7f140477;

        public static int login_twm_hint = 0x7f140478;

        public static int logout = 0x7f140479;

        public static int logout_confirm_msg = 0x7f14047a;

        public static int logout_success = 0x7f14047b;

        public static int longPressToRecord = 0x7f14047c;

        public static int longSMSHasLeaveMsg = 0x7f14047d;

        public static int longSMSHasLeaveMsgBo = 0x7f14047e;

        public static int longSMSNoLeaveMsg = 0x7f14047f;

        public static int longSMSNoLeaveMsgBo = 0x7f140480;

        public static int looseToSend = 0x7f140481;

        public static int lottoRedEnvelope = 0x7f140482;

        public static int luckRankings = 0x7f140483;

        public static int mID = 0x7f1404d6;

        public static int manage_vip_account = 0x7f1404d7;

        public static int management = 0x7f1404d8;

        public static int mapNotLoadComplete = 0x7f1404d9;

        public static int mapPath = 0x7f1404da;

        public static int mass_message = 0x7f1404db;

        public static int me = 0x7f1404f2;

        public static int meetCancel = 0x7f1404f3;

        public static int meetCancelMsg = 0x7f1404f4;

        public static int meetConfirmMsg = 0x7f1404f5;

        public static int meetCreateHint = 0x7f1404f6;

        public static int meetCreateTitle = 0x7f1404f7;

        public static int meetDefaultName = 0x7f1404f8;

        public static int meetDownloadTime = 0x7f1404f9;

        public static int meetInviteMember = 0x7f1404fa;

        public static int meetInviteMembers = 0x7f1404fb;

        public static int meetInviteNotOpenAddressbook = 0x7f1404fc;

        public static int meetLinkCopied = 0x7f1404fd;

        public static int meetLinkNoteDesc = 0x7f1404fe;

        public static int meetMinutes = 0x7f1404ff;

        public static int meetNoHistory = 0x7f140500;

        public static int meetNotfyNew = 0x7f140501;

        public static int meetNotification = 0x7f140502;

        public static int meetNow = 0x7f140503;

        public static int meetRecordFile = 0x7f140504;

        public static int meetRoomSetting = 0x7f140505;

        public static int meetRoomSettingTitle = 0x7f140506;

        public static int meetSchedule = 0x7f140507;

        public static int meetScheduleDateTime = 0x7f140508;

        public static int meetScheduleMember = 0x7f140509;

        public static int meetScheduleSuccess = 0x7f14050a;

        public static int meetShareMsg = 0x7f14050b;

        public static int meetStart = 0x7f14050c;

        public static int meetTipCancel = 0x7f14050d;

        public static int meet_a_Schedule = 0x7f14050e;

        public static int meet_history = 0x7f14050f;

        public static int meet_history_member_list_download_hint = 0x7f140510;

        public static int meet_history_member_list_download_title = 0x7f140511;

        public static int meeting_process = 0x7f140512;

        public static int member_dial_prefix = 0x7f140513;

        public static int member_host = 0x7f140514;

        public static int member_management = 0x7f140515;

        public static int member_not_in_chatRooom_member = 0x7f140516;

        public static int member_qr_prefix = 0x7f140517;

        public static int members = 0x7f140518;

        public static int message = 0x7f140519;

        public static int messageBroadCastTypeSticker = 0x7f14051a;

        public static int messageBroadCastTypeText = 0x7f14051b;

        public static int message_content = 0x7f14051c;

        public static int message_expired = 0x7f14051d;

        public static int message_history_fail_date_alert = 0x7f14051e;

        public static int message_management = 0x7f14051f;

        public static int min2characters = 0x7f140520;

        public static int min5characters = 0x7f140521;

        public static int missed_calls = 0x7f140522;

        public static int money_unit = 0x7f140523;

        public static int money_unit_red_envelope = 0x7f140524;

        public static int money_with_unit = 0x7f140525;

        public static int more = 0x7f140526;

        public static int moreAddFriend = 0x7f140527;

        public static int moreProfile = 0x7f140528;

        public static int more_function = 0x7f140529;

        public static int mpId = 0x7f14052a;

        public static int mp_account_tip = 0x7f14052b;

        public static int mplusId = 0x7f14052c;

        public static int mplusInAppNotification = 0x7f14052d;

        public static int mplusInAppNotification_msg = 0x7f14052e;

        public static int mplusLock = 0x7f14052f;

        public static int mplusLockSettingMsg = 0x7f140530;

        public static int mplusLogin = 0x7f140531;

        public static int mplusMeet = 0x7f140532;

        public static int mplusMember = 0x7f140533;

        public static int mplusPushNotification = 0x7f140534;

        public static int mplusSetPasswordSuccessTip = 0x7f140535;

        public static int mplusSettingPassWordTip = 0x7f140536;

        public static int mplus_cpbx = 0x7f140537;

        public static int mplus_login_tip = 0x7f140538;

        public static int mplus_member = 0x7f140539;

        public static int mplus_notification_setting_message = 0x7f14053a;

        public static int mplus_notification_setting_title = 0x7f14053b;

        public static int mplus_pay = 0x7f14053c;

        public static int mplus_pay_privacy_announcement = 0x7f14053d;

        public static int mplus_register = 0x7f14053e;

        public static int mplusaccount_description = 0x7f14053f;

        public static int mplusaccount_title = 0x7f140540;

        public static int mqttChannelDesc = 0x7f140541;

        public static int mqttConnection_pwd = 0x7f140542;

        public static int mqttNotifications = 0x7f140543;

        public static int msgForFreeSMS = 0x7f140544;

        public static int msg_already_recall = 0x7f140545;

        public static int msg_count = 0x7f140546;

        public static int msisdn_has_ever_bound_email_message = 0x7f140547;

        public static int multi_delete = 0x7f140586;

        public static int multi_device_management = 0x7f140587;

        public static int multi_forward = 0x7f140588;

        public static int multiple_messages = 0x7f140589;

        public static int mute = 0x7f14058a;

        public static int my = 0x7f14058b;

        public static int myGiftList = 0x7f14058c;

        public static int myProfile = 0x7f14058d;

        public static int myPurchaseRecords = 0x7f14058e;

        public static int my_qr_code = 0x7f14058f;

        public static int myfunds = 0x7f140590;

        public static int myself = 0x7f140591;

        public static int n_message_include = 0x7f140592;

        public static int n_search_result = 0x7f140593;

        public static int name = 0x7f140594;

        public static int needMoreUsersToForward = 0x7f140598;

        public static int needMoreUsersToSendMessage = 0x7f140599;
    }
}
