/*
 * Downloads a sticker's set contents by sticker name and tells the listener how it went. download
 * skips names that are already being fetched or are already present. It then tries the locally
 * stored resource description first and falls back to two server requests. Both paths end in
 * downloadStickerContents, which fetches the files, refreshes the normal, sound and total maps in
 * StickerModel, and stores the contents through StickerDao. The context must be a MessagePlus,
 * since several methods cast it.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;
import com.ixvinix.talrenor.utils.parser.ResourceParser;

import app.message.sync.MessageSyncHandler;
import files.FileUtils;
import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerSetWithContents;
import crypto.StringUtils;
import app.util.AppUtils;
import app.util.CommonUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerContentDownloader {

    /**
     * 判斷指定的貼圖是否已存在（含判斷封包是否下載完成）
     */
    public static boolean isStickerDownloaded(Context context, String stickerName) {
        // A context that is not a MessagePlus throws ClassCastException here.
        StickerModel stickerModel = StickerModel.getViewModel((MessagePlus) context);
        StickerItem stickerItem = stickerModel.getStickerNormal().get(stickerName);

        if (stickerItem == null) {
            long loadStartTime = System.currentTimeMillis();
            // The map is read again after loadStickerByText, so a sticker counts as found only if
            // that call put it into the model.
            MessagePlusLegacyDaoHelper.getInstance(context).loadStickerByText(context, stickerName, true);
            stickerItem = stickerModel.getStickerNormal().get(stickerName);
        }

        // 先判斷封包是否下載完成
        if (stickerItem != null && stickerItem.isDownloadOk.equals( "Y")) {
            // 再判斷圖是否存在
            if (new File(stickerItem.fileAbsName).exists() || stickerItem.selected) {
                return true;
            }
        }

        return false;
    }

    /**
     * The form of a sticker's resource request, by its text. A map, so that the form encodes each
     * value once and an '&' in the text stays in it.
     */
    public static Map<String, String> resourceForm(Context context, String text) {
        Map<String, String> param = new HashMap<>();
        param.put("text", text);
        param.put("resource_type", "sticker");
        param.put("resolution", AppPreferences2.getDpiName(true));
        param.put("Akey", AppPreferences2.getAKey(AppPreferences2.getUserId()));
        param.put("encodeFlag", "Y");
        param.put("LANGUAGE", AppPreferences2.getLanguage());
        param.put("USERID", StringUtils.encryptUserId(AppPreferences2.getUserId(), ServerUrls.apiKey));
        param.put("deviceos", "android");
        param.put("versionname", CommonUtils2.getVersionName(context));
        param.put("ReturnType", "json");
        return param;
    }

    /**
     * 查詢貼圖封包資訊並解析回應
     */
    public static void requestResourceSetInfo(Context context, String stickerSetName) {
        try {
            String url = ServerUrls.getBaseUrl() + "DownloadResourceSetInfo";
            Map<String, String> param = resourceForm(context, stickerSetName);
            // Only the set-info request sends lastupdatetime, with the value "0".
            param.put("lastupdatetime", "0");

            // result[0] = 要下載的封包名稱, result[1] = 封包種類(sticker / fonts)
            ArrayList<String> result = new ArrayList<>(2);
            result.add(stickerSetName);
            result.add("sticker");

            ArrayList<String> resultLog = new ArrayList<>();
            long beginTimestamp = System.currentTimeMillis();
            String responseXML = HttpProcessor.post(url, param, 3);
            // An empty response, a null response or "NO_NETWORK" skips the error check and still
            // goes on to parsing; any exception there is swallowed by the outer catch.
            if( responseXML != null && responseXML.length() > 0 && !responseXML.equals( "NO_NETWORK" ) ) {
                String errorCause = null;
                try {
                    JSONObject objJSON = new JSONObject(responseXML);
                    // If the body is not JSON or has no "cause", getString throws and errorCause
                    // stays null, so parsing goes ahead.
                    errorCause = objJSON.getString("cause");
                } catch (JSONException e) {
                    // Ignored
                }
                // Cause "619" ends the request with no parsing and no callback.
                if (!AppUtils.isBlank(errorCause) && errorCause.equals("619")) {
                    return;
                }
            }

            long beginParseTimestamp = System.currentTimeMillis();
            ResourceParser.parseResourceCountResponse(context, responseXML, resultLog);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * 下載指定封包，成功則為下載的 content，失敗則為封包名稱
     */
    public static void requestResourceType(Context context, int keyCode, String stickerSetName, OnStickerDownloadListener listener) {
        try {
            String url = ServerUrls.getBaseUrl() + "DownloadResourceType";
            Map<String, String> param = resourceForm(context, stickerSetName);

            // result[0] = 要下載的封包名稱, result[1] = 封包種類(sticker / fonts)
            ArrayList<String> result = new ArrayList<>(2);
            result.add(stickerSetName);
            result.add("sticker");

            ArrayList<String> resultLog = new ArrayList<>();
            long beginTimestamp = System.currentTimeMillis();
            String responseXML = HttpProcessor.post(url, param, 3);
            if( responseXML != null && responseXML.length() > 0 && !responseXML.equals( "NO_NETWORK" ) ) {
                String errorCause = null;
                try {
                    JSONObject objJSON = new JSONObject(responseXML);
                    errorCause = objJSON.getString("cause");
                } catch (JSONException e) {
                    // Ignored
                }
                // Here cause "619" is reported to the listener as an error for the whole set name.
                if (!AppUtils.isBlank(errorCause) && errorCause.equals("619")) {
                    if (listener != null) {
                        listener.onError(keyCode, stickerSetName);
                    }
                    return;
                }
            }

            long beginParseTimestamp = System.currentTimeMillis();
            Integer parseCode = parseResourceResponse(context, keyCode, responseXML, resultLog, listener);
            // A null code (parse exception) or any code other than 0 is reported as an error. For
            // example, cause 0 with a failed file download returns -1 from parseResourceResponse.
            if ((parseCode == null || parseCode != 0) && listener != null) {
                listener.onError(keyCode, stickerSetName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 從「我已有權限的」封包頭 XML 下載
     * @param stickerSet 貼圖封包的頭XML的組合值物件
     * @param firstStickerText 封包內的第一個貼圖內部名稱
     */
    public static boolean downloadFromResourceXml(Context context, int keyCode, StickerSetWithContents stickerSet, String firstStickerText, OnStickerDownloadListener listener) {
        try {
            long beginTime = System.currentTimeMillis();

            if (firstStickerText == null) {
                return false;
            }

            // itemsByName maps the sticker text to all items of that sticker. Only the first
            // item's file is downloaded, but on success every item in the list is marked
            // downloaded.
            ArrayList<StickerItem> contentList = (ArrayList<StickerItem>) stickerSet.itemsByName.get(firstStickerText);

            if (contentList != null && !contentList.isEmpty()) {
                ArrayList<StickerItem> stickerList = new ArrayList<>();
                stickerList.add(contentList.get(0));

                // The bundle carries the set id, the full item list and the keyCode into
                // downloadStickerContents, which reads them back under the same keys.
                Bundle extra = new Bundle();
                extra.putString("id", firstStickerText);
                extra.putSerializable("content_list", contentList);
                extra.putInt("index", keyCode);

                return downloadStickerContents(context, extra, stickerList, listener);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Ignored
        }
        return false;
    }

    public static boolean downloadStickerContents(Context context, Bundle extra, ArrayList<StickerItem> stickerList, OnStickerDownloadListener listener) {
        long totalExecuteTime = System.currentTimeMillis();

        boolean success = true;

        try {
            String resultCode;
            if (stickerList.size() == 0) {
                return false;
            }

            // If the app does not become visible, the method sleeps 200 ms and returns false
            // without calling the listener.
            if (!AppUtils.waitUntilAppVisible(context)) {
                Thread.sleep(200);
                return false;
            }

            ArrayList<StickerItem> contentList = (ArrayList<StickerItem>) extra.getSerializable("content_list");
            String id = extra.getString("id");
            int keyCode = extra.getInt("index");

            MessagePlus activity = (MessagePlus) context;
            StickerModel stickerModel = StickerModel.getViewModel(activity);
            for (StickerItem sticker : stickerList) {
                // The local file name is the URL's last path segment. For example,
                // ".../set/123.png" is saved as "123.png" in the sticker directory.
                String filePath = FileUtils.getStickerDirectory(context) + sticker.url.substring(sticker.url.lastIndexOf("/") + 1);
                StickerItem previewItem = null;
                resultCode = String.valueOf(ImageFileUtil.postAndDownloadFile(sticker.url, filePath, null));


                // Only a result code of exactly 200 counts as success.
                boolean downloadOk = (resultCode.equals("200")) ? true : false;
                if (!downloadOk) {
                    success = false;
                }

                if (downloadOk) {
                    // 檔案已下載完成
                    long removeNonExistFileTime = System.currentTimeMillis();
                    File stickerFile = new File(filePath);
                    StringUtils.removeStaleFiles(stickerFile, stickerFile.getParentFile(), null);

                    // 更新一般貼圖與音效貼圖的快取
                    stickerModel.getStickerNormal().remove(sticker.text);
                    stickerModel.getStickerSoundsContent().remove(sticker.id);
                    for (StickerItem item : contentList) {
                        item.isDownloadOk = "Y";
                        item.selected = true;
                        if ("Y".equals(item.isPreview)) {
                            previewItem = item;
                        }
                        if (item.isPreview.equals("N") && item.innerOrder == 0) {
                            stickerModel.getStickerNormal().put(item.text, item);
                        } else if (item.innerOrder == -99) {
                            stickerModel.getStickerSoundsContent().put(item.id, item);
                        }
                    }

                    sticker.isDownloadOk = "Y";
                    stickerModel.getTotalSticker().remove(sticker.buildSetAndId());
                    // The total map gets a shallow copy of contentList, keyed by set and id, with
                    // the preview item removed from the copy only.
                    ArrayList<StickerItem> mapValue = (ArrayList<StickerItem>) contentList.clone();

                    // 移除預覽圖
                    if (previewItem != null) {
                        Iterator<StickerItem> iterator = mapValue.iterator();
                        while (iterator.hasNext()) {
                            StickerItem nextItem = iterator.next();
                            // Only the first item matching the preview's set, id and innerOrder is
                            // removed.
                            if (nextItem.set.equals(previewItem.set)
                                    && nextItem.id.equals(previewItem.id)
                                    && nextItem.innerOrder == previewItem.innerOrder) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    stickerModel.getTotalSticker().put(sticker.buildSetAndId(), mapValue);
                }

                if (listener != null) {
                    if (resultCode.equals("200")) {
                        // The listener hears once per downloaded sticker, and is given the sticker
                        // text rather than the set id.
                        listener.onComplete(keyCode, sticker.text);
                    } else {
                        listener.onError(keyCode, sticker.text);
                    }

                }

                // 更新本地端的贴图下载图显示
                ArrayList<String> nameList = new ArrayList<>();
                nameList.add(id);


                long beginTime = System.currentTimeMillis();

                MessageSyncHandler.getInstance();
                try {
                    // The contents are written to the database whether or not the file download
                    // succeeded; a failed write is ignored.
                    StickerDao.getInstance().addContent(context, contentList, nameList);

                } catch (Exception e) {
                    // Ignored
                }
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory is logged and reported as failure, with no listener callback.
            LogUtil.logError(e);
            return false;
        } catch (Exception e) {
            return false;
        }

        // One failed file among the stickers makes the whole result false.
        return success;
    }

    /**
     * Returns 0 only when the server cause is 0 and the first sticker downloads; it returns -1
     * when the cause is 0 but the set cannot be parsed or downloaded. Any other cause is returned
     * as is, and the response's "text" is added to result. Bad JSON or a non-numeric cause returns
     * null. The DynamicData parsing flag is set for the whole call and cleared in finally.
     */
    public static Integer parseResourceResponse(Context context, int keyCode, String xmlResult, ArrayList<String> result, OnStickerDownloadListener listener) {
        String resultCause = "-1";
        try {
            DynamicData.isParsingResourceXML = true;

            JSONObject objJSON = new JSONObject(xmlResult);
            String cause = ResourceParser.getStringOrDefault(objJSON, "cause", "-1");
            if (Integer.parseInt(cause) == 0) {
                StickerSetWithContents setInfo = ResourceParser.parseStickerSetDetail(context, xmlResult);

                if (setInfo != null) {
                    // 開始下載檔案
                    ArrayList stickerList = setInfo.items;
                    if (stickerList != null && !stickerList.isEmpty()
                            && downloadFromResourceXml(context, keyCode, setInfo, (String) stickerList.get(0), listener)) {
                        resultCause = cause;
                    }
                }
                // From here cause holds "0" only if the download succeeded, otherwise "-1".
                cause = resultCause;
            } else {
                result.add(ResourceParser.getStringOrDefault(objJSON, "text", ""));
            }
            return Integer.parseInt(cause);

        } catch (Exception e) {
            return null;
        } finally {
            DynamicData.isParsingResourceXML = false;

        }
    }

    /**
     * 從「我已有權限的」封包頭 XML 下載
     * @param stickerSetName 使用的貼圖名稱
     */
    public static boolean downloadByStickerName(Context context, int keyCode, String stickerSetName, OnStickerDownloadListener listener) {
        if (TextUtils.isEmpty(stickerSetName)) {
            return false;
        }

        try {
            StickerInfo stickerInfo = MessagePlusLegacyDaoHelper.getInstance(context).getResourceXmlByStickerName(stickerSetName);
            // Without a stored resource description the result is false, which makes download fall
            // back to the server requests.
            if (stickerInfo == null) {
                return false;
            } else {
                StickerSetWithContents setInfo = ResourceParser.toSetInfo(context, stickerInfo);
                if (setInfo != null) {
                    ArrayList stickerList = setInfo.items;
                    if (stickerList != null && !stickerList.isEmpty()) {
                        // The sticker text to download is looked up in itemsByType under the
                        // requested name.
                        return downloadFromResourceXml(context, keyCode, setInfo, (String) setInfo.itemsByType.get(stickerSetName), listener);
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void download(Context context, int keyCode, String stickerName, OnStickerDownloadListener listener) {
        long begin = System.currentTimeMillis();

        if (stickerName == null) {
            return;
        }

        // A name that is already being downloaded, by this path or by the worker thread, is
        // skipped.
        if (DynamicData.contentDownloadStatus.containsKey(stickerName)) {
            return;
        }

        try {
            if (!isStickerDownloaded(context, stickerName)) {
                // The name is marked before any network work and unmarked in finally, so it is
                // released even when the download throws.
                DynamicData.contentDownloadStatus.put(stickerName, stickerName);

                if (!downloadByStickerName(context, keyCode, stickerName, listener)) {
                    // Fallback order: first ask for the set info, then ask for the resource, which
                    // does the download and the listener callbacks.
                    requestResourceSetInfo(context, stickerName);
                    requestResourceType(context, keyCode, stickerName, listener);

                }
            }

        } catch (Exception e) {
        } finally {
            DynamicData.contentDownloadStatus.remove(stickerName);

        }
    }
}
