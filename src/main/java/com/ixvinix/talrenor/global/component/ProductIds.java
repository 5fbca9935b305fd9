/*
 * Holds a list of ten identifier strings, filled once by the static initializer when the class is
 * first used.
 */
package com.ixvinix.talrenor.global.component;

import java.util.ArrayList;

public abstract class ProductIds {
    public static final ArrayList<String> productIds;

    static {
        ArrayList<String> ids = new ArrayList<>();
        // The field is assigned before the first add, so the later adds made through productIds
        // reach this same list object.
        productIds = ids;
        ids.add("20151015000768191444881297189777");
        productIds.add("20151015000768191444881833655777");
        productIds.add("20150604032185971433389134413777");
        productIds.add("20160502035176341462151300272777");
        productIds.add("20160818028269761471502165585777");
        productIds.add("20160519032185971463653885045777");
        productIds.add("20160706036471011467792938197777");
        productIds.add("20160905032185971473047789832777");
        productIds.add("20160921036645611474444794792777");
        productIds.add("20161101035370101477982466405777");
    }
}
