/*
 * Keeps a per-language list of gift-store entries with update times in the GIFT_STORE_INFO table,
 * mirrored in the static parallel lists infoName and infoTime, where index i of each describes the
 * same entry. setUpdateTime(Context) writes the lists as rows, using each list index as INFO_ORDER
 * and tagging each row with the current language code. getUpdateTime reads the current language's
 * rows back into the lists by that order. getUpdateTimes returns the same data in fresh lists and
 * leaves the statics alone. The static lists are shared by every caller, and all database work
 * goes through MessagePlusGiftDaoHelper.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;

import java.util.ArrayList;

import app.util.AppUtils;

public class GiftStoreInfo {
	private static final String TAG = "GiftStoreInfo";

	private static GiftStoreInfo instance;

	private static final String GIFT_STORE_INFO = "GIFT_STORE_INFO";

	/**
	 * Parallel lists: infoName.get(i) pairs with infoTime.get(i), so any change must keep both the
	 * same length and aligned.
	 */
	public static ArrayList<String> infoName = new ArrayList<String>();
	public static ArrayList<String> infoTime = new ArrayList<String>();

	public static GiftStoreInfo getInsance() {
		if (instance == null) {
			instance = new GiftStoreInfo();
		}
		return instance;
	}

	public static void release() {
		instance = null;
		System.gc();
	}

	/**
	 * Removes only the first entry whose name equals gcID, at the same index in both lists so the
	 * pairing stays aligned; with no match nothing changes.
	 */
	public static void removeCategory(String gcID) {
		for (int i = 0; i < infoName.size(); i++) {
			if (gcID.equals(infoName.get(i))) {
				infoName.remove(i);
				infoTime.remove(i);
				break;
			}
		}
	}

	public boolean delAllRecord(Context context) {
		boolean res = true;

		// No where clause, so rows for every language are removed; the static lists are not
		// touched.
		String strSQL = "delete from " + GIFT_STORE_INFO;

		try {
			MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSQL);
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	/**
	 * Inserts one row per list entry without deleting existing rows, so a second call adds a
	 * second copy of each entry.
	 */
	public boolean setUpdateTime(Context context) {
		boolean res = false;
		ContentValues values = new ContentValues();

		for (int i = 0; i < infoName.size(); i++) {

			values.put("INFO_NAME", infoName.get(i));
			values.put("INFO_LANG", AppUtils.getLanguageCode());
			// The list index becomes the stored order, e.g. ["a","b"] is written as orders 0 and
			// 1, which getUpdateTime uses to put each name back at its position.
			values.put("INFO_ORDER", i);
			values.put("INFO_UTIME", infoTime.get(i));

			MessagePlusGiftDaoHelper.getInstance(context)
					.insert(GIFT_STORE_INFO, null, values);

			// The same ContentValues is reused, so it is cleared to stop keys from one row
			// carrying into the next.
			values.clear();
		}
		res = true;
		return res;
	}

	public void setUpdateTime(Context context, String order, String infoName,
			int infoTime) {
		ContentValues values = new ContentValues();

		values.put("INFO_LANG", AppUtils.getLanguageCode());
		values.put("INFO_ORDER", infoTime);
		// Reads the first entry of the static infoTime list, so that list must be non-empty or
		// get(0) throws IndexOutOfBoundsException.
		values.put("INFO_UTIME", GiftStoreInfo.infoTime.get(0));

		MessagePlusGiftDaoHelper.getInstance(context).update(
				GIFT_STORE_INFO, values, "INFO_NAME = ? ",
				new String[] { infoName });
	}

	public boolean getUpdateTime(Context context) {
		boolean res = false;
		Cursor mCursor = null;
		String strLang = AppUtils.getLanguageCode();
		String[] selectionArgs = { strLang };
		String strSQL = "select INFO_NAME, INFO_LANG, INFO_ORDER, INFO_UTIME "
				+ " from "
				+ GIFT_STORE_INFO
				+ " where INFO_LANG = ? order by INFO_ORDER";

		try {
			mCursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(
					strSQL, selectionArgs);
			// Cleared before reading, so entries from an earlier load or another language do not
			// remain; with no matching rows the lists stay empty and false is returned.
			infoName.clear();
			infoTime.clear();
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					int infoOrder = mCursor.getInt(2);
					String infoName = mCursor.getString(0);
					String infoTime = mCursor.getString(3);

					// an incomplete row makes the whole read fail
					if (infoName == null || infoTime == null)
						return res;

					// Rows arrive sorted by INFO_ORDER, so orders 0, 1, 2 append in turn; a gap
					// such as 0 then 2 makes add throw IndexOutOfBoundsException, which the catch
					// turns into false.
					GiftStoreInfo.infoName.add(infoOrder, infoName);
					GiftStoreInfo.infoTime.add(infoOrder, infoTime);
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

	@SuppressLint("ParserError")
	public ArrayList<ArrayList<String>> getUpdateTimes(Context context) {
		Cursor mCursor = null;
		String strLang = AppUtils.getLanguageCode();
		String[] selectionArgs = { strLang };
		String strSQL = "select INFO_NAME, INFO_LANG, INFO_ORDER, INFO_UTIME "
				+ " from "
				+ GIFT_STORE_INFO
				+ " where INFO_LANG = ? order by INFO_ORDER";
		ArrayList<String> gifInfoName = new ArrayList<String>();
		ArrayList<String> gifInfoTime = new ArrayList<String>();
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		try {
			mCursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(
					strSQL, selectionArgs);
			gifInfoName.clear();
			gifInfoTime.clear();
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					int infoOrder = mCursor.getInt(2);
					String infoName = mCursor.getString(0);
					String infoTime = mCursor.getString(3);

					if (infoName == null || infoTime == null)
						break;

					gifInfoName.add(infoOrder, infoName);
					gifInfoTime.add(infoOrder, infoTime);

				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			// return what was read so far
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		result.add(gifInfoName);
		result.add(gifInfoTime);

		return result;
	}

	public int getCount(Context context) {
		int res = 0;
		Cursor mCursor = null;
		String strLang = AppUtils.getLanguageCode();
		String[] selectionArgs = { strLang };
		// count(INFO_NAME) skips rows whose INFO_NAME is NULL, so only named entries for the
		// current language are counted.
		String strSQL = "select count(INFO_NAME) "
				+ "  from " + GIFT_STORE_INFO
				+ " where INFO_LANG = ?";

		try {
			mCursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(
					strSQL, selectionArgs);
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					res = mCursor.getInt(0);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			res = 0;
		} finally {
			close(mCursor);
		}
		return res;
	}

	/**
	 * The selection has one placeholder, so values must hold exactly one name.
	 */
	public boolean delInfoRecord(Context context, String[] values) {
		boolean res = false;
		StringBuilder selection = new StringBuilder();
		selection.append("INFO_NAME = ? ");

		MessagePlusGiftDaoHelper.getInstance(context).delete(GIFT_STORE_INFO,
				selection.toString(), values);

		return res;
	}

	/**
	 * Closes the cursor if open and swallows any exception so cleanup in finally cannot replace
	 * the method's result.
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
