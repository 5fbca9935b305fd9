/*
 * Runs the promotion sticker download job off the main thread. doInBackground reads the stored
 * promotion record and splits its comma-separated order list into sticker texts. It keeps those
 * that have content, are not yet downloaded and are not expired, hands them to a thread pool, and
 * waits on a latch. Each worker calls downloadSticker, which tries the locally stored resource
 * description first and otherwise asks the server; dispatchContent and downloadStickers then
 * fetch, unzip and register the first item in the shared StickerModel maps. Progress and the final
 * outcome go to the listener, and onPostExecute or onCancelled shut the pool down.
 */
package com.ixvinix.talrenor.ui.keypad.listener;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.OnPromotionJobListener;
import com.ixvinix.talrenor.ui.chatroom.component.StickerContentDownloader;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;
import com.ixvinix.talrenor.utils.parser.ResourceParser;

import crypto.StringUtils;

import app.message.sync.MessageSyncHandler;

import app.util.AppUtils;

import sticker.StickerContent;
import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerSetWithContents;

import files.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-use task: the executor is created in the constructor and is shut down and nulled after
 * the run. The String parameters given to execute are never read by doInBackground.
 */
public class PromotionJobDispatcher extends AsyncTask<String, Void, Void> {

    /**
     * Server "cause" value that means success; parseDownloadResponse also returns it as its own
     * success status.
     */
    public static final int SUCCESS = 0;

    public final OnPromotionJobListener listener;
    /**
     * Pool with one thread per available processor, so on an eight-core device up to eight
     * stickers download at once. It is not final because it is nulled after shutdown.
     */
    public ExecutorService executor;
    /**
     * Held weakly so the running job does not keep the screen alive; doInBackground does nothing
     * if the context has been collected.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Created for each run in doInBackground with one count per pending sticker; each worker
     * counts down once, whatever its outcome.
     */
    public CountDownLatch downloadLatch;

    public PromotionJobDispatcher(Context context, OnPromotionJobListener listener) {
        this.listener = listener;
        this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns whether the sticker with this text can be shown now. The context must be a
     * MessagePlus, because the view model is fetched through that cast. A miss in the model's
     * normal-sticker map triggers a database load, and the lookup is repeated once after it.
     */
    public static boolean isStickerReady(Context context, String item) {
        StickerModel model = StickerModel.getViewModel((MessagePlus) context);
        StickerItem stickerItem = model.getStickerNormal().get(item);
        if (stickerItem == null) {
            long loadStartTime = System.currentTimeMillis();
            MessagePlusLegacyDaoHelper.getInstance(context).loadStickerByText(context, item, true);
            stickerItem = model.getStickerNormal().get(item);
        }
        // Ready means marked downloaded with "Y" and either its file is on disk or, failing that,
        // it is flagged selected.
        if (stickerItem != null&& stickerItem.isDownloadOk.equals("Y")) {
            File file = new File(stickerItem.fileAbsName);
            if(file!=null && file.exists()) {
                return true;
            }else{
                //判断是否可用
                if(stickerItem.selected){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Makes at most two attempts to get the sticker named itemText onto the device and returns
     * true on the first success. Each attempt tries the locally stored resource description first
     * and falls back to the server only when that path fails. An escaping exception ends the
     * attempts with false. page is passed through as the index stored in the download bundle.
     */
    public static boolean downloadSticker(Context context, int page, String itemText) {
        try {
            // Each pass either returns true or moves on. A reply that parses but is not SUCCESS
            // also falls through to the next pass, so a cause of 5 twice yields false.
            for (int i = 0; i < 2; i++) {
                boolean downloadSuccess = false;
                if (!TextUtils.isEmpty(itemText)) {
                    try {
                        // Local path: the stored resource description for this name is parsed into
                        // a set, and the item id mapped from the text is what dispatchContent
                        // looks up in itemsByName.
                        StickerInfo params = MessagePlusLegacyDaoHelper.getInstance(context).getResourceXmlByStickerName(itemText);
                        if (params != null) {
                            StickerSetWithContents sticker = ResourceParser.toSetInfo(context, params);
                            if (sticker != null) {
                                ArrayList<String> items = sticker.items;
                                if (items != null && !items.isEmpty()) {
                                    downloadSuccess = dispatchContent(context, page, sticker, (String) sticker.getItemIdsByText().get(itemText));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A local failure is only logged, so the server fallback below still runs.
                        ex.printStackTrace();
                    }
                }
                if (!downloadSuccess) {
                    String downloadUrl = ServerUrls.getBaseUrl() + "DownloadResourceType";
                    Map<String, String> postBody = StickerContentDownloader.resourceForm(context, itemText);
                    ArrayList<String> valueList = new ArrayList<>(2);
                    valueList.add(itemText);
                    valueList.add("sticker");
                    ArrayList<String> stickerList = new ArrayList<>();
                    long requestStartTime = System.currentTimeMillis();
                    // A null, empty or "NO_NETWORK" reply skips the cause check;
                    // parseDownloadResponse then fails to parse it and returns null, which moves
                    // on to the next attempt.
                    String xmlStr = HttpProcessor.post(downloadUrl, postBody, 3);
                    String cause = null;
                    if ((xmlStr == null || xmlStr.length() <= 0) || (xmlStr.equals("NO_NETWORK"))) {
                    } else {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(xmlStr);
                            cause = jsonObj.getString("cause");
                        } catch (JSONException e) {
                            cause = null;
                            String errorMesg = "";
                            errorMesg = e.getMessage();
                        }
                        // Cause "619" abandons this attempt without parsing; after the second
                        // attempt the method returns false.
                        if (!(AppUtils.isBlank(cause)) && cause.equals("619")) {
                            continue;
                        }
                    }
                    long parseStartTime = System.currentTimeMillis();

                    // null means the reply could not be parsed and the loop retries; SUCCESS ends
                    // with true. stickerList only collects the "text" field of non-success replies
                    // and is not read here.
                    Integer resultInt = parseDownloadResponse(context, page, xmlStr, stickerList);
                    if (resultInt == null) {
                        continue;
                    } else {
                        if (resultInt == SUCCESS) {
                            return true;
                        }
                    }
                } else{
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads only the first StickerItem listed under itemText in the set's itemsByName map. It
     * still passes the full list in the bundle, so every entry can be marked and registered.
     * Returns false when itemText is null, nothing is listed, or anything throws.
     */
    public static boolean dispatchContent(Context context, int page, StickerSetWithContents sticker,
                                           String itemText) {
        try {
            long startTime = System.currentTimeMillis();

            ArrayList<StickerItem> dlList = null;
            if (itemText != null) {
                ArrayList<StickerItem> stickerList = (ArrayList<StickerItem>) sticker.itemsByName.get(itemText);
                if (stickerList != null && !stickerList.isEmpty()) {
                    // 只下載第一項
                    dlList = new ArrayList<>();
                    dlList.add(stickerList.get(0));

                    Bundle extra = new Bundle();
                    // These bundle keys must match the ones read back in downloadStickers.
                    extra.putString("id", itemText);
                    extra.putSerializable("content_list", stickerList);
                    extra.putInt("index", page);

                    return downloadStickers(context, extra, dlList);
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Downloads, unzips and registers each item in dlList. Returns true only when every download
     * answered 200 and nothing threw. The context must be a MessagePlus. If waitUntilAppVisible
     * returns false, it waits 200 ms and returns false without downloading, which downloadSticker
     * counts as a failed attempt.
     */
    public static boolean downloadStickers(Context context, Bundle extra, ArrayList<StickerItem> dlList) {
        boolean ret = false;
        try {
            if (dlList.size() == 0)
            {
                return ret;
            }
            if (!AppUtils.waitUntilAppVisible(context)) {
                Thread.sleep(200);
                return ret;
            }

            ArrayList<StickerItem> stickerList = (ArrayList<StickerItem>) extra.getSerializable("content_list");
            String id = extra.getString("id");
            int index = extra.getInt("index");

            StickerModel model = StickerModel.getViewModel((MessagePlus) context);

            ret = true;
            // dispatchContent passes a one-item list, so this normally runs a single download.
            for (Iterator<StickerItem> iterator = dlList.iterator(); iterator.hasNext(); ) {
                StickerItem item = iterator.next();
                String path = FileUtils.getStickerDir(context);
                // The archive is stored under the sticker directory using the URL's last path
                // segment; for example, ".../a/b/123.zip" becomes the directory path plus
                // "123.zip".
                String storePath = path + item.url.substring(item.url.lastIndexOf("/") + 1);
                long downloadStartTime = System.currentTimeMillis();
                int code = ImageFileUtil.postAndDownloadFile(item.url, storePath, null);

                if (code == 200) {
                    long unzipStartTime = System.currentTimeMillis();
                    StickerItem preview = null;
                    File file = new File(storePath);
                    // Extracted into the directory that holds the archive.
                    StringUtils.unzip(file, file.getParentFile(), null);

                    // Stale entries for this item are dropped before the fresh list repopulates
                    // the maps below.
                    model.getStickerNormal().remove(item.text);
                    model.getStickerSoundsContent().remove(item.id);

                    if (stickerList != null) {
                        // Every entry of the set becomes downloaded and selected, which is what
                        // isStickerReady checks. Entries with isPreview "N" and innerOrder 0
                        // become the normal sticker for their text, and innerOrder -99 entries go
                        // to the sounds map by id. If several entries are previews, the last one
                        // wins.
                        for (StickerItem stickerItem : stickerList) {
                            stickerItem.isDownloadOk = "Y";
                            stickerItem.selected = true;
                            // 處理預覽表情貼
                            if ("Y".equals(stickerItem.isPreview)) {
                                preview = stickerItem;
                            }
                            if (stickerItem.isPreview.equals("N") && stickerItem.innerOrder == 0) {
                                model.getStickerNormal().put(stickerItem.text, stickerItem);
                            } else if (stickerItem.innerOrder == -99) {
                                model.getStickerSoundsContent().put(stickerItem.id, stickerItem);
                            }
                        }
                    }

                    item.isDownloadOk = "Y";
                    model.getTotalSticker().remove(item.buildSetAndId());
                    if (stickerList != null) {
                        // The total map gets a copy of the list, keyed by the downloaded item's
                        // set-and-id, with the first entry matching the preview's set, id and
                        // innerOrder removed.
                        ArrayList<StickerItem> shortStickerList = new ArrayList<>(stickerList);
                        // 移除預覽表達
                        if (preview != null) {
                            for (Iterator<StickerItem> it = shortStickerList.iterator(); it.hasNext(); ) {
                                StickerItem si = it.next();
                                if (si.set.equals(preview.set) && si.id.equals(preview.id) && si.innerOrder == preview.innerOrder) {
                                    it.remove();
                                    break;
                                }
                            }
                        }
                        model.getTotalSticker().put(item.buildSetAndId(), shortStickerList);
                    }
                } else {
                    // A non-200 code still falls through to the save below.
                    ret = false;
                }

                ArrayList<String> textList = new ArrayList<String>();
                textList.add(id);
                long saveStartTime = System.currentTimeMillis();
                MessageSyncHandler.getInstance();
                try {
                    // The list is saved under the bundle id even when the download failed; save
                    // errors do not change the result.
                    StickerDao.getInstance().addContent(context, stickerList, textList);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Turns a server reply into a status. It returns SUCCESS if the reply's cause is 0 and its
     * first item then downloads, and -1 if that download fails. It returns the reply's own cause
     * for any other integer cause, and null when the reply is not JSON or the cause is not an
     * integer. The shared parsing flag is set for the duration and cleared in finally on every
     * path.
     */
    public static Integer parseDownloadResponse(Context context, int page, String xmlStr, ArrayList<String> stickerList) {
        Integer status = null;
        try {
            DynamicData.isParsingResourceXML = true;
            JSONObject jsonObj = new JSONObject(xmlStr);
            status = Integer.parseInt(ResourceParser.getStringOrDefault(jsonObj, "cause", "-1"));
            if (status == SUCCESS) {
                // 內容下載失敗時回傳 -1
                status = -1;
                StickerSetWithContents response = ResourceParser.parseStickerSetDetail(context, xmlStr);
                if (response != null) {
                    ArrayList<String> items = response.items;
                    if (items != null && !items.isEmpty()) {
                        // Content is fetched for the first item listed in the parsed set.
                        if (dispatchContent(context, page, response, (String) response.items.get(0))) {
                            status = SUCCESS;
                        }
                    }
                }
            } else {
                // Non-success reply: its "text" field is recorded in the caller's list.
                stickerList.add(ResourceParser.getStringOrDefault(jsonObj, "text", ""));
            }
        } catch (Exception e) {
            status = null;
        } finally {
            DynamicData.isParsingResourceXML = false;
        }
        return status;
    }

    /**
     * Returns true when the first stored sticker resource record for packageId is marked deleted
     * or is past its expiry. Returns false when it has no expiry, expires later, no record exists,
     * or any lookup or parse fails. For example, a blank expireTime1 with defTaborder other than
     * -4 gives 0 and false.
     */
    public static boolean isResourceExpired(Context context, String packageId) {
        int downLoadType = 0;
        try {
            MessageSyncHandler.getInstance();
            long currTimeMills = AppPreferences2.getResourceTime();
            ArrayList<StickerInfo> resourceList;
            try {
                resourceList = StickerDao.getInstance().loadResourceXMLs(context, "sticker", packageId, currTimeMills);
            } catch (Exception e) {
                resourceList = null;
            }
            if (resourceList != null && resourceList.size() > 0) {
                long nowMillis = System.currentTimeMillis();
                long expLongTime = 0L;
                if (!(AppUtils.isBlank(resourceList.get(0).expireTime1))) {
                    // expireTime1 is compared with System.currentTimeMillis, so it is treated as
                    // epoch milliseconds.
                    expLongTime = Long.parseLong(resourceList.get(0).expireTime1);
                }

                downLoadType = resourceList.get(0).defTaborder;
                if (downLoadType == -4) {
                    return true; //已被刪除, 不能下載
                }
                if (expLongTime == 0 || (expLongTime - nowMillis > 0)) {
                    return false; //沒過期, 可以下載
                }
                return true; //過期, 不能下載
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends the final outcome to the listener when one is set. Its only callers are in
     * doInBackground, so the callbacks arrive on the background thread.
     */
    public final void notifyResult(boolean isDone) {
        if (listener != null) {
            if (isDone) {
                listener.onComplete();
            } else {
                listener.onError();
            }
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Void doInBackground(String... strings) {
        Context context = contextRef.get();
        if (context != null) {
            try {
                MessageSyncHandler.getInstance();
                long currTimeMills = AppPreferences2.getResourceTime();
                ArrayList<StickerInfo> contentAttrList;
                try {
                    contentAttrList = StickerDao.getInstance().loadResourceXMLs(context, "promotion", "promotion", currTimeMills);
                } catch (Exception e) {
                    contentAttrList = null;
                }
                if (contentAttrList != null && contentAttrList.size() != 0) {

                    StickerInfo sticker = contentAttrList.get(0);
                    ArrayList<String> downloadList = new ArrayList<>();
                    // 取得Promotion orders
                    String[] orderTextArray = null;
                    String text = null;
                    if (sticker != null) {
                        text = sticker.orders;
                        // orders holds the promotion's sticker texts; for example, "a,b,c" gives
                        // three entries and "a" gives one.
                        if (text.contains(",")) {
                            orderTextArray = text.split(",");
                        } else {
                            orderTextArray = new String[]{text};
                        }
                    }

                    int resultCode = -1;
                    if (sticker != null) {
                        // The promotion is recorded as downloading before any work starts; a -1
                        // result ends the job with an error.
                        resultCode = MessagePlusLegacyDaoHelper.getInstance(context).addContentMeta(context, "promotion", text,
                                "N", "", "CONTENT_STATUS_DOWNLOADING", 0, "promotion", sticker.time);
                    }

                    if (resultCode == -1) {
                        notifyResult(false);
                    } else {
                        // Content rows are keyed by order text. An order is queued only when its
                        // content text is not blank, it is not yet downloaded, and its set is not
                        // expired.
                        ConcurrentHashMap<String, StickerContent> promotion = MessagePlusLegacyDaoHelper.getInstance(context).selectMultiStickerItem(text);
                        // 取得 Promotion list
                        int nLen = orderTextArray.length;
                        for (int i = 0; i < nLen; i++) {
                            String stickerText = orderTextArray[i];
                            if (promotion.get(stickerText) != null && !AppUtils.isBlank(promotion.get(stickerText).contentText)) {
                                if (!MessagePlusLegacyDaoHelper.getInstance(context).isDownloadedConentWithPromotion(stickerText) && !isResourceExpired(context, promotion.get(stickerText).set)) {
                                    downloadList.add(stickerText);
                                }
                            }
                        }

                        int nSize = downloadList.size();
                        // An empty list means every promotion sticker is already downloaded or
                        // expired, so completion is reported here and the job ends once the
                        // total has been set.
                        if (nSize == 0) { //表示已经全部下载或包括过期等
                            notifyResult(true);
                        }
                        if (listener != null) {
                            listener.setTotalDownloadNumber(nSize);
                        }
                        if (nSize == 0) {
                            return null;
                        }

                        AtomicBoolean isAllPageSuccess = new AtomicBoolean(true);
                        // The latch is sized to the number of pending downloads. The empty
                        // list case has already returned above.
                        downloadLatch = new CountDownLatch(downloadList.size());
                        for (int pos = 0; pos < downloadList.size(); pos++) {
                            String itemText = promotion.get(downloadList.get(pos)).contentText;// 表情貼名稱
                            int finalPos = pos;

                            // Each worker uses its queue position as the page index. Success
                            // reports progress through onposition, and failure clears the shared
                            // flag. Counting down last means the latch reaches zero only after
                            // each worker's outcome has been recorded.
                            executor.submit(() -> {
                                if (downloadSticker(context, finalPos, itemText)) {
                                    listener.onposition();
                                } else {
                                    isAllPageSuccess.set(false);
                                }
                                downloadLatch.countDown();
                            });
                        }

                        // Waits at most three minutes. The boolean from await is ignored; the
                        // remaining count decides the outcome instead.
                        downloadLatch.await(3, TimeUnit.MINUTES); // 設定上限

                        // A non-zero count means at least one worker had not finished in time,
                        // which is reported as an error; those workers keep running.
                        if (downloadLatch.getCount() != 0L) {
                            notifyResult(false);
                        } else {
                            notifyResult(isAllPageSuccess.get());
                        }
                    }
                } else {
                    notifyResult(false);
                }
            } catch (Exception e) {
                notifyResult(false);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground. shutdown lets queued and running downloads
        // finish but accepts no new ones.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onCancelled() {
        // Called instead of onPostExecute when the task was cancelled; it releases the pool the
        // same way.
        super.onCancelled();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
