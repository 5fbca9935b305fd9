/*
 * Fetches a sticker resource the user does not hold yet, keyed by its normalized text, and
 * installs it into the shared StickerModel. doInBackground marks the text as in progress in
 * DynamicData.resDownloadStatus and stops early if a downloaded copy with an existing file is
 * found. Otherwise it first tries the resource XML already stored locally under the sticker name.
 * If that fails, it asks the server for the resource set info and then for the resource itself.
 * Both download paths end in downloadFromStickerList and downloadStickerItems, which fetch the
 * first content entry's archive, unpack it, and rewrite the model's sticker maps and the promotion
 * contents.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.feature.promotion.PromotionManager;
import com.ixvinix.talrenor.data.sticker.ContentEntry;
import com.ixvinix.talrenor.data.sticker.StickerItem;
import com.ixvinix.talrenor.data.sticker.StickerResourceSet;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.UserIdEncoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;
import com.ixvinix.talrenor.utils.parser.ResourceXmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 非己有資源下載器
public class NonOwnedResourceDownloader {

    /**
     * Context for every step that doInBackground starts; isStickerDownloaded casts it to
     * MessagePlus, so it must be that activity.
     */
    private Context appContext;

    public NonOwnedResourceDownloader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Posts the text to DownloadResourceSetInfo with lastupdatetime 0. It hands the raw reply,
     * with the list [text, "sticker"], to ResourceXmlParser.parseResourceSetInfo; nothing is
     * returned and failures are only logged.
     */
    private void fetchResourceSetInfo(Context context, int i2, String normalizedContent) {

        try {
            String url = ServerUrls.getBaseUrl() + "DownloadResourceSetInfo";
            // getPackageInfo can throw NameNotFoundException, which the outer catch logs.
            // A map, so that the form encodes each value once and an '&' in the text stays in it
            Map<String, String> str2 = new HashMap<>();
            str2.put("text", normalizedContent);
            str2.put("resource_type", "sticker");
            str2.put("resolution", AppPreferences2.getDpiName(true));
            str2.put("Akey", AppPreferences2.getAKey(AppPreferences2.getUserId()));
            str2.put("encodeFlag", "Y");
            str2.put("LANGUAGE", AppPreferences2.getLanguage());
            str2.put("USERID", UserIdEncoder.encode(AppPreferences2.getUserId(), ServerUrls.apiKey));
            str2.put("deviceos", "android");
            str2.put("versionname", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            str2.put("ReturnType", "json");
            str2.put("lastupdatetime", "0");
            ArrayList<String> arrayList = new ArrayList(2);
            arrayList.add(normalizedContent);
            arrayList.add("sticker");
            ArrayList<String> arrayList2 = new ArrayList();
            System.currentTimeMillis();
            String postData = HttpProcessor.post(url, str2, 3);
            
            // Only a non-empty reply other than NO_NETWORK is checked for cause "619", which stops
            // here; every other reply, including one that is not JSON, goes on to parsing.
            if (postData != null && postData.length() > 0 && !postData.equals("NO_NETWORK")) {
                String log613Param = null;
                try {
                    log613Param = new JSONObject(postData).getString("cause");
                } catch (JSONException e) {
                    AppLogger.logException(e);
                }
                if (!NetworkUtils.isEmpty(log613Param)) {
                    if (log613Param.equals("619")) {
                        return;
                    }
                }
            }
            System.currentTimeMillis();
            ResourceXmlParser.parseResourceSetInfo(context, postData, arrayList, arrayList2);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Asks DownloadResourceType for the sticker matching the text. Returns true only when
     * parseDownloadResponse reports cause 0, which it does only after the first content entry has
     * downloaded.
     */
    private boolean downloadByResourceType(Context context, int i2, String text, OnStickerDownloadListener listener) {
        try {
            String URL = ServerUrls.getBaseUrl() + "DownloadResourceType";
            // A map, so that the form encodes each value once and an '&' in the text stays in it
            Map<String, String> data = new HashMap<>();
            data.put("text", text);
            data.put("resource_type", "sticker");
            data.put("resolution", AppPreferences2.getDpiName(true));
            data.put("Akey", AppPreferences2.getAKey(AppPreferences2.getUserId()));
            data.put("encodeFlag", "Y");
            data.put("LANGUAGE", AppPreferences2.getLanguage());
            data.put("USERID", UserIdEncoder.encode(AppPreferences2.getUserId(), ServerUrls.apiKey));
            data.put("deviceos", "android");
            data.put("versionname", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            data.put("ReturnType", "json");
            ArrayList<String> arrayList = new ArrayList(2);
            arrayList.add(text);
            arrayList.add("sticker");
            ArrayList<String> arrayList2 = new ArrayList();
            System.currentTimeMillis();
            String postData = HttpProcessor.post(URL, data, 3);
            // Cause "619" returns false before parsing. Null, empty or NO_NETWORK replies skip
            // this check; parseDownloadResponse then cannot read them as JSON and yields null, so
            // the method returns false.
            if (postData != null && postData.length() > 0 && !postData.equals("NO_NETWORK")) {
                String log613Param = null;
                try {
                    log613Param = new JSONObject(postData).getString("cause");
                } catch (JSONException e) {
                    AppLogger.debug(postData);
                    AppLogger.logException(e);
                }
                if (!NetworkUtils.isEmpty(log613Param)) {
                    if (log613Param.equals("619")) {
                        return false;
                    }
                }
            }
            System.currentTimeMillis();
            Integer isRetFail = parseDownloadResponse(context, i2, postData, arrayList, arrayList2, listener);
            // Example: a reply with cause "3" makes parseDownloadResponse return 3, which is
            // logged as a failure here; null from a parse exception takes the same branch.
            if (isRetFail != null && isRetFail == 0) {
                return true;
            } else {
                AppLogger.error("NonOwnedResourceDownloader", "下載失敗");
                return false;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }

    /**
     * Only the first entry stored under the id is downloaded. The whole list goes into the bundle
     * as content_list so downloadStickerItems can flag and reindex every entry of the group; i2
     * travels as "index" and is handed back to the listener.
     */
    private boolean downloadFromStickerList(Context context, int i2, StickerResourceSet sticker, String normalizedContent, OnStickerDownloadListener listener) {
        try {
            System.currentTimeMillis();
            // A null set, a null id (for example a name missing from nameIdMap) or an id with no
            // entries means there is nothing to fetch.
            if (sticker == null || normalizedContent == null) {
                return false;
            }
            ArrayList<ContentEntry> arrayList = (sticker.contentMap).get(normalizedContent);
            if (arrayList == null || arrayList.isEmpty()) {
                return false;
            }
            ArrayList<ContentEntry> arrayList2 = new ArrayList<>();
            arrayList2.add(arrayList.get(0));
            Bundle bundleParams = new Bundle();
            bundleParams.putString("id", normalizedContent);
            bundleParams.putSerializable("content_list", arrayList);
            bundleParams.putInt("index", i2);
            return downloadStickerItems(context, bundleParams, arrayList2, listener);
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }

    /**
     * Downloads each entry in stickerItemList and, after each success, rebuilds the StickerModel
     * maps from the bundle's content_list. Returns true only if every entry downloaded. Returns
     * false for a null or empty list, with no network (after a 200 ms pause), or on any exception
     * or OutOfMemoryError.
     */
    private boolean downloadStickerItems(Context context, Bundle bundle, ArrayList<ContentEntry> stickerItemList, OnStickerDownloadListener listener) {
        boolean downloadSuccess = true;
        ArrayList<ContentEntry> contentList;
        StickerModel model;
        ContentEntry contentEntry4show = null;
        System.currentTimeMillis();
        if (stickerItemList != null) {
            try {
                if (stickerItemList.size() != 0) {
                    if (NetworkUtils.isNetworkAvailable(context) == true) {
                        contentList = (ArrayList) bundle.getSerializable("content_list");
                        String contentText = bundle.getString("id");
                        int soundID = bundle.getInt("index");
                        model = StickerModel.getViewModel((MessagePlus) context);
                        Iterator it = stickerItemList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ContentEntry contentEntry = (ContentEntry)it.next();
                            int downloadStatus = 0;
                            // The local file is named by the URL's last path segment, e.g.
                            // .../x/pack.zip is saved as pack.zip in FileUtils.getStickerPath.
                            String outputFilePath = FileUtils.getStickerPath(context) + contentEntry.url.substring(contentEntry.url.lastIndexOf("/") + 1);
                            System.currentTimeMillis();
                            int downloadResult = ImageFileUtil.downloadFileWithRedirects(contentEntry.url, outputFilePath);
                            // Only result 200 counts as success; any other result marks the whole
                            // call failed, but the loop goes on with the next entry.
                            if (downloadResult == 200) {
                                downloadStatus = 1;
                            }
                            if(downloadStatus == 1) {
                                System.currentTimeMillis();
                                File file = new File(outputFilePath);
                                // The archive is unpacked into its own directory. The entry's old
                                // records are then dropped from the normal and sound maps and
                                // re-added from content_list below.
                                FileUtils.extract(file, file.getParentFile(), null, true);
                                model.getStickerNormal().remove(contentEntry.text);
                                model.getStickerSoundsContent().remove(contentEntry.id);
                                // Every entry of the group is marked downloaded. Entries with
                                // showFlag N and type 0 go into the normal map by text, and
                                // entries of type -99 go into the sound map by id. The last entry
                                // with showFlag Y is kept as the shown one.
                                Iterator it2 = contentList.iterator();
                                while (it2.hasNext()) {
                                    ContentEntry wouldBeShown = (ContentEntry) it2.next();
                                    wouldBeShown.downloadFlag = "Y";
                                    if ("Y".equals(wouldBeShown.showFlag)) {
                                        contentEntry4show = wouldBeShown;
                                    }
                                    if (wouldBeShown.showFlag.equals("N") && wouldBeShown.type == 0) {
                                        if (wouldBeShown.downloadFlag.equals("Y")) {
                                            model.getStickerNormal().put(wouldBeShown.text, wouldBeShown);
                                        }
                                    } else if (wouldBeShown.type == -99) {
                                        model.getStickerSoundsContent().put(wouldBeShown.id, wouldBeShown);
                                    }
                                }
                                contentEntry.downloadFlag = "Y";
                                // The group's list in getTotalSticker is replaced by a shallow
                                // copy of content_list, minus the first entry that matches the
                                // shown one in category, id and type.
                                model.getTotalSticker().remove(contentEntry.getGroupKey());
                                ArrayList<ContentEntry> copyContentList = (ArrayList) contentList.clone();
                                if (contentEntry4show != null) {
                                    Iterator it3 = copyContentList.iterator();
                                    while (it3.hasNext()) {
                                        ContentEntry contentEntry44 = (ContentEntry) it3.next();
                                        if (contentEntry44.category.equals(contentEntry4show.category) && contentEntry44.id.equals(contentEntry4show.id) && contentEntry44.type == contentEntry4show.type) {
                                            it3.remove();
                                            break;
                                        }
                                    }
                                }
                                model.getTotalSticker().put(contentEntry.getGroupKey(), copyContentList);
                            } else {
                                downloadSuccess = false;
                            }
                            // The listener hears about every entry, success or not, with the index
                            // from the bundle and the entry text.
                            if (listener != null) {
                                if (downloadStatus == 1) {
                                    listener.onComplete(soundID, contentEntry.text);
                                } else {
                                    listener.onError(soundID, contentEntry.text);
                                }
                            }
                            ArrayList<String> arrayList2 = new ArrayList<>();
                            arrayList2.add(contentText);
                            System.currentTimeMillis();
                            // Promotion contents are updated for the group text after every entry,
                            // including failed ones.
                            PromotionManager.getInstance().updateContents(context, contentList, arrayList2);
                        }
                        return downloadSuccess;
                    }
                    // Reached only without network: waits 200 ms, then reports failure.
                    Thread.sleep(200L);
                    return false;
                }
            } catch (OutOfMemoryError e) {
                AppLogger.logError(e);
            } catch (Exception e2) {
                AppLogger.logException(e2);
            }
        }
        return false;
    }

    /**
     * Reads the server reply and returns a code. It is 0 only when the set parses, has at least
     * one id and the first id's content downloads, and -1 when that parse or download fails. A
     * nonzero server cause is returned as is, after the reply's text field is added to
     * messageErrorList. Any exception, such as a non-JSON body or a non-numeric cause, gives null.
     */
    private Integer parseDownloadResponse(Context context, int i2, String newPostData, ArrayList<String> arrayList, ArrayList<String> messageErrorList, OnStickerDownloadListener listener) {
        Integer logRetCode;
        StickerResourceSet stickerResourceSet;
        Integer parseDataTime;
        String replaceLogRetCode = "-1";
        try {
            // DynamicData.isParsingResourceXML stays true through the parse and the download; the
            // finally block clears it on every exit.
            DynamicData.isParsingResourceXML = true;
            JSONObject jsonObj = new JSONObject(newPostData);
            replaceLogRetCode = ResourceXmlParser.getString(jsonObj, "cause", "-1");
            // Example: cause "0" with idList ["a","b"] downloads only "a"; if that works, the
            // method returns 0.
            if (Integer.parseInt(replaceLogRetCode) == 0) {
                stickerResourceSet = ResourceXmlParser.parseResourceSet(context, newPostData);
                if (stickerResourceSet != null && stickerResourceSet.idList != null && !stickerResourceSet.idList.isEmpty()) {
                    if (downloadFromStickerList(context, i2, stickerResourceSet, stickerResourceSet.idList.get(0), listener)) {
                        logRetCode = Integer.parseInt(replaceLogRetCode);
                        parseDataTime = logRetCode;
                    } else {
                        logRetCode = -1;
                        parseDataTime = logRetCode;
                    }
                } else {
                    logRetCode = -1;
                    parseDataTime = logRetCode;
                }
            } else {
                messageErrorList.add(ResourceXmlParser.getString(jsonObj, "text", ""));
                logRetCode = Integer.parseInt(replaceLogRetCode);
                parseDataTime = logRetCode;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            DynamicData.isParsingResourceXML = false;
            parseDataTime = null;
        } finally {
            DynamicData.isParsingResourceXML = false;
        }
        return parseDataTime;
    }

    /**
     * True only when the normal sticker map has an entry for the text whose downloadFlag is Y and
     * whose file still exists. On a map miss, the local database is asked to load the sticker by
     * text and the map is checked once more.
     */
    private boolean isStickerDownloaded(int i2, String newText) {
        StickerModel viewModel = StickerModel.getViewModel((MessagePlus) appContext);
        ContentEntry contentEntry = viewModel.getStickerNormal().get(newText);
        if (contentEntry == null) {
            System.currentTimeMillis();
            MessagePlusLegacyDaoHelper.getInstance(appContext).loadStickerByText(appContext, newText, true);
            contentEntry = viewModel.getStickerNormal().get(newText);
        }
        if (contentEntry == null || !contentEntry.downloadFlag.equals("Y") || !new File(contentEntry.filePath).exists()) {
            return false;
        }
        return true;
    }

    /**
     * Uses resource XML already stored in the local database for this sticker name, maps the name
     * to its id through nameIdMap and downloads that id. Returns false for an empty name, no
     * stored row, a set without ids, or any exception.
     */
    private boolean downloadByStickerName(Context context, int i2, String normalizedContent, OnStickerDownloadListener listener) {
        StickerResourceSet sticker;
        if (TextUtils.isEmpty(normalizedContent)) {
            return false;
        }
        try {
            StickerItem stickerItem = MessagePlusLegacyDaoHelper.getInstance(context).getResourceXmlByStickerName(context, normalizedContent);
            if (stickerItem == null) {
                return false;
            } else {
                sticker = ResourceXmlParser.parseStickerItem(context, stickerItem);
                if (sticker != null && sticker.idList != null && !sticker.idList.isEmpty()) {
                    return downloadFromStickerList(context, i2, sticker, (String) sticker.nameIdMap.get(normalizedContent), listener);
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }

    /**
     * Entry point. While work runs, the text is held in DynamicData.resDownloadStatus, so a second
     * call for the same text returns at once; the finally block removes it on every exit from the
     * try. The server is contacted only when the stored-XML path fails, and then
     * fetchResourceSetInfo runs before downloadByResourceType.
     */
    public void doInBackground(int soundID, String normalizedContent, OnStickerDownloadListener listener) {
        System.currentTimeMillis();
        if (normalizedContent == null) {
            return;
        }
        if (DynamicData.resDownloadStatus.containsKey(normalizedContent)) {
            return;
        }
        try {
            if (!isStickerDownloaded(soundID, normalizedContent)) {
                DynamicData.resDownloadStatus.put(normalizedContent, normalizedContent);
                if (!downloadByStickerName(appContext, soundID, normalizedContent, listener)) {
                    fetchResourceSetInfo(appContext, soundID, normalizedContent);
                    downloadByResourceType(appContext, soundID, normalizedContent, listener);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            DynamicData.resDownloadStatus.remove(normalizedContent);
        }
    }
}
