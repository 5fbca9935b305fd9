/*
 * Builds the row list for a friends screen. invokeSuspend reads the view model's context and loads
 * friends according to the filter type. It then gathers new friends, groups and a three-way split
 * of the friends, and appends each set as a section in a fixed order, with group and friend
 * pending entries merged into one list. A non-empty keyword re-sorts the whole result and appends
 * address-book rows for open enterprise entries. The body runs to completion without suspending
 * and returns an empty list when the context is gone.
 */
package app.background2;

import android.content.Context;

import com.google.firebase.Firebase;
import com.google.firebase.crashlytics.FirebaseCrashlyticsKt;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType;
import com.ixvinix.talrenor.ui.friend.component.FriendListModel;
import com.ixvinix.talrenor.ui.friend.component.FriendListSection;
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.callbacks.LambdaDispatcher;

import app.account.MemberManager;

import app.chat.Member;
import timing.DurationCompanion;
import timing.ElapsedCalculator;
import timing.TimerSource;

public final class FriendListBuilderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Search text; null or empty leaves the sectioned order unsorted and adds no address-book
     * rows.
     */
    public final String $keyword;
    /**
     * Chooses which friend source the loader reads.
     */
    public final com.ixvinix.talrenor.ui.friend.component.FriendFilterType $type;
    public final FriendListFragmentViewModel this$0;

    public FriendListBuilderCoroutine(FriendListFragmentViewModel friendListFragmentViewModel, com.ixvinix.talrenor.ui.friend.component.FriendFilterType friendFilterType, String keyword, Continuation continuation) {
        super(2, continuation);
        this.this$0 = friendListFragmentViewModel;
        this.$keyword = keyword;
        this.$type = friendFilterType;
    }

    /**
     * Ignores the receiver and binds a fresh copy of the captured view model, filter type and
     * keyword to the given continuation, in the constructor's parameter order.
     */
    public final Continuation create(Object obj, Continuation continuation) {
        return new FriendListBuilderCoroutine(this.this$0, this.$type, this.$keyword, continuation);
    }

    /**
     * Entry point when the lambda is launched in a CoroutineScope: makes a new instance and runs
     * its body with Unit as the resume value.
     */
    public final Object invoke(Object obj, Object obj2) {
        FriendListBuilderCoroutine friendListBuilderCoroutine = (FriendListBuilderCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return friendListBuilderCoroutine.invokeSuspend(unit);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, so the body never runs on a
        // failed resume.
        ResultKt.throwOnFailure(obj);
        ArrayList result = new ArrayList();
        FriendListFragmentViewModel friendListFragmentViewModel = this.this$0;
        Context context = (Context) friendListFragmentViewModel.appContextRef.get();
        // A cleared context reference skips all loading, so callers get an empty list rather than
        // null.
        if (context != null) {
            FriendListFragmentViewModel viewModel = this.this$0;
            String keyword = this.$keyword;
            FriendFilterType friendFilterType = this.$type;
            // Each loading stage is bracketed by a time mark, and its elapsed duration is
            // formatted after the stage.
            long loadStart = TimerSource.markNow();
            ArrayList friends;
            // FRIEND uses the manager's non-special friends, CELEBRITY keeps only celebrity
            // members, and every other type takes the full friend load.
            switch (friendFilterType) {
                case FRIEND:
                    friends = viewModel.memberManager.getNonSpecialFriends(context);
                    break;
                case CELEBRITY: {
                    MemberManager memberManager = viewModel.memberManager;
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    ArrayList celebrities = new ArrayList();
                    ArrayList<Member> loadFriends = memberManager.loadFriends(context);
                    ArrayList<Member> cachedFriends = memberManager.friendList;
                    // Filtered while holding the lock on the cached friend list.
                    synchronized (cachedFriends) {
                        for (Member member : loadFriends) {
                            // A member is kept only if both tests pass: a prefixed id whose member
                            // reports hasLiveCelebrity true is dropped.
                            if (Member.matchesCelebrityPrefix(member.userId) && !member.hasLiveCelebrity()) {
                                celebrities.add(member);
                            }
                        }
                    }
                    friends = celebrities;
                    break;
                }
                default:
                    friends = viewModel.memberManager.loadFriends(context);
                    break;
            }
            DurationCompanion.format(ElapsedCalculator.elapsedNow(loadStart));
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            List newFriends = FriendListFragmentViewModel._access$getNewFriend(viewModel, friends);
            // A null from the new-friend lookup becomes an empty list, so the section call and the
            // size sum below need no null checks.
            if (newFriends == null) {
                newFriends = EmptyList.INSTANCE;
            }
            long groupsStart = TimerSource.markNow();
            SplitGroups splitGroups = FriendListFragmentViewModel._access$getGroups(viewModel, context, friendFilterType);
            long groupsElapsed = ElapsedCalculator.elapsedNow(groupsStart);
            ArrayList groupChildren = splitGroups.groupChildren;
            ArrayList pendingList = splitGroups.groupsPendingObjects;
            DurationCompanion.format(groupsElapsed);
            long splitStart = TimerSource.markNow();
            SplitFriends splitFriends = FriendListFragmentViewModel._access$splitFriendList(viewModel, friends);
            DurationCompanion.format(ElapsedCalculator.elapsedNow(splitStart));
            // Friend-side pending entries are appended into the list owned by splitGroups, so the
            // Pending section holds group pending items first, then friend pending items.
            pendingList.addAll(splitFriends.pendingList);
            ArrayList enterpriseList = splitFriends.enterpriseList;
            ArrayList friendList = splitFriends.friendList;
            // Sections are appended in this order: new friends, pending, enterprise, groups,
            // friends; with no keyword this is the final order of the result.
            FriendListFragmentViewModel._access$addToResult(viewModel, result, FriendListSection.NewFriend.INSTANCE, keyword, newFriends);
            FriendListFragmentViewModel._access$addToResult(viewModel, result, FriendListSection.Pending.INSTANCE, keyword, pendingList);
            FriendListFragmentViewModel._access$addToResult(viewModel, result, FriendListSection.Enterprise.INSTANCE, keyword, enterpriseList);
            FriendListFragmentViewModel._access$addToResult(viewModel, result, FriendListSection.Group.INSTANCE, keyword, groupChildren);
            FriendListFragmentViewModel._access$addToResult(viewModel, result, FriendListSection.Friend.INSTANCE, keyword, friendList);
            // The reported count sums the sizes of the lists passed in, not of result; e.g. 1 new,
            // 2 pending, 0 enterprise, 3 groups and 10 friends gives 16.
            FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).setCustomKey("FriendList count", pendingList.size() + newFriends.size() + enterpriseList.size() + groupChildren.size() + friendList.size());
            // Only a non-null, non-empty keyword triggers sorting and address-book rows.
            if (keyword != null && keyword.length() != 0) {
                CollectionsKt.sortWith(result, new LambdaDispatcher(16));
                if (!enterpriseList.isEmpty()) {
                    Iterator it = enterpriseList.iterator();
                    ArrayList openAddressBooks = new ArrayList();
                    while (it.hasNext()) {
                        Object next = it.next();
                        FriendListModel.Child child = (FriendListModel.Child) next;
                        // Collects enterprise children whose vo id EnterprisePreferences marks as
                        // an open address book.
                        if (EnterprisePreferences.getInstance(context).isOpenAddressBook(child.getVo().getId())) {
                            openAddressBooks.add(next);
                        }
                    }
                    if (openAddressBooks.isEmpty()) {
                        openAddressBooks = null;
                    }
                    if (openAddressBooks != null) {
                        Iterator it2 = openAddressBooks.iterator();
                        while (it2.hasNext()) {
                            // Address-book rows are added after sorting, so they end the result,
                            // one per matching enterprise child, in enterpriseList order.
                            result.add(new FriendListModel.AddressBook(((FriendListModel.Child) it2.next()).getVo()));
                        }
                    }
                }
            }
            SimpleDateFormat endDateFormat = LogUtil.dateFormat;
        }
        return result;
    }
}
