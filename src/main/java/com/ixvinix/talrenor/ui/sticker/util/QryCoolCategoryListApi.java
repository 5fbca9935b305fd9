/*
 * Fetches the sticker category list from the server and rewrites the locally stored categories for
 * the current language from the reply. doRequest first reads a stored LAST_UPDATETIME for the
 * language from the category table and sends it in a form-encoded GetStickerCategory command. It
 * then parses the XML reply with DOM, and each Banner and each Set under every Category becomes
 * its own row in that same table, stamped with the reply's update times and the current language.
 * The call succeeds only when a reply was parsed far enough to build the result bundle and no
 * exception followed.
 */
package com.ixvinix.talrenor.ui.sticker.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dbinfo.sticker.StickerCategoryTable;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler;

import network.BundleResponseBase;

import locale.LanguageHelper;

import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QryCoolCategoryListApi {
    public static final int LANGUAGE = 0;
    public final String resolution;
    /**
     * Whatever the constructor stores here is overwritten in doRequest before it is used, so the
     * request always carries the stored table value or 0.
     */
    public String lastUpdateTime;

    public QryCoolCategoryListApi(String resolution, String lastUpdateTime) {
        this.resolution = resolution;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns true only when the reply holds exactly one GetStickerCategory element with a
     * LastUpdateTime and all parsing and inserts finish without an exception. A reply with no Tab
     * still returns true but changes no rows.
     */
    public boolean doRequest(Context context) {

        SQLiteDatabase db;
        Cursor categoryCursor;
        Bundle resultMap = null;
        boolean is_successful = false;

        String url = ServerUrls.buildUrl(ServerUrls.apiUrls, "coolsticker/coolapi");
        String langCode = PlusResponseHandler.getSecondaryInstance().getLanguageCode();
        PlusResponseHandler.getSecondaryInstance().getClass();

        categoryCursor = null;
        try {
            db = MessagePlusLegacyDaoHelper.getInstance(context).getReadableDatabase();
            // Rows with an empty LAST_UPDATETIME are skipped. The query has no ordering, so when
            // several rows match, the one SQLite returns first supplies the value.
            String selection = "LAST_UPDATETIME != '' and LANG = ?";
            String[] selectionArgs = {PlusResponseHandler.getLanguageCode()};
            categoryCursor = db.query(StickerCategoryTable.tableName(), new String[]{"LAST_UPDATETIME", "TEXT"}, selection, selectionArgs, null, null, null);
            // Reset before reading, so a missing row or a failed query leaves an empty string,
            // which is later sent as 0.
            lastUpdateTime = "";
            if (categoryCursor != null && categoryCursor.moveToFirst())
                lastUpdateTime = categoryCursor.getString(0);
        } catch (Exception e) {
            lastUpdateTime = "";
        } finally {
            PlusResponseHandler.closeCursor(categoryCursor);
        }

        StringBuilder cmd = new StringBuilder();

        // The language code comes from the handler instance. For "en" the command starts
        // "command=GetStickerCategory&deviceos=android&lang=en". Values are appended as they are,
        // without URL encoding.
        if (!langCode.isEmpty())
            cmd.append("command=GetStickerCategory").append("&deviceos=").append("android").append("&lang=").append(langCode);
        else
            cmd.append("command=GetStickerCategory").append("&deviceos=").append("android");

        if (resolution != null && !resolution.isEmpty())
            cmd.append("&resolution=").append(resolution);

        // An empty or null stored time sends "&lastupdatetime=0".
        if (lastUpdateTime != null && !lastUpdateTime.isEmpty())
            cmd.append("&lastupdatetime=").append(lastUpdateTime);
        else
            cmd.append("&lastupdatetime=").append(0);

        cmd.append("&mplus_uid=").append(AppPreferences.getUserId());
        // A null reply skips all parsing, so resultMap stays null and the method returns false.
        String getHttpClient = HttpProcessor.post(context, url, cmd.toString(), 3);
        if (getHttpClient != null) {
            byte[] getHttpByteArray = getHttpClient.getBytes();
            if (getHttpByteArray != null) {
                InputStream is = null;
                try {
                    is = new ByteArrayInputStream(getHttpByteArray);

                    // Get Elements of Document
                    Element docEle;
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
                    Document dt = documentBuilder.parse(is);
                    NodeList nl;
                    nl = dt.getElementsByTagName("GetStickerCategory");
                    // Zero matching elements, or more than one, leave resultMap null and give
                    // false.
                    if (nl != null && nl.getLength() == 1) {
                        // Get Element by Tag name
                        docEle = (Element) nl.item(0);
                        // DOM's item(0) on an empty list yields null, so absent children come back
                        // as null and are tested below.
                        Element LastUpdateTime = (Element) docEle.getElementsByTagName("LastUpdateTime").item(0);
                        Element ele = (Element) docEle.getElementsByTagName("LastAddUpdateTime").item(0);
                        Element nodeTab = (Element) docEle.getElementsByTagName("Tab").item(0);

                        resultMap = new Bundle();
                        // This local shadows the field: the field keeps the value read from the
                        // table, while the rows get the reply's time.
                        String lastUpdateTime = "";
                        String lastAddUpdateTime = "";
                        // The early return still runs the finally block, so the stream is closed.
                        if (LastUpdateTime != null) {
                            lastUpdateTime = BundleResponseBase.getElementText(LastUpdateTime);
                            resultMap.putString("LastUpdateTime", lastUpdateTime);
                        } else {
                            // a response without LastUpdateTime counts as failed
                            return false;
                        }

                        if (ele != null) {
                            lastAddUpdateTime = BundleResponseBase.getElementText(ele);
                            resultMap.putString("LastAddUpdateTime", lastAddUpdateTime);
                        }

                        if (!AppUtils.isBlank(lastAddUpdateTime))
                            lastAddUpdateTime.equals("no data");

                        if (nodeTab != null) {
                            // Existing rows for the language are cleared only when a Tab is
                            // present, and before any insert. An exception partway through the
                            // loop leaves only the rows inserted so far, and the method returns
                            // false.
                            PlusResponseHandler.getSecondaryInstance().clearCategoriesByLanguage(context);

                            // parse all category nodes.
                            NodeList nodes = nodeTab.getElementsByTagName("Category");
                            for (int i = 0; i < nodes.getLength(); i++) {
                                Element categoryNode = (Element) nodes.item(i);

                                String categoryId = categoryNode.getAttribute("id");

                                // Every Category is expected to hold Banners and Sets elements. If
                                // one is absent, the null element throws on lookup, the catch
                                // below turns this into false, and the loop stops.
                                Element bannerSetNode = (Element) categoryNode.getElementsByTagName("Banners").item(0);
                                NodeList nodel = categoryNode.getElementsByTagName("CategoryName");
                                String categoryName = BundleResponseBase.getElementText((Element) nodel.item(0));
                                nodel = bannerSetNode.getElementsByTagName("Banner");
                                for (int j = 0; j < nodel.getLength(); j++) {
                                    Element bannerNode = (Element) nodel.item(j);

                                    NodeList bannerDId = bannerNode.getElementsByTagName("BannerSetID");
                                    String bannerSetID = BundleResponseBase.getElementText((Element) bannerDId.item(0));

                                    bannerDId = bannerNode.getElementsByTagName("BannerImg");
                                    String bannerImg = BundleResponseBase.getElementText((Element) bannerDId.item(0));


                                    // A banner row fills the banner columns and leaves SETID and
                                    // TEXT unset.
                                    ContentValues map = new ContentValues();
                                    map.put("CATEGORY_ID", categoryId);
                                    map.put("CATEGORY_NAME", categoryName);
                                    map.put("BANNER_SETID", bannerSetID);
                                    map.put("BANNER_IMG", bannerImg);
                                    map.put("LAST_UPDATETIME", lastUpdateTime);
                                    map.put("LAST_ADD_UPDATETIME", lastAddUpdateTime);
                                    map.put("LANG", LanguageHelper.getCurrentLanguage());
                                    MessagePlusLegacyDaoHelper.getInstance(context).insert(StickerCategoryTable.tableName(), null, map);
                                }

                                // sets
                                bannerSetNode = (Element) categoryNode.getElementsByTagName("Sets").item(0);
                                nodel = bannerSetNode.getElementsByTagName("Set");

                                for (int j = 0; j < nodel.getLength(); j++) {
                                    Element bannerNode = (Element) nodel.item(j);
                                    NodeList bannerDId = bannerNode.getElementsByTagName("SetID");

                                    String setId = BundleResponseBase.getElementText((Element) bannerDId.item(0));

                                    NodeList des = bannerNode.getElementsByTagName("Description");
                                    String description = "";
                                    // Description is optional and defaults to an empty string.
                                    if (des.getLength() > 0) {
                                        description = BundleResponseBase.getElementText((Element) des.item(0));
                                    }

                                    // A set row fills SETID and TEXT and leaves the banner columns
                                    // unset.
                                    ContentValues map = new ContentValues();
                                    map.put("CATEGORY_ID", categoryId);
                                    map.put("CATEGORY_NAME", categoryName);
                                    map.put("SETID", setId);
                                    map.put("TEXT", description);
                                    map.put("LAST_UPDATETIME", lastUpdateTime);
                                    map.put("LAST_ADD_UPDATETIME", lastAddUpdateTime);
                                    map.put("LANG", LanguageHelper.getCurrentLanguage());
                                    MessagePlusLegacyDaoHelper.getInstance(context).insert(StickerCategoryTable.tableName(), null, map);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or database exception discards the bundle, so the call reports
                    // failure.
                    resultMap = null;
                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        is_successful = (resultMap != null);
        return is_successful;
    }
}
