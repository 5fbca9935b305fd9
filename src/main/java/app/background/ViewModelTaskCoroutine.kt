package app.background

import android.content.Context

import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityListFragmentViewModel
import com.ixvinix.talrenor.ui.celebrity.vm.RelationStatus
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.giftapi.CarrierQry
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftListViewModel
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.NetworkTestViewModel
import com.ixvinix.talrenor.ui.voip.MplusCoreService

import app.account.MemberManager
import app.chat.Member
import app.chatroom.history.ApiRequestHelper
import app.util.NetworkStateUtils

import kotlinx.coroutines.flow.SharingCommand

/**
 * 各 ViewModel 中非同步工作的協程區
 *
 * @param code 執行那一個動作
 */
@Suppress("BlockingMethodInNonBlockingContext")
suspend fun ViewModelTaskCoroutine(code: TaskCodeEnum, vm: Any): Any =
    when (code) {
        // Each branch casts vm to the type its code expects, so a mismatched vm throws
        // ClassCastException.
        TaskCodeEnum.MORE_REFRESH_CHAT_BADGE -> {
            (vm as MorePageFragmentViewModel).fansUnreadCountSource.postValue(
                ChatBadgeCountUtils.getFansTotalBadgeCount())
        }

        /**
         * 取得 Public IP 位址
         * 1. 對外（網際網路）發出 HttpRequest 前, 必須使用非同步的程序
         * 2. 於非同步程序中取得 Public IP 位址
         * 3. 於主執行緒 中更新網路診斷畫面呈現的 Public IP 值
         */
        TaskCodeEnum.NETWORK_TEST_PUBLIC_IP -> {
            // The fetched IP is cached in DynamicData before posting, so other readers see the
            // same value shown on the diagnostics screen.
            DynamicData.publicIP = NetworkStateUtils.getPublicIp()
            AppLogger.logInfo("publicIP", DynamicData.publicIP)
            (vm as NetworkTestViewModel).ipAddress.postValue(DynamicData.publicIP)
        }

        TaskCodeEnum.FRIEND_ADD_ITEM_A0121 -> {
            val fragment = vm as FriendAddItemFragment
            val member = MemberManager.getInstance()
            val memberDao = MemberDao.getInstance()
            val localQueryList: List<String> =
                memberDao.getContactMemberUserIds(fragment.activity)
            // The result is the contact member user IDs joined with "@"; an empty list yields an
            // empty string.
            localQueryList.joinToString("@")
        }

        TaskCodeEnum.FRIEND_LIST_REFRESH -> {
            val fragment = vm as FriendListFragment
            // A null headerView is treated as not searching, so the list refreshes.
            if (fragment.headerView?.isSearching() == true) {
                LogUtil.logDateFormat
            } else {
                // Refresh is skipped while a search is active.
                fragment.viewModel.refresh()
            }
            Unit
        }

        TaskCodeEnum.CELEBRITY_RES_FAIL -> {
            @Suppress("UNCHECKED_CAST")
            (vm as (String) -> Any?).invoke("")
            Unit
        }

        TaskCodeEnum.CELEBRITY_LIST_RELATION_STATUS -> {
            val celebrityListFragmentViewModel: CelebrityListFragmentViewModel =
                vm as CelebrityListFragmentViewModel
            // The context is held weakly; if it has been cleared, nothing is posted.
            val context: Context? = celebrityListFragmentViewModel.contextRef.get()
            if (context != null) {
                MemberManager.getInstance()
                val myMemberList = MemberDao.getInstance().getFriendsWithBlock(context)

                val followedIds = ArrayList<String>()
                for (h in myMemberList) {
                    // Only friends whose userId matches the celebrity prefix count as followed.
                    if (Member.matchesCelebrityPrefix(h.userId)) {
                        followedIds.add(h.userId)
                    }
                }

                MemberManager.getInstance()
                val blockedIds = MemberManager.getBlockedUserIds(context)
                celebrityListFragmentViewModel.relationStatusData.postValue(
                    RelationStatus(followedIds, ArrayList(blockedIds)))
            }
            Unit
        }

        /**
         * 傳入的 SharingCommand 不等於 START 時回傳 true
         */
        TaskCodeEnum.COLLECT_FLOW_WHEN_STATE -> {
            (vm as SharingCommand) != SharingCommand.START
        }

        // Failures while loading banners are swallowed and no value is posted.
        TaskCodeEnum.GIFT_BANNER_USE_IMAGELOADER -> {
            val vm = vm as GiftListViewModel
            try {
                vm.mutablePromoBannerObjectLists.postValue(
                    GiftContentManager.getInstance().getPromoBannerObjectLists())
            } catch (e: Exception) {
            }
            Unit
        }

        TaskCodeEnum.GIFT_PAY_RETRIEVE_DATA -> {
            val vm = vm as GiftPayViewModel
            try {
                val manager = SendGiftManager.getInstance()
                val giftObject: SendGiftObject = manager.getSendGiftObject()
                // Arguments are passed in this order: authId, the stored user ID, then sessionId.
                val carrierQry = CarrierQry(arrayOf<String?>(giftObject.authId,
                    AppPreferences.getUserId(),
                    giftObject.sessionId))
                // Carrier data is posted only when the request reports success; otherwise
                // observers keep their previous value.
                if (carrierQry.doRequest()) {
                    vm.mutableCarrierData.postValue(carrierQry.getBundle())
                }
            } catch (e: Exception) {
            }
            Unit
        }

        TaskCodeEnum.MPLUS_CORE_SERVICE_DECLINED -> {
            val service = vm as MplusCoreService
            // The decline result is not checked; it is only written to the audit log under the
            // service's callId.
            val result = ApiRequestHelper.declineCall(service,
                service.callUser.enterpriseAccountId,
                service.callUser.callId)
            val sessionId = service.callId
            AppLogger.logAudit(sessionId, "service cpbx declineCall $result")
            Unit
        }
    }
