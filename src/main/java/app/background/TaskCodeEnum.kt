package app.background

/** The jobs that ViewModelTaskCoroutine runs for the view models and pages. */
enum class TaskCodeEnum {
    MORE_REFRESH_CHAT_BADGE,
    NETWORK_TEST_PUBLIC_IP,
    FRIEND_ADD_ITEM_A0121,
    FRIEND_LIST_REFRESH,
    CELEBRITY_LIST_RELATION_STATUS,
    CELEBRITY_RES_FAIL,
    COLLECT_FLOW_WHEN_STATE,
    GIFT_BANNER_USE_IMAGELOADER,
    GIFT_PAY_RETRIEVE_DATA,
    MPLUS_CORE_SERVICE_DECLINED,
}
