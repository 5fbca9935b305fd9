/*
 * Keeps picture URLs per content id in GIFT_PRODUCT_PICTURE_URL. setPicUrl adds one row at a time,
 * each marked DOWNLOADED "0". getContentBigPicURLs returns a content's URLs as an array, and
 * getUrlList loads them into imgUrl on the singleton from getInsance. Rows are removed either per
 * content id or all at once.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;

import java.util.ArrayList;

public class GiftProductPictureUrl {

	private static final String GIFT_PRODUCT_PICTURE_URL = "GIFT_PRODUCT_PICTURE_URL";
	private static final String TAG = "GiftProductPictureUrl";
	protected static GiftProductPictureUrl instance = null;

	/**
	 * Filled only by getUrlList; it holds the URLs of the content loaded most recently.
	 */
	public ArrayList<String> imgUrl = new ArrayList<String>();

	private void close(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	public static String[] getContentBigPicURLs(Context context, String contentKey) {

		String field[] = { contentKey };
		String picUrl[] = null;
		Cursor c = null;

		try {
			String sql = "select PROD_URL, DOWNLOADED "
					+ " from "
					+ GIFT_PRODUCT_PICTURE_URL
					+ " where CONTENT_ID = ? and PROD_URL is not null";

			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, field);
			if (c != null && c.moveToFirst()) {
				int recordCountIndex = 0;
				// Record Length
				picUrl = new String[c.getCount()];
				do {

					String readContent = c.getString(0);
					picUrl[recordCountIndex++] = readContent;

				} while (c.moveToNext());

			}
		} catch (Exception e) {

			e.toString();

		} finally {
			MessagePlusGiftDaoHelper.getInstance(context).close(c);
		}
		return picUrl;
	}

	public static GiftProductPictureUrl getInsance() {

		if (null == instance) {

			instance = new GiftProductPictureUrl();

		}

		return instance;
	}

	public boolean delAllRecord(Context context) {

		boolean value = true;

		try {

			String sql = "delete from " + GIFT_PRODUCT_PICTURE_URL;
			// Clears the whole table; the result is false only when the statement throws.
			MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql);

		} catch (Exception e) {
			value = false;
		}

		return value;
	}

	public void delPicUrlRecord(Context context, String contentKey) {

		String whereArgs[] = { contentKey };

		MessagePlusGiftDaoHelper.getInstance(context).delete(GIFT_PRODUCT_PICTURE_URL,
				"CONTENT_ID = ? ", whereArgs);

	}

	public boolean getUrlList(Context context, String contentKey) {

		String field[] = { contentKey };
		Cursor c = null;

		try {
			String sql = "select PROD_URL, DOWNLOADED  from "
					+ GIFT_PRODUCT_PICTURE_URL
					+ " where CONTENT_ID = ?";

			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, field);
			if (c != null && c.moveToFirst()) {
				// The list is cleared only once a row is found, so with no rows it keeps the
				// earlier URLs and the method still returns true. It returns false only on an
				// error.
				imgUrl.clear();

				do {

					String readContent = c.getString(0);

					if (readContent != null) {

						imgUrl.add(readContent);
					}

				} while (c.moveToNext());

			}
		} catch (Exception e) {

			e.toString();

			return false;
		} finally {
			close(c);
		}

		return true;
	}

	public void setPicUrl(Context context, String contentKey, String url) {


		ContentValues values = new ContentValues();

		values.put("CONTENT_ID", contentKey);
		values.put("PROD_URL", url);
		values.put("DOWNLOADED", "0");

		// There is no check for an existing row, so the same URL can be stored more than once for
		// a content.
		MessagePlusGiftDaoHelper.getInstance(context).insert(GIFT_PRODUCT_PICTURE_URL, null, values);

		values.clear();

	}

}
