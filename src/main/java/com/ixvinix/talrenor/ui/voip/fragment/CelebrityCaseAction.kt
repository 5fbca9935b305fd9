/*
 * Wraps three separate background jobs behind one suspend function type, so a caller can run any
 * of them inside a coroutine scope. Each public constructor fixes a mode number and stores its
 * owner, a fragment or a view model, in value4. invoke switches on that mode and casts value4 back
 * to the matching type. Mode 0 updates a password and returns that call's result. Mode 1 posts a
 * case-process result into the chat room view model and returns Unit. Mode 2 returns a sorted,
 * optionally filtered list of celebrity members.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel
import app.chatroom.history.ApiRequestHelper
import kotlinx.coroutines.CoroutineScope

class CelebrityCaseAction private constructor(private val WhichMethod: Int, private val context: Context, private val value1: String?, private val value2: String?, private val value3: String?, private val value4: Any) : suspend (CoroutineScope) -> Any? {

    constructor(context: Context, value1: String?, value2: String?, value3: String?, model: ChatRoomFragmentViewModel) : this(1, context, value1, value2, value3, model)

    constructor(model: CelebrityChooserFragmentViewModel, context: Context, value1: String?, value2: String?, value3: String?) : this(2, context, value1, value2, value3, model)

    constructor(fragment: CloudPbxPasswordExpiredFragment, context: Context, value1: String?, value2: String?, value3: String?) : this(0, context, value1, value2, value3, fragment)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when(WhichMethod){
            0 ->{
                ApiRequestHelper.updatePassword(context, (value4 as CloudPbxPasswordExpiredFragment).enterpriseUserId, value1, value2, value3)
            }
            1 ->{
                val result = ServiceCircleApiProcessor().celebrityCaseProcess(context, value1, value2, value3)
                (value4 as ChatRoomFragmentViewModel).getCelebrityCaseProcessResult().postValue(result)
                Unit
            }else->{
                val vm = value4 as CelebrityChooserFragmentViewModel
                // User ids arrive joined with "@"; trailing empty entries are dropped
                val focusUserIds = value2?.split("@".toRegex())?.dropLastWhile { it.isEmpty() }
                val showUserIds = value3?.split("@".toRegex())?.dropLastWhile { it.isEmpty() }
                // A member is marked as shown only if its userId is in the value3 list, so a null
                // value3 marks every member as not shown. A null userId throws at the !! below.
                val users = vm.memberManager.getMembersByUserIdsWithoutCache(context, focusUserIds)
                // Members are sorted by fans badge count, highest first, with ties ordered by
                // display nickname. For example, counts 5, 2, 5 with names B, C, A give A(5),
                // B(5), C(2).
                val celebrityMembers = users.map { member ->
                    CelebrityMember(member, ChatBadgeCountUtils.getFansBadgeCount(member.userId!!), showUserIds?.contains(member.userId) ?: false)
                }.sortedWith(compareByDescending<CelebrityMember> { it.fansBadgeCount }.thenBy { it.member.displayNickName }).let { sortedCelebrityMembers ->
                    if (!value1.isNullOrEmpty()) {
                        // A non-empty value1 acts as a case-insensitive nickname search. It runs
                        // after sorting, so the matches keep their sorted order.
                        sortedCelebrityMembers.filter { member ->
                            member.member.displayNickName.contains(value1, true)
                        }
                    } else {
                        sortedCelebrityMembers
                    }
                }
                celebrityMembers
            }
        }
    }
}
