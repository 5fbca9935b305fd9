/*
 * Loads gift data for the gift list view model and posts it into that view model. One class serves
 * two jobs chosen by the `kind` field. `create` rebuilds an instance of the matching kind around a
 * new continuation, `invoke` starts it, and `invokeSuspend` does the load. Each job catches any
 * exception from its load, logs it and still returns `Unit`. A failed load therefore posts
 * nothing, and the coroutine completes normally.
 */
package app.gift;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.dbinfo.gift.CategoryList;
import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftListViewModel;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// kind 0 posts the new-gift count, any other kind the category lists
public final class GiftListLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final Context context;
    public final GiftListViewModel viewModel;

    public GiftListLoadCoroutine(GiftListViewModel giftListViewModel, Context context, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.viewModel = giftListViewModel;
        this.context = context;
    }

    @Override
    @NonNull
    public final Continuation create(Object value, @NonNull Continuation completion) {
        // Any non-zero kind becomes 1 in the copy, so an instance built with kind 7 makes copies
        // of kind 1 that load the category lists.
        switch (this.kind) {
            case 0:
                return new GiftListLoadCoroutine(this.viewModel, this.context, completion, 0);
            default:
                return new GiftListLoadCoroutine(this.viewModel, this.context, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Both branches do the same thing; the kind only changes behaviour inside `invokeSuspend`.
        switch (this.kind) {
            case 0:
                return ((GiftListLoadCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((GiftListLoadCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Checked before the try block, so a failed resumption is rethrown rather than
                    // swallowed by the catch below.
                    ResultKt.throwOnFailure(result);
                    try {
                        this.viewModel.mutableNewGiftCount.postValue(GiftBox.getInstance().getNewGiftList(this.context));
                    } catch (Exception e) {
                        // A throw from either the lookup or `postValue` ends up here; nothing is
                        // posted and the caller still sees a normal completion.
                        Log.e("GiftListLoadCoroutine", "Failed to load new gift list", e);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Same pattern as kind 0: rethrow a failed resumption, then load through the
                    // category list singleton and post into `mutableCategoryLists`.
                    ResultKt.throwOnFailure(result);
                    try {
                        this.viewModel.mutableCategoryLists.postValue(CategoryList.getInsance().getCategoryLists(this.context));
                    } catch (Exception e) {
                        // Logged under the same tag as kind 0, with a distinct message to tell the
                        // two failures apart.
                        Log.e("GiftListLoadCoroutine", "Failed to load category lists", e);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
