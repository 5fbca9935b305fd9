/*
 * Declares three shared QueryMode constants, each passing its own name string and the same number
 * 3 to the BundleResponseBase constructor.
 */
package app.chatroom.history;

import network.BundleResponseBase;

public final class QueryMode extends BundleResponseBase {
    public static final QueryMode QUERY = new QueryMode("query", 3);
    public static final QueryMode QUERY_MYSELF = new QueryMode("queryMyself", 3);
    public static final QueryMode RESET = new QueryMode("reset", 3);

    public QueryMode(Object me, int i) {
        super(me, i);
    }
}
