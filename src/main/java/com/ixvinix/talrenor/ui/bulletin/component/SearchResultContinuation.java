/*
 * Runs as a coroutine body that turns a bulletin search response into a list of Bulletin objects
 * for BulletinSearchListPagingSource. Each accepted item is written through
 * BulletinCache.insertBulletin, then given highlighting from the source's query word and colour;
 * the finished list goes to retrieveMemberData before being returned. Parsing happens while
 * holding the PlusResponseHandler singleton's lock, so it does not overlap other code that locks
 * the same instance.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.text.TextUtils;

import com.ixvinix.talrenor.utils.parser.PlusResponseHandler;

import app.bulletin.Bulletin;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.chat.session.BulletinCache;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class SearchResultContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $json;

    public final BulletinSearchListPagingSource source;

    public SearchResultContinuation(BulletinSearchListPagingSource bulletinSearchListPagingSource, String json, Continuation continuation) {
        super(2, continuation);
        this.source = bulletinSearchListPagingSource;
        this.$json = json;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh copy bound to the given continuation, carrying over the source and JSON;
        // the value argument is not used.
        return new SearchResultContinuation(this.source, this.$json, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call starts a new copy and runs its body at once with Unit as the resumed value.
        return ((SearchResultContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(result);
        PlusResponseHandler plusResponseHandler = PlusResponseHandler.getInstance();
        Context context = this.source.getContext();
        String json = this.$json;
        String queryWord = this.source.getQueryWord();
        int highlightColor = this.source.getHighlightColor();
        ArrayList<Bulletin> bulletins;
        synchronized (plusResponseHandler) {
            bulletins = new ArrayList<>();
            try {
                // Empty or null JSON, or any result code other than "00", yields an empty list.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = new JSONObject(json);
                    if (object.optString("result").equals("00")) {
                        // optString returns "" for a missing key, so an absent groupId is treated
                        // like an empty one.
                        String groupId = object.optString("groupId");
                        String eauserId = object.optString("eauserId");
                        // A missing bulletins array leaves the list empty but still returned.
                        JSONArray array = object.optJSONArray("bulletins");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                int bulletinId = item.optInt("bulletinId");
                                // Entries with a missing or zero bulletinId are skipped.
                                if (bulletinId != 0) {
                                    String muserId = item.optString("muserId");
                                    String postTime = item.optString("postTime");
                                    String updateTime = item.optString("updateTime");
                                    String bulletinTitle = item.optString("bulletinTitle");
                                    String textContent = item.optString("textContent");
                                    int attachCount = item.optInt("attachCount");
                                    String matchType = item.optString("matchType");
                                    // So an item with only postTime gets the same value for both
                                    // dates.
                                    if (TextUtils.isEmpty(updateTime)) {
                                        updateTime = postTime;
                                    }
                                    // Bulletins without a group belong to the user's own id
                                    String ownerId;
                                    if (TextUtils.isEmpty(groupId)) {
                                        ownerId = eauserId;
                                    } else {
                                        ownerId = groupId;
                                    }
                                    Bulletin bulletin = BulletinCache.insertBulletin(context, bulletinId, ownerId, muserId,
                                            postTime, updateTime, bulletinTitle, textContent, attachCount, false);
                                    // A null from the cache drops the item instead of adding a gap
                                    // to the list.
                                    if (bulletin != null) {
                                        bulletin.buildHighlight(highlightColor, queryWord, matchType);
                                        bulletins.add(bulletin);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed response keeps the bulletins parsed so far
            }
        }
        // Runs outside the lock and even for an empty list.
        this.source.retrieveMemberData(this.source.getContext(), bulletins);
        return bulletins;
    }
}
