/*
 * Runs one of two short coroutine bodies for a broadcast photo screen. The body is chosen by the
 * state field, which is fixed at construction: state 0 sends the given photo URI to the fragment's
 * targets, and state 1 decodes it into the fragment's preview. Callers pick the body by
 * constructor argument order: (uri, fragment) gives 0 and (fragment, uri) gives 1. create copies
 * that choice onto a fresh instance bound to the new continuation, and invoke runs the copy at
 * once. Neither body suspends, so each finishes within one invokeSuspend call.
 */
package app.broadcast.listener;

import android.content.res.Resources;
import android.net.Uri;

import app.collation.LazyFactory;

import com.ixvinix.talrenor.ui.broadcast.component.BroadcastMessageSendHelper;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastPhotoFragment;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BroadcastPhotoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body. The constructors assign only 0 and 1, and any non-zero value takes the
     * default branches, which behave as state 1.
     */
    public final int state;
    public final Uri uri;
    public final BroadcastPhotoFragment fragment;

    // state 0: send the photo to the targets
    public BroadcastPhotoCoroutine(Uri uri,
                                   BroadcastPhotoFragment fragment,
                                   Continuation continuation) {
        super(2, continuation);
        this.state = 0;
        this.uri = uri;
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value,
                                     Continuation continuation) {
        // Rebuilds with the constructor that matches this state, so the copy keeps the same body.
        // The value argument, the scope, is not stored.
        switch (this.state) {
            case 0:
                return new BroadcastPhotoCoroutine(uri, fragment, continuation);
            default:
                return new BroadcastPhotoCoroutine(fragment, uri, continuation);
        }
    }

    @Override
    public final Object invoke(Object scope,
                               Object continuation) {
        int currentState = this.state;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation completion = (Continuation) continuation;
        // Both branches do the same thing: they create a copy for this completion and run it with
        // Unit. The result of invokeSuspend is discarded and Unit is returned.
        switch (currentState) {
            case 0: {
                BroadcastPhotoCoroutine coroutine = (BroadcastPhotoCoroutine) create(
                        coroutineScope, completion);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }

            default: {
                BroadcastPhotoCoroutine coroutine = (BroadcastPhotoCoroutine) create(
                        coroutineScope, completion);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object value) {
        int currentState = this.state;
        Unit unit = Unit.INSTANCE;
        Uri uri = this.uri;
        BroadcastPhotoFragment fragment = this.fragment;
        switch (currentState) {
            case 0: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the incoming value carries a failure, before any work is done.
                ResultKt.throwOnFailure(value);
                // Wraps the single URI in a list because the send helper takes a list of photos.
                ArrayList list = CollectionsKt.arrayListOf(new Uri[]{uri});
                // requireContext throws if the fragment is not attached. The target list is read
                // from the fragment at the moment this body runs.
                BroadcastMessageSendHelper.multipleSendPhotos(
                        fragment.requireContext(), fragment.getTargetList(), list);
                return unit;
            }

            default: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(value);
                BroadcastPhotoFragment photoFragment = fragment;
                Resources resources = photoFragment.getResources();
                // The decode width is half the screen width in pixels, for example 540 on a
                // display 1080 pixels wide.
                int screenWidth = resources.getDisplayMetrics().widthPixels / 2;
                // The bitmap is stored on the fragment. A null result leaves the preview image as
                // it was.
                photoFragment.photoBitmap = LazyFactory.Companion.decodeUriScaledRotated(
                        photoFragment.requireContext(), uri, screenWidth);
                if (photoFragment.photoBitmap == null) {
                } else {
                    photoFragment.getVb()
                            .imagePreview.setImageDrawable(new SecureBitmapDrawable(
                                    photoFragment.getResources(), photoFragment.photoBitmap));
                }
                return unit;
            }
        }
    }

    // state 1: decode the photo into the preview
    public BroadcastPhotoCoroutine(BroadcastPhotoFragment fragment,
                                   Uri uri,
                                   Continuation continuation) {
        super(2, continuation);
        this.state = 1;
        this.fragment = fragment;
        this.uri = uri;
    }
}
