/*
 * Holds one promotional banner's id, name, link, category and content ids as public mutable
 * fields; equals and hashCode look at promoId alone, and release nulls every field.
 */
package com.ixvinix.talrenor.ui.gift.component;

public class PromoBannerObject {
    public String promoId = null;
    public String promoName = null;
    public String promoUrl = null;

    public String categoryId = null;
    public String contentId = null;

    @Override
    public boolean equals(Object object) {
        // Null and other types fail the instanceof test.
        if (!(object instanceof PromoBannerObject)) {
            return false;
        }

        //@formatter:off
        return promoId != null &&
                ((PromoBannerObject) object).promoId != null &&
                promoId.equals(((PromoBannerObject) object).promoId);
        //@formatter:on
    }

    @Override
    public int hashCode() {
        // A null promoId hashes to 0, consistent with equals, which never matches a null-id
        // banner.
        return (promoId != null) ? promoId.hashCode() : 0;
    }

    public void release() {
        promoId = promoName = promoUrl = null;
        categoryId = contentId = null;
    }
}
