/*
 * Keeps the gift category list in the CATEGORY_LIST table, keyed by category id and language. It
 * also holds the list in two static lists whose entries pair up by index. setCategoryList writes
 * those static lists for the current language code and stores each list position as CTGRY_ORDER.
 * getCategoryLists reads that back as new id and name lists, sorted by that order. deleteCategory
 * removes a category from both the table and the static lists.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;

import java.util.ArrayList;

import app.util.AppUtils;

public class CategoryList {

	private static final String CATEGORY_LIST = "CATEGORY_LIST";

	private static final String TAG = "CategoryList";

	protected static CategoryList instance = null;

	public static ArrayList<String> categoryName = new ArrayList<String>();

	public static ArrayList<String> categoryId = new ArrayList<String>();

	private void close(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}

	public static CategoryList getInsance() {
		if (null == instance) {
			instance = new CategoryList();
		}
		return instance;
	}

	/**
	 * Reports whether a row exists for this id and language. The query selects the constant 1,
	 * which reads back as a non-blank string, so any matching row gives true. No row or a query
	 * error gives false.
	 */
	private boolean isContentInContentList(Context context, String categoryId, String lang) {
		Cursor c = null;
		String recordId;
		boolean check;

		try {
			String sql = "select 1 from  " + CATEGORY_LIST +
					" where CTGRY_ID = ?   and CTGRY_LANG = ?";
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, new String[] { categoryId, lang });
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
		} catch (Exception e) {

			check = false;
		} finally {
			close(c);
		}

		return check;
	}

	/**
	 * Only the singleton reference is cleared; the static categoryName and categoryId lists keep
	 * their entries.
	 */
	public static void release() {
		instance = null;
		System.gc();
	}

	/**
	 * The parameter hides the static categoryId field, which is why the list is reached through
	 * the class name below.
	 */
	public void deleteCategory(Context context, String categoryId) {


		String whereArgs[] = { categoryId };

		try {

			// The where clause names no language, so rows for this id in every language are
			// removed. A failing delete is ignored and the in-memory lists are still updated.
			MessagePlusGiftDaoHelper.getInstance(context).delete(CATEGORY_LIST, "CTGRY_ID = ?", whereArgs);

		} catch (Exception e) {


		}

		if (CategoryList.categoryId != null) {
			for (int i = 0; i < CategoryList.categoryId.size(); i++) {
				if (categoryId.equals(CategoryList.categoryId.get(i))) {
					try {
						CategoryList.categoryId.remove(i);
						CategoryList.categoryName.remove(i);
					} catch (Exception ex) {


					}
					// Stops after the first match, so one name and id pair is removed together and
					// the two lists stay aligned by index.
					break;
				}
			}
		}
	}

	/**
	 * 取得 category 相關資料
	 * 
	 * @return ArrayList<ArrayList<String>> category 相關資料
	 */
	@SuppressLint("ParserError")
	public ArrayList<ArrayList<String>> getCategoryLists(Context context) {

		String field[] = {
				AppUtils.getLanguageCode()
		};

		// These locals hide the static fields, so this call builds new lists and leaves the shared
		// ones unchanged.
		ArrayList<String> categoryName = new ArrayList<String>();
		ArrayList<String> categoryId = new ArrayList<String>();
		ArrayList<ArrayList<String>> rtnList = new ArrayList<ArrayList<String>>();

		Cursor c = null;
		try {
			String sql =
					"select CTGRY_ID, CTGRY_NAME, CTGRY_LANG, CTGRY_ORDER  from " + CATEGORY_LIST + " where CTGRY_LANG = ? order by CTGRY_ORDER";
			c = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, field);

			if (c != null && c.moveToFirst()) {
				do {

					int sorter = c.getInt(3);
					String name = c.getString(1);
					String id = c.getString(0);

					if (name != null && id != null) {
						// A repeated id is skipped, so only its first row in CTGRY_ORDER order is
						// kept.
						if (categoryId.indexOf(id) == -1) {
							// Inserting at CTGRY_ORDER, capped at the list size, so gaps in the
							// orders simply append the row at the end.
							int pos = Math.min(sorter, categoryId.size());
							categoryName.add(pos, name);
							categoryId.add(pos, id);
						}
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {


		} finally {
			close(c);
		}

		// Index 0 holds the ids and index 1 the names; on no rows or an error both are empty.
		rtnList.add(categoryId);
		rtnList.add(categoryName);

		return rtnList;
	}

	/**
	 * 設定 category 相關資料
	 */

	public boolean setCategoryList(Context context) {

		boolean rtnFlag = false;


		ContentValues values = new ContentValues();

		for (int i = 0; i < categoryName.size(); i++) {
			values.put("CTGRY_NAME", categoryName.get(i));
			values.put("CTGRY_LANG", AppUtils.getLanguageCode());
			// The position becomes the stored order, so names [A, B] get orders 0 and 1 and come
			// back in that order.
			values.put("CTGRY_ORDER", Integer.valueOf(i));
			values.put("CTGRY_ID", categoryId.get(i));

			// Existing rows for this id and language are updated and others inserted, so repeated
			// calls do not duplicate rows.
			if (isContentInContentList(context, categoryId.get(i), AppUtils.getLanguageCode())) {

				MessagePlusGiftDaoHelper.getInstance(context).update(CATEGORY_LIST, values, "CTGRY_ID=? and CTGRY_LANG=?",
						new String[] { categoryId.get(i), AppUtils.getLanguageCode() });

			} else {

				MessagePlusGiftDaoHelper.getInstance(context).insert(CATEGORY_LIST, null, values);

			}

			values.clear();
		}

		rtnFlag = true;

		return rtnFlag;
	}

}
