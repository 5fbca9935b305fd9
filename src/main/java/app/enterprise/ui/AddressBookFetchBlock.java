/*
 * Runs one paged address-book request as a coroutine body and returns the reply of
 * HttpProcessor.post, or null when building or sending the request throws. create copies the
 * paging source, page and page size into a fresh instance bound to the caller's continuation, and
 * invoke then runs that copy's invokeSuspend. invokeSuspend reads the account id and search words
 * from the paging source, builds the URL, encrypts both user ids, packs everything into a form map
 * and posts it. It never suspends.
 */
package app.enterprise.ui;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseAddressBookPagingSource;

import kotlin.ResultKt;
import java.util.HashMap;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import crypto.StringUtils;

/**
 * Holds the inputs of one request; the fields are final, so each request needs its own instance
 * from create.
 */
public final class AddressBookFetchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EnterpriseAddressBookPagingSource source;
    public final int page;
    public final int pageSize;

    public AddressBookFetchBlock(EnterpriseAddressBookPagingSource source, int page, int size, Continuation completion) {
        super(2, completion);
        this.source = source;
        this.page = page;
        this.pageSize = size;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        int pageNumber = this.page;
        int pageSize = this.pageSize;

        AddressBookFetchBlock fetchBlock =
                new AddressBookFetchBlock(this.source, pageNumber, pageSize, completion);
        return fetchBlock;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The casts throw ClassCastException unless scope is a CoroutineScope and completion a
        // Continuation.
        return ((AddressBookFetchBlock) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows at once if the resumed value carries a failure, so a failed start never reaches
        // the network.
        ResultKt.throwOnFailure(result);

        EnterpriseAddressBookPagingSource pagingSource = this.source;
        String eaUserId = pagingSource.getEaUserId();
        String queryWords = pagingSource.getQueryWords();
        // Both numbers travel as decimal text; page 3 with size 20 sends "3" and "20".
        String pageText = String.valueOf(this.page);
        String pageRecText = String.valueOf(this.pageSize);

        StringBuilder urlBuilder = new StringBuilder();

        // No separator is inserted, so the URL is the base text directly followed by
        // queryAddressBook.
        urlBuilder.append(ServerUrls.getBaseUrl());
        urlBuilder.append("queryAddressBook");
        String url = urlBuilder.toString();

        try {
            // Both ids pass through StringUtils.encrypt with ServerUrls.payloadKey before being sent; the keyword goes
            // as given.
            String userId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            String euserId = StringUtils.encrypt(Base64.NO_WRAP, eaUserId, ServerUrls.payloadKey);

            HashMap<String, String> parameters = new HashMap();
            parameters.put("muserId", userId);
            parameters.put("euserId", euserId);
            parameters.put("keyword", queryWords);
            parameters.put("page", pageText);
            // String.valueOf of an int always has at least one digit, so pageRec is always sent.
            if (!TextUtils.isEmpty(pageRecText)) {
                parameters.put("pageRec", pageRecText);
            }

            // The language is read on every call rather than stored, so each request uses the
            // current preference.
            parameters.put("lang", AppPreferences2.getLanguage());
            return HttpProcessor.post(url, parameters);
        } catch (Exception e) {
            Log.e("AddressBookFetchBlock", "queryAddressBook request failed", e);
            return null;
        }
    }

}
