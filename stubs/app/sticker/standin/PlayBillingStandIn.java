// Stand-in for the Google Play billing service, the store a charged sticker set is bought in. It
// charges nobody: every purchase stays unpaid unless a test's own call (setPaid) says the store
// charged for that product.
package app.sticker.standin;

import java.util.concurrent.ConcurrentHashMap;

public final class PlayBillingStandIn {
    private PlayBillingStandIn() {
    }

    /** A paid purchase, as the store hands it back. */
    public static final class Purchase {
        public final String orderId;
        public final String productId;
        public final String token;
        public final String signature;
        public final long purchaseTime;

        public Purchase(String orderId, String productId, String token, String signature, long purchaseTime) {
            this.orderId = orderId;
            this.productId = productId;
            this.token = token;
            this.signature = signature;
            this.purchaseTime = purchaseTime;
        }
    }

    private static final ConcurrentHashMap<String, Purchase> paid = new ConcurrentHashMap<>();

    /** A test's own call: the store charges for productId and answers with this purchase. */
    public static void setPaid(String productId, Purchase purchase) {
        paid.put(productId, purchase);
    }

    /** Forgets every purchase a test set. */
    public static void reset() {
        paid.clear();
    }

    /** Buys productId: the store's purchase, or null while it is unpaid. */
    public static Purchase purchase(String productId) {
        return productId == null ? null : paid.get(productId);
    }
}
