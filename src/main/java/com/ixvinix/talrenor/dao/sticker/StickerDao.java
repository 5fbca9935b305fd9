/*
 * Gives the rest of the app a single entry point for reading and writing sticker data in the
 * database. Every method gets the MessagePlusLegacyDaoHelper for the given Context, forwards its
 * arguments unchanged, and returns the helper's result. Any exception the helper throws is caught
 * and dropped. Callers get no error signal; void methods just return, and value methods return a
 * fixed default instead. The class itself keeps only the shared instance and no other state.
 */
package com.ixvinix.talrenor.dao.sticker;

import android.content.ContentValues;
import android.content.Context;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;

import sticker.StickerContent;
import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerSet;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class StickerDao {
	/**
	 * Created lazily by getInstance on first use; the private constructor keeps other code from
	 * making more.
	 */
	private static StickerDao instance = null;
	public final String TAG = StickerDao.class.getSimpleName();

	private StickerDao() {

	}

	/**
	 * The null check is repeated inside the lock so that a caller who waited on the lock does not
	 * build a second object after another thread already did.
	 */
	public static StickerDao getInstance() {
		if (instance == null)
			synchronized (StickerDao.class) {
				if (instance == null)
					instance = new StickerDao();
			}

		return instance;
	}

	/**
	 * Single-item form of addContent; the helper call and its Context are fetched on each call
	 * rather than cached here.
	 */
	public void addContent(Context context, StickerItem content, String contentMetaHttpFileURL) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).addContent(content, contentMetaHttpFileURL);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores a whole list under one download URL, whereas the next overload passes a URL list
	 * alongside the item list.
	 */
	public void addContent(Context context, ArrayList<StickerItem> contentList, String contentMetaHttpFileURL) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).addContent(contentList, contentMetaHttpFileURL);
		} catch (Exception e) {
		}
	}

	public void addContent(Context context, ArrayList<StickerItem> contentList, ArrayList<String> contentMetaHttpFileURL) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).addContent(contentList, contentMetaHttpFileURL);
		} catch (Exception e) {
		}
	}

	/**
	 * The Context is passed to the helper twice, once to obtain it and once as an argument to the
	 * check itself.
	 */
	public void checkPurchaseHistoryByOneStickerSet(Context context, StickerSet stickerSet) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).checkPurchaseHistoryByOneStickerSet(context, stickerSet);
		} catch (Exception e) {
		}
	}

	public void deleteContentByContentID(Context context, String contentMetaHttpFileURL, String contentId) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).deleteContentByContentID(contentMetaHttpFileURL, contentId);
		} catch (Exception e) {
		}
	}

	public void deleteStickerBySet(Context context, String sid) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).deleteStickerBySet(sid);

		} catch (Exception e) {
		}
	}

	public void deleteStickerBySet(Context context, String sid, String recommendSetId) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).deleteStickerBySet(sid, recommendSetId);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns -1 when the helper throws, so -1 cannot be told apart from a failure reported by the
	 * helper itself with the same value.
	 */
	public int deleteStickerDataTable(Context context, String xmlFileUrl, String[] xmlFileUrls, String[] contentIds, String selection) {

		int retVal = -1;
		try {
			retVal = MessagePlusLegacyDaoHelper.getInstance(context).deleteStickerDataTable(context, xmlFileUrl, xmlFileUrls, contentIds,
					selection);
		} catch (Exception e) {
		}

		return retVal;
	}

	/**
	 * Returns null both when the helper throws and when the helper itself yields null.
	 */
	public String getStickerDataDownloadStatus(Context context, String xmlFileUrl, String contentId) {
		String ret = null;

		try {
			ret = MessagePlusLegacyDaoHelper.getInstance(context).getStickerDataDownloadStatus(xmlFileUrl, contentId);
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Hands the map straight to the helper's insertToStickerItemTable; the method name here
	 * differs from the helper's.
	 */
	public void insertToItemTable(Context context, ConcurrentHashMap<String, StickerContent> contentMap) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).insertToStickerItemTable(contentMap);

		} catch (Exception e) {
		}
	}

	/**
	 * Returns false on any exception, so a failed lookup reads the same as content that is absent.
	 */
	public boolean isContentMetaInDB(Context context, String contentId, String downloadFileUrl) {
		boolean ret = false;

		try {
			ret = MessagePlusLegacyDaoHelper.getInstance(context).isContentMetaInDB(contentId, downloadFileUrl);
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * The list argument is passed through to the helper; on an exception the result is null, not
	 * an empty list.
	 */
	public ArrayList<String> loadFavContent(Context context, ArrayList<String> list, String UUID, String order, int type,
			String languageCode) {
		ArrayList<String> ret = null;

		try {
			ret = MessagePlusLegacyDaoHelper.getInstance(context).loadFavContent(list, UUID, order, type, languageCode);
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * Null on failure, so callers must check before iterating.
	 */
	public ArrayList<StickerInfo> loadResourceXMLs(Context context, String UUID, String languageCode, long fileCreateTime) {
		ArrayList<StickerInfo> ret = null;
		
		try {
			ret = MessagePlusLegacyDaoHelper.getInstance(context).loadResourceXMLs(UUID, languageCode, fileCreateTime);
		} catch (Exception e) {
		}

		return ret;
	}

	public void updateContentUsedTime(Context context, StickerItem content) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).updateContentUsedTime(content);
		} catch (Exception e) {
		}
	}

	public void updateResourceXMLSHideRecommendAndDownloadbySet(Context context, String sid, boolean hideRecommend, boolean download) {
		try {
			MessagePlusLegacyDaoHelper.getInstance(context).updateResourceXMLSHideRecommendAndDownloadbySet(sid, hideRecommend, download);
		} catch (Exception e) {
		}
	}

	/**
	 * Like deleteStickerDataTable, a thrown exception turns into -1; the debug flag goes to the
	 * helper untouched.
	 */
	public int updateStickerDataTable(Context context, String xmlFileUrl, ContentValues contentValues, String[] xmlFileUrls,
			String[] contentIds, String selection, boolean debug) {
		int retVal = -1;

		try {
			retVal = MessagePlusLegacyDaoHelper.getInstance(context).updateStickerDataTable(xmlFileUrl, contentValues, xmlFileUrls,
					contentIds, selection, debug);
		} catch (Exception e) {
		}

		return retVal;
	}
}
