/*
 * Resolves the chat room for the chat screen and prepares what the fragment needs, then posts a
 * single InitChatRoomData. A ChatRoom passed in is used as is; otherwise one is obtained from the
 * bundle arguments. After that it loads the member for single chats and the group, marks the room
 * as current, clears its tag and unread markers, and loads enterprise and room settings. The field
 * name holds the ChatRoom and Name holds the Context.
 */
package com.ixvinix.talrenor.ui.chatroom.vm;

import android.content.Context;
import android.os.Bundle;

import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.ui.chatroom.component.vo.EnterpriseSettings;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;

import app.chat.ChatRoom;
import app.chat.Member;

import com.ixvinix.talrenor.global.component.LogUtil;

import kotlin.Unit;

import kotlin.ResultKt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class InitChatRoomCoroutine extends SuspendLambda implements Function2 {
    public final Bundle args;
    public final ChatRoom name;
    public final ChatRoomFragmentViewModel viewModel;
    public final Context Name;

    public InitChatRoomCoroutine(final Bundle bundle, final ChatRoom e1, final ChatRoomFragmentViewModel model, final Context context, final Continuation continuation) {
        super(2, continuation);
        this.args = bundle;
        this.name = e1;
        this.viewModel = model;
        this.Name= context;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new InitChatRoomCoroutine(this.args, this.name, this.viewModel, this.Name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((InitChatRoomCoroutine)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        Bundle bundle = this.args;
        // Any of these bundle values may be null. They are used only when no ChatRoom was passed
        // in.
        String string = bundle.getString("chat_room_id");
        String string1 = bundle.getString("user_id");
        ArrayList<String> stringArrayList = bundle.getStringArrayList("group_chat_user_ids");
        String string2 = bundle.getString("group_id");
        String string3 = bundle.getString("service_circle_manager_id");
        SimpleDateFormat dateFormat = LogUtil.logDateFormat;
        ChatRoom e1 = this.name;
        if (e1 == null) {
            e1 = ChatRoomFragmentViewModel._access$getChatRoom(viewModel,this.Name, string, string1, string2, stringArrayList, string3);
        }
        final ChatRoom e2 = e1;
        // When no room can be resolved, an all-null InitChatRoomData is posted, so observers still
        // get a result and can tell it failed.
        if (e2 == null) {
            this.viewModel.getInitChatRoomResult().postValue(new ChatRoomFragmentViewModel.InitChatRoomData(null, null, null, null, null));
            return Unit.INSTANCE;
        }
        String c2 = e2.chatRoomId;
        Member member = null;
        // The member is looked up only for single chats. It stays null for groups and is passed on
        // as null to the settings loaders.
        if (e2.isSingleChat()) {
            member = MemberManager.getInstance().getMemberByUserId2(this.Name, e2.userId);
        }
        // The group is looked up with the room's groupId for every room type. Only a found group
        // leads to the room-name update.
        GroupObject result = GroupManager.getInstance().getGroup(this.Name, e2.groupId);
        if (result != null) {
            ChatRoomFragmentViewModel._access$updateGroupChatRoomName(this.viewModel, this.Name, e2, result);
        }
        // Records the room as current before its markers are cleared.
        ChatRoomPreferences.getInstance(this.Name).setCurrentChatRoomId(c2);
        // The tag-myself flag is written only when it is set, while the unread marker below is
        // cleared unconditionally.
        if (e2.tagMyself) {
            ChatRoomManager.getInstance().setTagMyself(this.Name, c2, false);
        }
        ChatRoomManager.getInstance().setUnReadMarker(this.Name, c2, false);
        EnterpriseSettings settings = EnterpriseSettings.Companion.loadEnterpriseSettings(this.Name, e2, member);
        // Room settings are derived from the member and the enterprise settings, so they must be
        // computed after both are loaded.
        ChatRoomFragmentViewModel.ChatRoomSettings d2 = ChatRoomFragmentViewModel._access$getChatRoomSettings(this.viewModel, this.Name, member, settings);
        // Posts the room, member, group, room settings and enterprise settings together.
        this.viewModel.getInitChatRoomResult().postValue(new ChatRoomFragmentViewModel.InitChatRoomData(e2, member, result, d2, settings));
        return Unit.INSTANCE;
    }
}
