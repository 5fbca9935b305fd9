/*
 * Caches gift product data for the gift screens in one lazily created shared instance: product
 * field maps keyed by content id, lists of content ids per category, and promo banner objects
 * keyed by promo id with a matching ordered id list. getContentById serves cached product maps
 * and, on a miss, loads one from GiftProductInfo in the current language code and stores it. The
 * two clear methods first remove each item's image from the UrlImageLoader cache under the app
 * cache path, then empty the structures. Lookups swallow exceptions and return null.
 */
package com.ixvinix.talrenor.ui.gift.manager;

import android.content.Context;

import app.util.AppUtils;

import com.ixvinix.talrenor.dbinfo.gift.GiftProductInfo;
import com.ixvinix.talrenor.dbinfo.gift.PromoBanner;
import com.ixvinix.talrenor.ui.gift.component.PromoBannerObject;

import files.FileUtils;

import app.imageloader.UrlImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class GiftContentManager {

    /**
     * Created on the first getInstance call and reused afterwards; being public, it can also be
     * replaced directly.
     */
    public static GiftContentManager sharedInstance;

    public static GiftContentManager getInstance(){

        if( sharedInstance == null ){

            sharedInstance = new GiftContentManager();
        }

        return sharedInstance;
    }

    /**
     * Content id to product field map; filled by getContentById on a cache miss and by
     * setContentById.
     */
    public final ConcurrentHashMap<String, HashMap<String, Object>> giftContentMap;
    /**
     * Category to content ids; no method here adds entries, so lists arrive through this public
     * field or getCategoryGiftContentMap.
     */
    public final ConcurrentHashMap<String, ArrayList<String>> categoryGiftContentMap;
    public final ConcurrentHashMap<String, PromoBannerObject> promoBannerObjectMap;
    /**
     * Promo ids in first-insert order with no duplicates; clearPromoBannerContent walks it to find
     * the banners whose images must be dropped.
     */
    public final ArrayList<String> promoBannerObjectLists;

    public GiftContentManager(){

        super();

        this.giftContentMap = new ConcurrentHashMap<>();
        this.categoryGiftContentMap = new ConcurrentHashMap<>();
        this.promoBannerObjectMap = new ConcurrentHashMap<>();
        this.promoBannerObjectLists = new ArrayList<>();
    }

    public void clearCategoryGiftContent(Context context, String category ){

        ArrayList<String> resultList = categoryGiftContentMap.get(category);

        if( resultList != null ){

            String cachePath = FileUtils.getCachePath(context);

            for( String contentId : resultList ) {

                // Each id gets its own try, so one failing lookup or cache removal does not stop
                // the rest of the category's images from being removed.
                try {

                    // An id not yet in giftContentMap is loaded through GiftProductInfo here and
                    // cached, so clearing can add product entries before the category is dropped.
                    HashMap<String, Object> resultMap = getContentById( context, contentId );

                    String productPicSUrl = resultMap != null ? (String) resultMap.get("PROD_PIC_URL_S") : null;

                    UrlImageLoader.getInstance().removeCache(cachePath, productPicSUrl);
                } catch (Exception e) {

                }
            }

            // Emptied before removal so any caller still holding this same list object also sees
            // it empty.
            resultList.clear();
        }

        // Runs even when the category had no list, which makes the call harmless for unknown
        // categories.
        categoryGiftContentMap.remove(category);
    }

    public void clearPromoBannerContent(Context context){

        final String cachePath = FileUtils.getCachePath(context);

        for (String promoId: promoBannerObjectLists) {

            PromoBannerObject promoBannerObject = promoBannerObjectMap.get(promoId);

            if( promoBannerObject != null ){

                UrlImageLoader.getInstance().removeCache(cachePath,promoBannerObject.promoUrl);
            }
        }

        // Cleared only after the loop, because the loop reads each banner's promoUrl from this
        // map.
        promoBannerObjectMap.clear();
        promoBannerObjectLists.clear();
    }

    public ArrayList<String> getCategoryGiftContentList( String category ){

        final ConcurrentHashMap<String, ArrayList<String>> resultMap = categoryGiftContentMap;

        ArrayList<String> list = null;

        try {


            // ConcurrentHashMap rejects a null key with NullPointerException; it is caught here,
            // so a null category returns null.
            if( resultMap.containsKey( category ) ){

                list = resultMap.get( category );
            }
        } catch (Exception e) {

        }

        return list;
    }

    public ConcurrentHashMap<String, ArrayList<String>> getCategoryGiftContentMap(){

        return categoryGiftContentMap;
    }

    public HashMap<String, Object> getContentById(Context context, String contentId ){

        final ConcurrentHashMap<String, HashMap<String, Object>> resultMap = giftContentMap;

        HashMap<String, Object> map = null;

        try {

            // A null contentId throws inside containsKey and ends as null; a load that returns
            // null is not cached, so the next call tries again.
            if( resultMap.containsKey( contentId ) ){

                map = resultMap.get( contentId );
            } else {

                // The language code is read at load time, and the cached map then keeps that
                // language until it is replaced.
                map = GiftProductInfo.getProductInfoByContentId(context, contentId, AppUtils.getLanguageCode());

                if( map != null ){

                    resultMap.put( contentId, map);
                }
            }

        } catch (Exception e) {

        }

        return map;
    }

    public ConcurrentHashMap<String, HashMap<String, Object>> getGiftContentMap(){

        return giftContentMap;
    }

    public PromoBannerObject getPromoBannerObject( Context context, String promoId ){

        final ConcurrentHashMap<String, PromoBannerObject> resultMap = promoBannerObjectMap;

        PromoBannerObject object = null;

        try {

            if( resultMap.containsKey( promoId ) ){

                object = resultMap.get( promoId );
            } else {

                // A banner loaded on a miss is returned but not stored; only setPromoBannerObject
                // adds entries to promoBannerObjectMap.
                object = PromoBanner.getInsance().getPromoBannerObject(context, promoId, AppUtils.getLanguageCode());
            }

        } catch (Exception e) {

        }

        return object;
    }

    public ArrayList<String> getPromoBannerObjectLists(){

        return promoBannerObjectLists;
    }

    public ConcurrentHashMap<String, PromoBannerObject> getPromoBannerObjectMap(){

        return promoBannerObjectMap;
    }

    public void setContentById(String contentId, HashMap<String, Object> map){

        final ConcurrentHashMap<String, HashMap<String, Object>> resultMap = giftContentMap;

        try {

            if( contentId != null && map != null ){

                // HashMap.clone is shallow: later puts or removes on the caller's map do not reach
                // the cache, but the value objects are shared.
                resultMap.put( contentId, (HashMap<String, Object>) map.clone() );
            }
        } catch (Exception e) {

        }
    }

    public void setPromoBannerObject( PromoBannerObject object ){

        final ArrayList<String> resultLists = promoBannerObjectLists;
        final ConcurrentHashMap<String, PromoBannerObject> resultMap = promoBannerObjectMap;

        try {


            if( object != null ){

                // The first object stored for a promo id stays; a later object with the same id
                // does not replace it.
                if( !resultMap.containsKey( object.promoId ) ){

                    resultMap.put( object.promoId, object );
                }

                // indexOf is a linear scan that keeps the list free of duplicate ids while
                // preserving the order of first arrival.
                if( resultLists.indexOf(object.promoId) == -1 ){

                    resultLists.add(object.promoId);
                }
            }
        } catch (Exception e) {

        }
    }
}
