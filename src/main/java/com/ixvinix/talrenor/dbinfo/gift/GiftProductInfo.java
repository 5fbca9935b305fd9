/*
 * Stores and reads gift product rows in the GIFT_PRODUCT_INFO table, where a product is identified
 * by content id, category id and language. The read methods turn each row into a map keyed by the
 * column-name constants and pass that map to GiftContentManager. The insert and update methods
 * refresh GiftContentManager the same way, so the table and that cache change together. Existence
 * checks decide whether setProductInfo inserts a row. Most methods swallow exceptions and fall
 * back to an empty, null or false result.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;

public class GiftProductInfo {

	/**
	 * Each of these names is used both as a GIFT_PRODUCT_INFO column and as a key of the product
	 * maps built and read here.
	 */
	public static final String CONTENT_ID = "CONTENT_ID";

	public static final String PROD_CONTENT_NAME = "PROD_CONTENT_NAME";

	public static final String PROD_CONTENT_S = "PROD_CONTENT_S";

	public static final String PROD_CONTENT = "PROD_CONTENT";

	public static final String PROD_PIC_URL_S = "PROD_PIC_URL_S";

	public static final String PROD_STORE_NAME = "PROD_STORE_NAME";

	public static final String PROD_ACT_PRICE = "PROD_ACT_PRICE";

	public static final String PROD_PRICE = "PROD_PRICE";

	public static final String PROD_PRICE_MEMO = "PROD_PRICE_MEMO";

	public static final String PROD_LANG = "PROD_LANG";

	public static final String CATEGORY_ID = "CATEGORY_ID";

	public static final String DOWNLOADED = "DOWNLOADED";

	private static final String GIFT_PRODUCT_INFO = "GIFT_PRODUCT_INFO";

	private static final String TAG = "GiftProductInfo";

	protected static GiftProductInfo instance = null;

	private void close(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	public static GiftProductInfo getInsance() {
		if (null == instance) {
			instance = new GiftProductInfo();
		}
		return instance;
	}

	/**
	 * 
	 * 取得符合條件的產品ID list
	 * 
	 * @param categoryId
	 * @param lang
	 */
	public static ArrayList<String> getProductInfoByCategory(Context context, String categoryId, String lang) {

		ArrayList<String> contentIdList = new ArrayList<String>();

		String field[] = {
				lang, categoryId
		};

		Cursor c = null;
		try {
			String sql =
					"select CONTENT_ID   from " + GIFT_PRODUCT_INFO + " where PROD_LANG = ? and CATEGORY_ID = ?";
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, field);

			if (c != null && c.moveToFirst()) {
				do {
					// Ids are trimmed before they are returned. If there are no rows or the query
					// fails, the list stays empty.
					contentIdList.add(c.getString(0).trim());

				} while (c.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			MessagePlusGiftDaoHelper.getInstance(context).close(c);
		}

		return contentIdList;
	}

	/**
	 * 取得指定 ContentID 商品內容
	 * 
	 * @return HashMap<String, Object> 商品內容
	 */


	public static HashMap<String, Object> getProductInfoByContentId(Context context, String contentId, String lang) {

		String field[] = {
				lang, contentId
		};

		Cursor c = null;

		HashMap<String, Object> contentInfo = null;

		try {

			try {
				String sql =
						"select CONTENT_ID, PROD_CONTENT_NAME, PROD_CONTENT_S, PROD_CONTENT, PROD_PIC_URL_S, "
								+ "      PROD_STORE_NAME, PROD_ACT_PRICE, PROD_PRICE, PROD_PRICE_MEMO, PROD_LANG, CATEGORY_ID, DOWNLOADED "
								+ " from " + GIFT_PRODUCT_INFO + " where PROD_LANG = ? and CONTENT_ID = ?";
				c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, field);
				if (c != null && c.moveToFirst()) {
					do {

						// A new map is built for each row and only the last one is returned,
						// though every row is still cached in GiftContentManager. With no matching
						// row, or on an error, the result stays null.
						contentInfo = new HashMap<String, Object>();

						contentInfo.put(CONTENT_ID, c.getString(0).trim());
						contentInfo.put(PROD_CONTENT_NAME, c.getString(1));
						contentInfo.put(PROD_CONTENT_S, c.getString(2));
						contentInfo.put(PROD_CONTENT, c.getString(3));
						contentInfo.put(PROD_PIC_URL_S, c.getString(4));
						contentInfo.put(PROD_STORE_NAME, c.getString(5));
						contentInfo.put(PROD_ACT_PRICE, c.getString(6));
						contentInfo.put(PROD_PRICE, c.getString(7));
						contentInfo.put(PROD_PRICE_MEMO, c.getString(8));
						contentInfo.put(PROD_LANG, c.getString(9));
						// The category id is trimmed only when present, so a null column gives a
						// null entry.
						contentInfo.put(CATEGORY_ID, c.getString(10) == null ? null : c.getString(10).trim());
						contentInfo.put(DOWNLOADED, c.getString(11));

						GiftContentManager.getInstance().setContentById(c.getString(0).trim(), contentInfo);

					} while (c.moveToNext());
				}

			} catch (Exception e) {

				e.toString();
			}

		} finally {

			MessagePlusGiftDaoHelper.getInstance(context).close(c);
		}

		return contentInfo;
	}

	/**
	 * Uses the current app language code rather than one passed in. The selected constant 1 reads
	 * back as non-blank, so any matching row gives true.
	 */
	public static boolean isContentInContentList(Context context, String contentId, String categoryId) {

		Cursor c = null;

		String recordId;
		boolean check;

		try {
			String sql =
					"select 1 from " + GIFT_PRODUCT_INFO + " where CONTENT_ID = ?" +
							"   and CATEGORY_ID = ?" +
							"   and PROD_LANG = ?";
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql,
					new String[] { contentId, categoryId, AppUtils.getLanguageCode() });
			if (c != null && c.moveToFirst()) {
				if (c.moveToFirst()) {

					recordId = c.getString(0);

					if (AppUtils.isBlank(recordId)) {

						check = false;

					} else {
						// Record found.
						check = true;
					}
				} else {

					check = false;
				}
			} else {
				check = false;
			}
		} catch (OutOfMemoryError OOM) {
			// An OutOfMemoryError is logged and reported as not found rather than thrown.
			LogUtil.logException(OOM);
			check = false;
		} catch (Exception e) {


			check = false;
		} finally {
			MessagePlusGiftDaoHelper.getInstance(context).close(c);
		}

		return check;
	}

	/**
	 * Same check as isContentInContentList, but the caller supplies the language; a non-empty
	 * cursor alone means the row was found.
	 */
	private static boolean isContentInLang(Context context, String contentId, String categoryId, String lang) {
		Cursor c = null;
		try {
			String sql = "select 1 from " + GIFT_PRODUCT_INFO + " where CONTENT_ID = ? and CATEGORY_ID = ? and PROD_LANG = ?";
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, new String[] { contentId, categoryId, lang });
			return c != null && c.moveToFirst();
		} catch (Exception e) {
			return false;
		} finally {
			MessagePlusGiftDaoHelper.getInstance(context).close(c);
		}
	}

	/**
	 * Returns true when the language has no product rows; a failed query also leaves it true.
	 */
	public static boolean isEmptyContent(Context context, String lang) {

		boolean check = true;

		Cursor c = null;

		String sql = "select CONTENT_ID   from " + GIFT_PRODUCT_INFO + " where PROD_LANG = ?";

		try {
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, new String[] { lang });
			if (c != null && c.moveToFirst()) {
				check = false;
			}
		} catch (Exception ex) {

			ex.toString();


		} finally {
			MessagePlusGiftDaoHelper.getInstance(context).close(c);
		}

		return check;
	}

	// Del
	public void delCategoryRecord(Context context, String lang, String categoryId) {

		// The category id is trimmed before use. A failing delete is not caught here.
		String whereArgs[] = {
				lang, categoryId.trim()
		};


		MessagePlusGiftDaoHelper.getInstance(context).delete(GIFT_PRODUCT_INFO, "PROD_LANG=? and CATEGORY_ID=?", whereArgs);

	}

	/**
	 * 取得商品內容
	 * 
	 * @param categoryId
	 * @param contentId
	 */
	public boolean getProductInfo(Context context, String categoryId, String contentId, String lang) {

		boolean value = true;

		StringBuilder sqlSb =
				new StringBuilder("select CONTENT_ID, PROD_CONTENT_NAME, PROD_CONTENT_S, PROD_CONTENT, PROD_PIC_URL_S, "
						+ "      PROD_STORE_NAME, PROD_ACT_PRICE, PROD_PRICE, PROD_PRICE_MEMO, PROD_LANG, CATEGORY_ID, DOWNLOADED "
						+ " from " + GIFT_PRODUCT_INFO + " where PROD_LANG = ?");

		// Slot 0 of whereArgs is kept for the language, so category and content values start at
		// index 1, in the same order as the appended placeholders. For example, categoryId "A"
		// with a null contentId gives "... where PROD_LANG = ? and CATEGORY_ID = ?" with args
		// [lang, "A"].
		int whereArgsIndex = 0;
		String whereArgs[] = null;

		if (categoryId != null && contentId != null) {
			whereArgs = new String[3];
			sqlSb.append(" and CATEGORY_ID = ? and CONTENT_ID = ?");
			whereArgsIndex = 1;
			whereArgs[whereArgsIndex++] = categoryId;
			whereArgs[whereArgsIndex++] = contentId;
		} else if (categoryId != null) {
			whereArgs = new String[2];
			sqlSb.append(" and CATEGORY_ID = ?");
			whereArgsIndex = 1;
			whereArgs[whereArgsIndex++] = categoryId;
		} else if (contentId != null) {
			whereArgs = new String[2];
			sqlSb.append(" and CONTENT_ID = ?");
			whereArgsIndex = 1;
			whereArgs[whereArgsIndex++] = contentId;
		} else {
			// With neither filter, every product in the language is read.
			whereArgs = new String[1];
		}
		// The language is always the first argument
		whereArgs[0] = lang;

		Cursor c = null;

		String sql = sqlSb.toString();

		try {
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, whereArgs);
			if (c != null && c.moveToFirst()) {

				boolean check = false;

				do {
					HashMap<String, Object> contentInfo = new HashMap<String, Object>();
					contentInfo.put(CONTENT_ID, c.getString(0).trim());
					contentInfo.put(PROD_CONTENT_NAME, c.getString(1));
					contentInfo.put(PROD_CONTENT_S, c.getString(2));
					contentInfo.put(PROD_CONTENT, c.getString(3));
					contentInfo.put(PROD_PIC_URL_S, c.getString(4));
					contentInfo.put(PROD_STORE_NAME, c.getString(5));
					contentInfo.put(PROD_ACT_PRICE, c.getString(6));
					contentInfo.put(PROD_PRICE, c.getString(7));
					contentInfo.put(PROD_PRICE_MEMO, c.getString(8));
					contentInfo.put(PROD_LANG, c.getString(9));
					contentInfo.put(CATEGORY_ID, c.getString(10).trim());
					contentInfo.put(DOWNLOADED, c.getString(11));

					// Every row read is cached, even when the result later turns false.
					GiftContentManager.getInstance().setContentById(c.getString(0).trim(), contentInfo);

					// When a content id is given, a row with a blank PROD_CONTENT ends the loop
					// and makes the result false. So true means each checked row already has
					// content. Without a content id, only the presence of rows matters.
					if (!AppUtils.isBlank(contentId)) {
						if (AppUtils.isBlank((String) contentInfo.get(PROD_CONTENT))) {
							check = true;
							break;
						}
					}
				} while (c.moveToNext());

				value = check ? false : true;

			} else

				value = false;

		} catch (Exception e) {

			e.toString();
			// Any error, including one while reading a row, gives false.
			value = false;

		} finally {
			close(c);
		}

		return value;
	}

	/**
	 * 設定商品內容
	 * 
	 * @param productInfoList ArrayList<HashMap<String, Object>> 商品內容
	 */


	public void setProductInfo(Context context, ArrayList<HashMap<String, Object>> productInfoList) {


		ContentValues values = new ContentValues();

		// Each entry is handled on its own: an exception skips only that entry and the loop goes
		// on.
		for (int i = 0; i < productInfoList.size(); i++) {
			try {

				HashMap<String, Object> productInfo = productInfoList.get(i);

				String contentId = (String) productInfo.get(CONTENT_ID);

				// The check uses PROD_LANG from the map, so each language is checked against its own rows.
				if (!isContentInLang(context, contentId, (String) productInfo.get(CATEGORY_ID), (String) productInfo.get(PROD_LANG))) {

					// Only products not yet present for this content, category and language are
					// inserted. An existing row is left as it is, and its map is not cached here.
					values.put(CONTENT_ID, contentId);
					values.put(PROD_CONTENT_NAME, (String) productInfo.get(PROD_CONTENT_NAME));
					values.put(PROD_CONTENT_S, (String) productInfo.get(PROD_CONTENT_S));
					values.put(PROD_CONTENT, (String) productInfo.get(PROD_CONTENT));
					values.put(PROD_PIC_URL_S, (String) productInfo.get(PROD_PIC_URL_S));
					values.put(PROD_STORE_NAME, (String) productInfo.get(PROD_STORE_NAME));
					values.put(PROD_ACT_PRICE, (String) productInfo.get(PROD_ACT_PRICE));
					values.put(PROD_PRICE, (String) productInfo.get(PROD_PRICE));
					values.put(PROD_PRICE_MEMO, (String) productInfo.get(PROD_PRICE_MEMO));
					values.put(PROD_LANG, (String) productInfo.get(PROD_LANG));
					values.put(CATEGORY_ID, (String) productInfo.get(CATEGORY_ID));
					// DOWNLOADED must be an Integer in the map; any other type fails the cast, and
					// the catch skips that entry.
					values.put(DOWNLOADED, (Integer) productInfo.get(DOWNLOADED));

					// The cache receives the caller's own map, before the row is inserted.
					GiftContentManager.getInstance().setContentById(contentId, productInfo);

					MessagePlusGiftDaoHelper.getInstance(context).insert(GIFT_PRODUCT_INFO, null, values);

					// values is reused across entries, so it is cleared after each insert.
					values.clear();

				}

			} catch (RuntimeException re) {
			} catch (Exception ex) {
			}

		}

	}

	/**
	 * 更新下載數量/ProdContent
	 * 
	 * @param contentId
	 */
	public void updateProductInfoContent(Context context, String contentId, int downloaded, String prodContent) {


		// Any exception before the update, for example from the cache lookup or a null map, skips
		// both the table write and the cache write.
		try {

			HashMap<String, Object> contentInfo = GiftContentManager.getInstance().getContentById(context, contentId);

			// In the map DOWNLOADED is kept as a string, while the column below gets an Integer.
			contentInfo.put(DOWNLOADED, Integer.toString(downloaded));
			contentInfo.put(PROD_CONTENT, prodContent);

			String field[] = {
				contentId
			};

			ContentValues values = new ContentValues();
			values.put(DOWNLOADED, Integer.valueOf(downloaded));
			values.put(PROD_CONTENT, prodContent);
			try {

				// Matching on CONTENT_ID alone updates this content's rows in every language and
				// category. A SQLException here is ignored, so the cache below is still refreshed.
				MessagePlusGiftDaoHelper.getInstance(context).update(GIFT_PRODUCT_INFO, values, "CONTENT_ID = ?", field);

			} catch (SQLException e) {
			}

			GiftContentManager.getInstance().setContentById(contentId, contentInfo);

		} catch (Exception ex) {


		}

	}

}
