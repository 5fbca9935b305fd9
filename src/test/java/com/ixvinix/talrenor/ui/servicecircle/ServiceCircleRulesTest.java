/*
 * Drives ServiceCircleApiProcessor, CelebrityDataSource and ServiceCircleParser against a local
 * server from CircleTestSupport, checking the JSON each call sends and how each reply becomes a
 * return code, an ApiResult or a page. Each test first queues a reply under a request name with
 * server.reply and then makes the call. It reads back the body the server last received under that
 * name with server.last, or counts the requests with server.count. setUp signs in before the
 * server is made, and tearDown closes it. The paging tests run the suspending load through
 * runBlocking, and the campaign test needs no server because it parses a fixed reply.
 */
package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.paging.PagingSource;

import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityDataSource;
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem;
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult;
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign;
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

/** The rules the service circle requests and replies follow: what goes out, what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCircleRulesTest {
    private Context context;
    /**
     * A new server is made in each setUp and closed in tearDown, so queued replies and recorded
     * requests don't pass from one test to the next.
     */
    private CircleTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Signing in comes before any call so that requests carry the user; the case test expects
        // CircleTestSupport.ME as the fansId.
        CircleTestSupport.signIn(context);
        server = new CircleTestSupport.LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds the mutable list the processor methods take: the method name first, then one argument
     * string. That string's separator depends on the method: commas for most, "@" for fansPush.
     */
    private static ArrayList<String> data(String method, String extra) {
        return new ArrayList<>(Arrays.asList(method, extra));
    }

    @Test
    public void blockingNamesTheAccountLastAndTheFansBeforeIt() throws Exception {
        server.reply("FansBlock", "{\"result\":\"00\"}");
        ArrayList<String> errors = new ArrayList<>();
        // In "50000001,50000002,40000001" the last comma part is sent as celebrityUid and every
        // part before it goes into fans; a "00" reply gives 0.
        assertEquals(0, new ServiceCircleApiProcessor().blockFans(context, data("blockFans", "50000001,50000002,40000001"), errors));
        JSONObject block = server.last("FansBlock");
        assertEquals("add", block.getString("action"));
        assertEquals("40000001", block.getString("celebrityUid"));
        assertEquals("[\"50000001\",\"50000002\"]", block.getJSONArray("fans").toString());

        // A non-"00" reply gives 999998 and appends the reply's text to errors. errors was also
        // passed to the block call, so holding only this one text shows that the successful call
        // added nothing.
        server.reply("FansBlock", "{\"result\":\"31\",\"text\":\"Not a fan\"}");
        assertEquals(999998, new ServiceCircleApiProcessor().unblockFans(context, data("unblockFans", "50000001,40000001"), errors));
        assertEquals("del", server.last("FansBlock").getString("action"));
        assertEquals(Collections.singletonList("Not a fan"), errors);
    }

    @Test
    public void fansPushTurnsOnOnlyForAnExactYAndSendsTheFansOwnId() throws Exception {
        server.reply("FansPush", "{\"result\":\"00\"}");
        ServiceCircleApiProcessor processor = new ServiceCircleApiProcessor();
        // "Fans_77@Y@40000001" splits on "@". The first part loses its "Fans_" prefix and becomes
        // fan "77", "Y" gives action "add", and the third part is the account.
        assertEquals(0, processor.fansPush(context, data("fansPush", "Fans_77@Y@40000001"), new ArrayList<>()));
        JSONObject on = server.last("FansPush");
        assertEquals("add", on.getString("action"));
        assertEquals("40000001", on.getString("celebrityUid"));
        assertEquals("[\"77\"]", on.getJSONArray("fans").toString());

        // A lower-case "y" is not an exact "Y", so push is turned off with action "del".
        processor.fansPush(context, data("fansPush", "50000001@y@40000001"), new ArrayList<>());
        JSONObject off = server.last("FansPush");
        assertEquals("del", off.getString("action"));
        assertEquals("[\"50000001\"]", off.getJSONArray("fans").toString());

        // Fewer than three parts is refused before anything is sent.
        int sent = server.count("FansPush");
        assertEquals(999998, processor.fansPush(context, data("fansPush", "50000001@Y"), new ArrayList<>()));
        assertEquals(sent, server.count("FansPush"));
    }

    @Test
    public void clearingFansPushSendsNoFansAndAnEmptyListLeavesTheKeyOut() throws Exception {
        server.reply("FansPush", "{\"result\":\"00\"}");
        // With the flag true the action is "clean" and the fans key is left out, even though a fan
        // was passed.
        assertEquals(0, ServiceCircleApiProcessor.initFansPush(context, "40000001", true, Arrays.asList("50000001")));
        JSONObject clean = server.last("FansPush");
        assertEquals("clean", clean.getString("action"));
        assertFalse(clean.has("fans"));

        // With the flag false and no fans, the action is "del" and there is still no fans key
        // rather than an empty array.
        ServiceCircleApiProcessor.initFansPush(context, "40000001", false, Collections.emptyList());
        JSONObject none = server.last("FansPush");
        assertEquals("del", none.getString("action"));
        assertFalse(none.has("fans"));

        server.reply("FansPush", "{\"result\":\"05\"}");
        // A "05" reply gives 999998, yet the request was still built, with "Fans_9" stripped to
        // "9".
        assertEquals(999998, ServiceCircleApiProcessor.initFansPush(context, "40000001", false, Arrays.asList("Fans_9")));
        assertEquals("[\"9\"]", server.last("FansPush").getJSONArray("fans").toString());
    }

    @Test
    public void aMarkIsSentOnlyWhenThereIsOne() throws Exception {
        server.reply("Fans", "{\"result\":\"00\"}");
        ServiceCircleApiProcessor processor = new ServiceCircleApiProcessor();
        // "fan,account,mark": the third part becomes a one-element label array on the single fans
        // entry, sent with action "edit".
        assertEquals(0, processor.updateFansMark(context, data("updateFansMark", "50000001,40000001,VIP"), new ArrayList<>()));
        JSONObject marked = server.last("Fans");
        assertEquals("edit", marked.getString("action"));
        assertEquals("[\"VIP\"]", marked.getJSONArray("fans").getJSONObject(0).getJSONArray("label").toString());

        // The trailing comma leaves an empty mark, so the entry carries fansUid but no label key.
        processor.updateFansMark(context, data("updateFansMark", "50000001,40000001,"), new ArrayList<>());
        JSONObject cleared = server.last("Fans").getJSONArray("fans").getJSONObject(0);
        assertEquals("50000001", cleared.getString("fansUid"));
        assertFalse(cleared.has("label"));
    }

    @Test
    public void aCaseAnswerIsTheServersUnlessItGivesNoResult() throws Exception {
        server.reply("CelebrityCaseProcess", "{\"result\":\"03\",\"text\":\"Case closed\"}");
        ApiResult answer = new ServiceCircleApiProcessor().celebrityCaseProcess(context, "M1", "40000001", "close");
        // ApiResult is compared with equals, so both the server's result code and its text must
        // come back unchanged.
        assertEquals(new ApiResult("03", "Case closed"), answer);
        JSONObject request = server.last("CelebrityCaseProcess");
        assertEquals(CircleTestSupport.ME, request.getString("fansId"));
        assertEquals("M1", request.getString("msgId"));

        // A reply with no result gives ApiResult("99", the app's serverError string) instead of
        // the server's text.
        server.reply("CelebrityCaseProcess", "{\"text\":\"?\"}");
        assertEquals(new ApiResult("99", context.getString(R.string.serverError)),
                new ServiceCircleApiProcessor().celebrityCaseProcess(context, "M1", "40000001", "close"));
    }

    /**
     * PagingSource.load is a Kotlin suspend function, which Java sees as taking an extra
     * Continuation. It is wrapped in a raw Function2 that runBlocking calls with its own coroutine
     * as that continuation, and the call blocks until the LoadResult is ready.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static PagingSource.LoadResult<Integer, CelebrityItem> load(CelebrityDataSource source, PagingSource.LoadParams<Integer> params)
            throws InterruptedException {
        Function2 block = (scope, continuation) -> source.load(params, (Continuation) continuation);
        return (PagingSource.LoadResult<Integer, CelebrityItem>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /**
     * Builds a "00" reply with size celebrity entries whose uids are "3000" followed by 1000 + i,
     * so i = 0 gives "30001000". The nickname "A%26B" is URL-encoded so the test can check that it
     * is decoded to "A&B".
     */
    private static String page(int size) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < size; i++) {
            list.append(i == 0 ? "" : ",").append("{\"uid\":\"3000").append(1000 + i)
                    .append("\",\"headshotNum\":1,\"nickname\":\"A%26B\",\"domainIp\":\"10.0.0.1\"}");
        }
        return "{\"result\":\"00\",\"celebrity\":[" + list + "]}";
    }

    @Test
    public void aClassIsPagedFromOneAndAShortPageIsTheLast() throws Exception {
        // Browse mode for class 3 with empty search text.
        CelebrityDataSource source = new CelebrityDataSource(new WeakReference<>(context), CelebrityDataSource.ACTION_BROWSE, 3, "");
        server.reply("CelebrityList", page(20));
        PagingSource.LoadResult.Page<Integer, CelebrityItem> full =
                (PagingSource.LoadResult.Page<Integer, CelebrityItem>) load(source, new PagingSource.LoadParams.Append<>(2, 20, false));
        JSONObject request = server.last("CelebrityList");
        assertEquals("browse", request.getString("action"));
        assertEquals(3, request.getInt("classId"));
        // 41 matches key × load size + 1 = 2 × 20 + 1, so start counts from 1.
        assertEquals(41, request.getInt("start"));
        assertEquals(20, request.getInt("maxResult"));
        // Browsing with empty text sends no text key at all.
        assertFalse(request.has("text"));
        assertEquals(20, full.getData().size());
        assertEquals("A&B", full.getData().get(0).getNickName());
        // A full page of 20 gives the next key as this key + 1 = 3.
        assertEquals(Integer.valueOf(3), full.getNextKey());

        server.reply("CelebrityList", page(5));
        PagingSource.LoadResult.Page<Integer, CelebrityItem> last =
                (PagingSource.LoadResult.Page<Integer, CelebrityItem>) load(source, new PagingSource.LoadParams.Append<>(3, 20, false));
        assertEquals(5, last.getData().size());
        // 5 rows, fewer than the 20 asked for, ends paging with a null next key.
        assertNull(last.getNextKey());

        // A non-"00" result becomes LoadResult.Error, whose throwable carries the server's text as
        // its message.
        server.reply("CelebrityList", "{\"result\":\"12\",\"text\":\"Class closed\"}");
        PagingSource.LoadResult<Integer, CelebrityItem> refused = load(source, new PagingSource.LoadParams.Refresh<>(0, 20, false));
        assertEquals("Class closed", ((PagingSource.LoadResult.Error<Integer, CelebrityItem>) refused).getThrowable().getMessage());
    }

    @Test
    public void aBlankSearchAsksNothing() throws Exception {
        // Search text of spaces only.
        CelebrityDataSource source = new CelebrityDataSource(new WeakReference<>(context), CelebrityDataSource.ACTION_SEARCH, 0, "   ");
        PagingSource.LoadResult<Integer, CelebrityItem> result = load(source, new PagingSource.LoadParams.Refresh<>(null, 20, false));
        assertTrue(((PagingSource.LoadResult.Page<Integer, CelebrityItem>) result).getData().isEmpty());
        // No request is recorded; the load answers with an empty page on its own.
        assertEquals(0, server.count("CelebrityList"));
    }

    @Test
    public void campaignLinksGoOverHttpsAndABadSendTimeCountsAsNone() {
        // C1 has targetType "1" and a URL-encoded http link; C2 has the non-numeric sendTime
        // "soon" and no content; C3 has an upper-case "HTTP" link.
        String reply = "{\"result\":\"00\",\"list\":["
                + "{\"campaignId\":\"C1\",\"campaignStatus\":\"U\",\"createUserId\":\"1\",\"createFrom\":\"A\",\"sendTime\":\"1893456000000\","
                + "\"targetType\":\"1\",\"content\":[{\"msgType\":\"T\",\"content\":\"http%3A%2F%2Fexample.org%2Fa\",\"fileName\":\"\"}]},"
                + "{\"campaignId\":\"C2\",\"campaignStatus\":\"U\",\"createUserId\":\"1\",\"createFrom\":\"A\",\"sendTime\":\"soon\","
                + "\"targetType\":\"0\"},"
                + "{\"campaignId\":\"C3\",\"campaignStatus\":\"U\",\"createUserId\":\"1\",\"createFrom\":\"A\",\"sendTime\":\"1893456000000\","
                + "\"targetType\":\"0\",\"content\":[{\"msgType\":\"T\",\"content\":\"HTTP%3A%2F%2Fexample.org%2Fb\",\"fileName\":\"\"}]}]}";
        List<Campaign> campaigns = ServiceCircleParser.parseCampaignList(reply);
        assertEquals(3, campaigns.size());
        assertEquals("C1", campaigns.get(0).getId());
        assertEquals(1893456000000L, campaigns.get(0).getSendTime());
        // targetType "1" maps to TARGET_TYPE_FANS_FRIEND.
        assertEquals(Campaign.TARGET_TYPE_FANS_FRIEND, campaigns.get(0).getTargetType());
        // The content is URL-decoded and its http scheme is rewritten to https.
        assertEquals("https://example.org/a", campaigns.get(0).getFirstTextMessageContent());
        // a send time that is not a number counts as none, and the campaigns after it are kept
        assertEquals("C2", campaigns.get(1).getId());
        assertEquals(0L, campaigns.get(1).getSendTime());
        assertEquals("C3", campaigns.get(2).getId());
        // an upper-case scheme is upgraded as well
        assertEquals("https://example.org/b", campaigns.get(2).getFirstTextMessageContent());

        // A non-"00" result gives a list that isEmpty can be called on, so the list is not null.
        assertTrue(ServiceCircleParser.parseCampaignList("{\"result\":\"01\",\"list\":[]}").isEmpty());
    }
}
