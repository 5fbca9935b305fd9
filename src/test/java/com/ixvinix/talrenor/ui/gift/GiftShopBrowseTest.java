/*
 * Robolectric tests of browsing the gift shop, against `GiftTestSupport`'s local server, which
 * answers request paths from `replies` and records what was sent. `setUp` gives `productList.do`
 * one category, c1, holding two products, and `productQry.do` the details of p1. The list fragment
 * asks for the product list and shows the products in a child `GiftItemPageFragment`, which `page`
 * finds. A tap on a row opens the product's info page, which fills its content rows from
 * `productQry.do`. The second test removes the list reply and checks that the empty message is
 * shown.
 */
package com.ixvinix.talrenor.ui.gift;

import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.giftReturn;
import static com.ixvinix.talrenor.ui.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.gift.fragment.GiftInfoFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftItemPageFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing the gift shop: the product list the server sends, and a product's own page. */
@RunWith(RobolectricTestRunner.class)
public class GiftShopBrowseTest {

    private final GiftTestSupport support = new GiftTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // The category name "c1" names both the category item and the element that holds its
        // products, so the two must match.
        support.replies.put("productList.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"
                + "<update_info><promoList_last_update>20240101</promoList_last_update>"
                + "<categoryList_last_update>20240101</categoryList_last_update>"
                + "<category_last_update><item name=\"c1\">20240102</item></category_last_update></update_info>"
                + "<productList><category><item name=\"c1\">Cakes</item></category><c1>"
                + product("p1", "Cheese cake", "300", "250") + product("p2", "Tea set", "500", "500")
                + "</c1></productList>"));
        // The bracketed labels in `content` split it into named rows; the first one, "Size", is
        // what the info page test reads.
        support.replies.put("productQry.do", giftReturn("<ret_code>0</ret_code><ret_msg>ok</ret_msg>"
                + "<item><content_id>p1</content_id><content_name>Cheese cake</content_name>"
                + "<content>[Size]6 inch[Store]Bakery</content><actprice>250</actprice></item>"));
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * Builds one product item; `actprice` is the price the list shows, so a product's `price` and
     * `actPrice` can differ, as 300 and 250 do for p1.
     */
    private static String product(String id, String name, String price, String actPrice) {
        return "<item><contentid>" + id + "</contentid><pic_url_s_large>http://127.0.0.1:1/" + id
                + ".png</pic_url_s_large><content_name>" + name + "</content_name><content_s>Bakery</content_s>"
                + "<price>" + price + "</price><price_memo>memo</price_memo><actprice>" + actPrice
                + "</actprice></item>";
    }

    @Test
    public void theShopListsTheServersProductsAndATapOpensTheProductPage() {
        GiftListFragment list = support.open(GiftListFragment.class, null);

        // The child page and its adapter appear only after the reply is parsed, so each is
        // null-checked while polling.
        waitFor(() -> page(list) != null && page(list).getGiftAdapter() != null
                && page(list).getGiftAdapter().getCount() == 2);
        // The product list request is built in the shop's XML request format, with a `lang`
        // element.
        assertTrue(support.request("productList.do").contains("<lang>"));
        GiftItemPageFragment page = page(list);
        ListView listView = page.getBinding().giftListView;
        View row = page.getGiftAdapter().getView(0, null, listView);
        assertEquals("Cheese cake", ((TextView) row.findViewById(R.id.giftNameTextView)).getText().toString());
        // The row shows `actprice` with a dollar sign ("$250"), not the `price` of 300.
        assertEquals("$250", ((TextView) row.findViewById(R.id.giftActPriceTextView)).getText().toString());

        listView.performItemClick(row, 0, 0);
        waitFor(() -> support.shown() instanceof GiftInfoFragment);
        GiftInfoFragment info = (GiftInfoFragment) support.shown();
        // The info page's content rows come from a second request, so the test polls until at
        // least one row is added.
        waitFor(() -> info.getView() != null
                && ((android.view.ViewGroup) info.getView().findViewById(R.id.giftInfoContGroupLinearLayout)).getChildCount() > 0);
        assertEquals("Cheese cake", ((TextView) info.getView().findViewById(R.id.title)).getText().toString());
        // `findViewById` returns the first match, which is the first content row and so its label
        // "Size".
        assertEquals("Size", ((TextView) info.getView().findViewById(R.id.giftInfoContNameTextView)).getText().toString());
    }

    @Test
    public void withoutAnAnswerFromTheServerTheShopShowsNoProducts() {
        support.replies.remove("productList.do");
        GiftListFragment list = support.open(GiftListFragment.class, null);

        // First poll until the request was made, so the later checks see the state after it went
        // unanswered.
        waitFor(() -> support.request("productList.do") != null);
        waitFor(() -> list.getBinding().progressBar.getRoot().getVisibility() == View.GONE);
        // An unanswered list request ends loading and shows the empty text.
        assertEquals(View.VISIBLE, list.getBinding().emptyText.getVisibility());
    }

    private static GiftItemPageFragment page(GiftListFragment list) {
        // Returns the first child page found, or null while the list has not yet added one.
        for (Fragment child : list.getChildFragmentManager().getFragments()) {
            if (child instanceof GiftItemPageFragment) {
                return (GiftItemPageFragment) child;
            }
        }
        return null;
    }
}
