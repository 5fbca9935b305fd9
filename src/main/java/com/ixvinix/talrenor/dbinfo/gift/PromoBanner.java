/*
 * Caches promotional banners per language in the PROMO_BANNER table and in six static parallel
 * lists, where index i across PromoId, PromoName, PromoUrl, CategoryId, ContentId and Downloaded
 * describes one banner. setPromoBanner writes the lists as rows tagged with the current language
 * code. getPromoBanner reloads the lists from that language's rows and also passes each banner to
 * GiftContentManager as a PromoBannerObject. setDownloaded writes one list entry's DOWNLOADED
 * value back to its row, so positions refer to whatever the lists currently hold.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;
import com.ixvinix.talrenor.ui.gift.component.PromoBannerObject;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;

import java.util.ArrayList;

import app.util.AppUtils;

public class PromoBanner {

	private static final String TAG = "PromoBanner";

	private static PromoBanner instance;

	private static final String PROMO_BANNER = "PROMO_BANNER";

	/**
	 * All six lists must stay the same length; setPromoBanner loops over PromoName's size and
	 * reads the others at the same index, so a shorter list throws IndexOutOfBoundsException.
	 */
	public static ArrayList<String> PromoId = new ArrayList<String>();
	public static ArrayList<String> PromoName = new ArrayList<String>();
	public static ArrayList<String> PromoUrl = new ArrayList<String>();
	public static ArrayList<String> CategoryId = new ArrayList<String>();
	public static ArrayList<String> ContentId = new ArrayList<String>();
	public static ArrayList<Integer> Downloaded = new ArrayList<Integer>();

	public static PromoBanner getInsance() {
		if (instance == null) {
			instance = new PromoBanner();
		}
		return instance;
	}

	/**
	 * Inserts one row per banner without removing existing rows; returns true once the loop ends.
	 */
	public boolean setPromoBanner(Context context) {
		boolean res = false;
		ContentValues values = new ContentValues();
		for (int i = 0; i < PromoName.size(); i++) {

			values.put("PROMO_NAME", PromoName.get(i));
			values.put("PROMO_ID", PromoId.get(i));
			// Rows are tagged with the language current at write time, and readers filter on
			// PROMO_LANG, so rows written under one language are not returned after the language
			// changes.
			values.put("PROMO_LANG", AppUtils.getLanguageCode());
			values.put("PROMO_URL", PromoUrl.get(i));
			values.put("CATEGORY_ID", CategoryId.get(i));
			values.put("CONTENT_ID", ContentId.get(i));
			values.put("DOWNLOADED", Downloaded.get(i));

			MessagePlusGiftDaoHelper.getInstance(context).insert(
					PROMO_BANNER, null, values);

			values.clear();
		}
		res = true;
		return res;
	}

	public boolean getPromoBanner(Context context) {
		boolean res = false;
		Cursor mCursor = null;
		String strLang = AppUtils.getLanguageCode();
		String[] selectionArgs = { strLang };
		String strSQL = "select PROMO_ID, PROMO_NAME, PROMO_URL, PROMO_LANG, CATEGORY_ID, CONTENT_ID, DOWNLOADED "
				+ " from " + PROMO_BANNER + " where PROMO_LANG = ?";

		try {
			mCursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(
					strSQL, selectionArgs);
			if (mCursor != null && mCursor.moveToFirst()) {
				// The lists are cleared only when at least one row exists; with no rows their
				// previous contents stay and false is returned.
				PromoName.clear();
				PromoId.clear();
				PromoUrl.clear();
				CategoryId.clear();
				ContentId.clear();
				Downloaded.clear();
				int index = 0;
				do {
					String promoId = mCursor.getString(0);
					String promoName = mCursor.getString(1);
					String promoUrl = mCursor.getString(2);
					String categoryId = mCursor.getString(4);
					String contentId = mCursor.getString(5);
					int downloaded = mCursor.getInt(6);

					// an incomplete row makes the whole read fail
					if (promoId == null || promoUrl == null
							|| (categoryId == null && contentId == null)) {
						return res;
					}

					// A row reaching here has an id, a URL and at least one target, e.g. category
					// null with content "c1" passes, while both null ends the read.
					PromoBannerObject promoBanner = new PromoBannerObject();
					promoBanner.promoName = promoName;
					promoBanner.promoId = promoId;
					promoBanner.promoUrl = promoUrl;
					promoBanner.categoryId = categoryId;
					promoBanner.contentId = contentId;
					// Called once per accepted row before it joins the lists, so a later
					// incomplete row still leaves earlier banners already passed to the manager.
					GiftContentManager.getInstance().setPromoBannerObject(
							promoBanner);
					// index counts accepted rows, so each add appends; the query has no order by,
					// so positions follow the order the database returns.
					PromoName.add(index, promoName);
					PromoId.add(index, promoId);
					PromoUrl.add(index, promoUrl);
					CategoryId.add(index, categoryId);
					ContentId.add(index, contentId);
					Downloaded.add(index, downloaded);
					index++;
				} while (mCursor.moveToNext());
				res = true;
			}
		} catch (Exception e) {
			res = false;
		} finally {
			close(mCursor);
		}
		return res;
	}

	/**
	 * Counts rows with a non-null PROMO_ID for the current language; returns 0 when there are none
	 * or the query throws.
	 */
	public int getPromoBannerCount(Context context) {
		int res = 0;
		Cursor mCursor = null;
		String strLang = AppUtils.getLanguageCode();
		String[] selectionArgs = { strLang };
		String strSQL = "select count(PROMO_ID) "
				+ " from "
				+ PROMO_BANNER
				+ " where PROMO_LANG = ?";

		try {
			mCursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(
					strSQL, selectionArgs);
			if (mCursor != null && mCursor.moveToFirst()) {
				res = mCursor.getInt(0);
			}
		} catch (Exception e) {
			// count stays 0
		} finally {
			close(mCursor);
		}
		return res;
	}

	/**
	 * Filters by the given language rather than the current one; if several rows match, each is
	 * passed to GiftContentManager and the last is returned, and null is returned when none match.
	 */
	public PromoBannerObject getPromoBannerObject(Context context,
			String promoId, String strLang) {
		PromoBannerObject promoBannerObject = null;
		Cursor mCursor = null;
		String[] selectionArgs = { strLang, promoId };
		String strSQL = "select PROMO_ID, PROMO_NAME, PROMO_URL, PROMO_LANG, CATEGORY_ID, CONTENT_ID, DOWNLOADED "
				+ " from "
				+ PROMO_BANNER
				+ " where PROMO_LANG = ? and PROMO_ID = ?";

		try {
			mCursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(
					strSQL, selectionArgs);
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					String promoID = mCursor.getString(0);
					String promoName = mCursor.getString(1);
					String promoUrl = mCursor.getString(2);
					String categoryId = mCursor.getString(4);
					String contentId = mCursor.getString(5);

					promoBannerObject = new PromoBannerObject();
					promoBannerObject.promoName = promoName;
					promoBannerObject.promoId = promoID;
					promoBannerObject.promoUrl = promoUrl;
					promoBannerObject.categoryId = categoryId;
					promoBannerObject.contentId = contentId;

					GiftContentManager.getInstance().setPromoBannerObject(
							promoBannerObject);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			// return the last object built, if any
		} finally {
			close(mCursor);
		}
		return promoBannerObject;
	}

	/**
	 * Copies Downloaded.get(position) to the row for the banner at that position, so the caller
	 * updates the list first; an out-of-range position throws, since nothing here catches it.
	 */
	public boolean setDownloaded(Context context, String strLang, int position) {
		boolean res = false;
		ContentValues values = new ContentValues();
		// The where arguments are the banner id at position and the strLang parameter.
		String[] promoId = new String[2];
		promoId[0] = PromoId.get(position);
		promoId[1] = strLang;

		values.put("DOWNLOADED", Downloaded.get(position));
		// update returns the number of changed rows, so true means at least one row matched both
		// id and language.
		res = MessagePlusGiftDaoHelper.getInstance(context).update(PROMO_BANNER,
				values, "PROMO_ID = ? and PROMO_LANG = ?", promoId) > 0;

		return res;
	}

	public boolean delAllRecord(Context context) {
		boolean res = true;

		// Deletes banners for every language; the static lists keep their contents.
		String strSQL = "delete from " + PROMO_BANNER;

		try {
			MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSQL);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	/**
	 * Closes the cursor if open and ignores any exception so the finally block cannot override the
	 * result.
	 */
	private void close(Cursor c) {
		try {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
			// ignored
		}
	}
}
