/*
 * Static helpers for chat media: turning parenthesized emoticon codes in text into image spans
 * sized by screen density, writing scaled or copied image files and recording their path and size
 * on a TcpObject, making video thumbnails, removing a sticker set from the view model, disk,
 * database and preferences, and building display text, download URLs and local file paths for
 * messages. prepareAndSendImage runs prepareImageThumbnail and then prepareImageForSend, and both
 * limit file size through getMaxMessageLength and ImageFileUtil. buildMessageText calls
 * applyEmoticons, which reads the emoticon code-to-path map held by MessagePlusLegacyDaoHelper and
 * refills it through loadEmoticonCache when it is empty. Many methods catch every exception and
 * report failure only as false, an empty or partial result, or by doing nothing.
 */
package app.chat.notify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.global.component.EmoticonDrawables;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.StickerDownloadStatusPreferences;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper;
import com.ixvinix.talrenor.ui.sticker.CheckUnDownloadIntentThread;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.image.TcpObject;
import app.account.MemberManager;
import app.account.MessageManager;
import app.account.ScheduleMessageManager;
import app.collation.LazyFactory;
import app.enterprise.account.DialogActionHandler;
import app.util.AppUtils;
import files.FileUtils;
import ui.ViewUtils;
import message.query.SwitchQueryBuilder;
import sticker.StickerItem;
import crypto.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 附件／媒體處理：貼圖、表情、檔案路徑、下載 URL、訊息文字建構。
 * 所有方法為 static，相依 Context 並呼叫外部靜態／單例工具類別。
 */
public abstract class ChatMediaUtils {

    /**
     * 應用顏文字（如 (aaa)）為 ImageSpan。
     *
     * @param isSmallSize true 時若內容僅為單一顏文字則放大顯示
     */
    public static CharSequence applyEmoticons(Context context, CharSequence charSequence, boolean isSmallSize) {
        // Null or empty input returns an empty String instead of a span builder, so callers always
        // get a non-null CharSequence back.
        if (TextUtils.isEmpty(charSequence))
            return "";

        // Spans go onto a copy of the input. If an exception is thrown midway, the builder is
        // still returned with the spans set up to that point.
        SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
        try {
            // The shared code-to-path map is filled on demand: when it is empty, it is reloaded
            // from the DAO before any matching.
            if (MessagePlusLegacyDaoHelper.getInstance(context).getEmoticonNormal().isEmpty()) {
                loadEmoticonCache(context);
            }
            // The pattern matches parentheses that hold only ASCII letters and digits, including
            // an empty "()". For "hi (smile)" the single match is "(smile)" with start 3 and end
            // 10.
            Pattern pattern = Pattern.compile("\\([a-zA-Z0-9]*\\)");
            Matcher matcher = pattern.matcher(charSequence);

            // This scales the drawable by screen density. For example, a 72 px emoticon at density
            // 3.0 uses scale = 0.9 and is drawn at 64 px. Densities below 2 keep their intrinsic
            // size.
            float scale = 1.0f;
            double density = AppPreferences2.getDisplayDensity();
            // The density bands are half-open, so a density of exactly 2.5 falls in the 0.9 band,
            // not the 0.6 band.
            if (density >= 2 && density < 2.5) {
                scale = (float) 0.6;
            } else if (density >= 2.5 && density < 3.5) {
                scale = (float) 0.9;
            } else if (density >= 3.5) {
                scale = (float) 1.2;
            }

            // matchCount counts every code the pattern finds, including codes with no cached path
            // and drawables that fail to load. The enlargement below therefore needs exactly one
            // code of any kind in the text.
            int matchCount = 0;
            int start = 0;
            int end = 0;
            // drawable and intrinsicWidth keep the last drawable that loaded. They are not cleared
            // when a later code has no image.
            BitmapDrawable drawable = null;
            int intrinsicWidth=0;
            while (matcher.find()) {
                matchCount++;
                start = matcher.start();
                end = matcher.end();
                String emoticonCode = matcher.group();
                // The lookup key is the whole matched text, parentheses included. A code that is
                // not in the map leaves those characters as plain text.
                String emoticonPath = MessagePlusLegacyDaoHelper.getInstance(context).getEmoticonNormal().get(emoticonCode);
                if (!TextUtils.isEmpty(emoticonPath)) {
                    drawable = EmoticonDrawables.loadDrawable(context, emoticonCode, emoticonPath);
                    if (drawable != null) {
                        // The bounds are square and use the width for both sides. At density 2.0 a
                        // 72 px emoticon gives 72 × 0.6 = 43 px.
                        int scaledSize = (int) (drawable.getIntrinsicWidth() * scale);
                        intrinsicWidth = drawable.getIntrinsicWidth();
                        drawable.setBounds(0, 0, scaledSize, scaledSize);

                        // The span covers exactly the code's characters and draws the image in
                        // their place. EXCLUSIVE_EXCLUSIVE stops it from growing when text is
                        // typed at either edge.
                        ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // The enlarged size applies only when exactly one code was found and it spans the
            // whole text. Here start, end, drawable and intrinsicWidth still hold that single
            // match, so the drawable already set as a span is resized in place.
            if (isSmallSize && matchCount == 1 && drawable != null && start == 0 && end == charSequence.length()) {  //內容僅為單一顏文字時放大
                double enlargeDensity = AppPreferences2.getDisplayDensity();
                // 1.5 is the factor for densities below 2. For example, a 48 px emoticon at
                // density 1.5 is shown at 72 px.
                float enlargedScale = (float) 1.5;
                if (enlargeDensity >= 2 && enlargeDensity < 2.5) {
                    enlargedScale = (float) 1.2;
                } else if (enlargeDensity >= 2.5 && enlargeDensity < 3.5) {
                    enlargedScale = (float) 1.6;
                } else if (enlargeDensity >= 3.5) {
                    enlargedScale = (float) 2;
                }
                // The base is the raw intrinsic width, not the width already multiplied by scale.
                // For example, a 72 px emoticon at density 3.0 becomes 72 × 1.6 = 115 px.
                int scaledSize = (int) (intrinsicWidth * enlargedScale);
                // The ImageSpan holds this same drawable object, so changing its bounds resizes
                // the shown image without setting the span again.
                drawable.setBounds(0, 0, scaledSize, scaledSize);
            }
        } catch (Exception e) {
        }
        return ssb;
    }

    /**
     * A null path throws NullPointerException at endsWith.
     */
    public static String replaceExtensionWithJpg(String path) {
        // A path that already ends in ".jpg" is kept as is. Otherwise the last extension is
        // replaced, so "a.png" becomes "a.jpg". A path whose file name has no dot, or whose only
        // dot is the file name's first character, gets ".jpg" appended.
        if (!path.endsWith(".jpg")) {
            // The ".jpg" test is case-sensitive, so "a.JPG" takes the replace branch and becomes
            // "a.jpg".
            int dot = path.lastIndexOf(".");
            // For "/d/.hidden", lastIndexOf('/') is 2 and the dot is at 3. Since 3 > 3 is false,
            // the result is "/d/.hidden.jpg". Without any slash the bound is 0, so ".png" becomes
            // ".png.jpg".
            if (dot > path.lastIndexOf('/') + 1)
                path = path.substring(0, dot) + ".jpg";
            else
                path += ".jpg";
        }
        return path;
    }

    /** 啟動背景下載檢查（若訊息檔案尚未下載）。 */
    public static void startUnDownloadCheck(final Context context) {
        // No thread starts until the account is ready.
        if (!AppPreferences2.isAccountReady()) {
            return;
        }

        // Each call starts its own CheckUnDownloadIntentThread and returns at once without waiting
        // for it.
        new CheckUnDownloadIntentThread(context).start();
    }

    /**
     * 準備圖片縮圖；已附加時只設定縮圖路徑，否則產生縮圖檔並更新 tcpObject。
     */
    public static boolean prepareImageThumbnail(Context context, TcpObject tcpObject, String txId, File file) {
        // The bitmap is declared outside the try so that finally can recycle it on every exit,
        // including the early returns.
        Bitmap previewScaledBitmap = null;
        try {
            // A missing source file returns false before any temp path is resolved or touched.
            if (!file.exists()) {
                return false;
            }

			/* attached image */
            if (tcpObject.isAttached()) {
                // For attached objects no file is written. location gets the temp path and
                // expireTime gets 0, and the method returns true even when that path is empty.
                String smallImageName = FileUtils.getTempFilePath(context, txId);
                tcpObject.location = smallImageName;
                tcpObject.expireTime = 0;
                return true;
            }

			/* not attached image */
            String smallImageName = FileUtils.getTempFilePath(context, txId);
			/* smallImageName is invalid? */
            if (TextUtils.isEmpty(smallImageName)) {
                // An empty temp path stops the method before it deletes or writes anything.
                return false;
            }

            File smallImageFile = new File(smallImageName);
            // Deleting an existing file first means the scaled save or the copy below always
            // writes a fresh file for this txId.
            if (smallImageFile.exists()) {
                smallImageFile.delete();
            }

			/* Resize bitmap */
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels. For a
            // file that cannot be decoded, Android sets outWidth to -1, so neither size branch
            // applies and the file is copied unchanged.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

			/* Scale origin image */
            int maxSize = 320;
			/* width is the largest? */
            if (opts.outWidth > opts.outHeight && opts.outWidth > maxSize) {
                // A landscape image wider than 320 px, such as 1000×600, is decoded scaled with a
                // maxSize of 320. A 300×200 image goes to the copy branch instead.
                previewScaledBitmap = LazyFactory.Companion.decodeScaledFile(maxSize, file.getAbsolutePath());
                if (previewScaledBitmap == null) {
                    return false;
                }
                // The thumbnail is written as JPEG at quality 100 to the temp path, whatever the
                // source format was.
                boolean scaleResult = ImageFileUtil.saveBitmapJpeg(previewScaledBitmap,
                        smallImageName, 100, true);
				/* Scale sucess? */
                if (!scaleResult) {
                    return false;
                }
                smallImageFile = new File(smallImageName);
            }
			/* height is the largest? */
            else if (opts.outHeight >= opts.outWidth && opts.outHeight > maxSize) {
                // Because this test uses >=, square images come here. A 500×500 image is scaled,
                // while a 320×320 image is copied.
                previewScaledBitmap = LazyFactory.Companion.decodeScaledFile(maxSize, file.getAbsolutePath());
                if (previewScaledBitmap == null) {
                    return false;
                }
                boolean scaleResult = ImageFileUtil.saveBitmapJpeg(previewScaledBitmap,
                        smallImageName, 100, true);
				/* Scale sucess? */
                if (!scaleResult) {
                    return false;
                }
                smallImageFile = new File(smallImageName);
            }
			/* both less then maxSize */
            else {
                // Images no larger than 320 px on both sides, and images whose bounds could not be
                // read, are copied as they are to the temp path.
                if (!ImageFileUtil.copyFileChannel(file, smallImageName))
                    return false;
            }

            // The limit comes from getMaxMessageLength: 25600 when fromId is "query/groupid",
            // otherwise 40760 minus the length of the built query.
            int maxMessageLength = getMaxMessageLength(tcpObject);

			/* JPG IMAGE COMPRESS */
            if (!ImageFileUtil.saveScaledImageCopies(maxMessageLength, smallImageName)) {
                return false;
            }
            // On success, expireTime holds the final file's length in bytes, not a time, and
            // location holds its path.
            tcpObject.expireTime = new File(smallImageName).length();
            tcpObject.location = smallImageName;
            return true;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            // recycleBitmap gets null whenever the copy branch was taken or the scaled decode
            // failed.
            ImageFileUtil.recycleBitmap(previewScaledBitmap);
        }
    }

    /**
     * 將原圖縮放或複製至傳送路徑，壓縮後更新 tcpObject 與附件記錄。
     */
    public static boolean prepareImageForSend(Context context, File file, String chatId, String txId, TcpObject tcpObject) {
        // As in prepareImageThumbnail, the bitmap lives outside the try so that finally can
        // recycle it on every path.
        Bitmap bitmap = null;
        // sendFileResult is the value returned. It ends true only when the last step succeeds, and
        // the attachment records are written only in that case.
        boolean sendFileResult = false, scaleResult;
        try {
            String smallImagePath;
            /* Resize bitmap */
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // For one-to-one messages (empty groupId) the owner ID is the first 8 characters of
            // fromId. A fromId shorter than 8 characters throws StringIndexOutOfBoundsException,
            // which the catch turns into false.
            if (TextUtils.isEmpty(tcpObject.groupId) && !TextUtils.isEmpty(tcpObject.fromId)) {
                String ownerId = tcpObject.fromId.substring(0, 8);
                boolean isSpecialMember = MemberManager.getInstance().isSpecialMember(context, ownerId);
				/*Path split*/
                if (isSpecialMember)
                    smallImagePath = FileUtils.getGroupFilePath(context, ownerId, txId, file.getName());
                else
                    smallImagePath = FileUtils.getImageFilePath(context, txId, file.getName());
            }
            else {
                // Group messages, and messages with no fromId, always use the plain image path.
                smallImagePath = FileUtils.getImageFilePath(context, txId, file.getName());
            }

			/* smallImagePath is invalid? */
            if (TextUtils.isEmpty(smallImagePath)) {
                // An empty destination path stops the method before the image is decoded.
                return false;
            }

            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			/* Scale origin image */
            int maxSize = 1280;
			/* width is the largest? */
            if (opts.outWidth > opts.outHeight && opts.outWidth > maxSize) {
                // The send copy is capped at 1280 px, four times the thumbnail's 320. A 4000×3000
                // photo is scaled, while a 1280×720 one is copied.
                bitmap = LazyFactory.Companion.decodeScaledFile(maxSize, file.getAbsolutePath());
                if (bitmap == null) {
                    return false;
                }
				/*Force to JPG file*/
                smallImagePath = replaceExtensionWithJpg(smallImagePath);
                // The copy is saved as JPEG at quality 90, and the rename above keeps the
                // extension in step, so ".../photo.png" is written as ".../photo.jpg".
                scaleResult = ImageFileUtil.saveBitmapJpeg(bitmap,
                        smallImagePath, 90, true);
				/* Scale sucess? */
                if (!scaleResult) {
                    return false;
                }

            }
			/* height is the largest? */
            else if (opts.outHeight >= opts.outWidth && opts.outHeight > maxSize) {
                // Portrait and square images over 1280 px follow the same steps as the landscape
                // branch, with the same .jpg rename and quality 90.
                bitmap = LazyFactory.Companion.decodeScaledFile(maxSize, file.getAbsolutePath());
                if (bitmap == null) {
                    return false;
                }
				/*Force to JPG file*/
                smallImagePath = replaceExtensionWithJpg(smallImagePath);
                scaleResult = ImageFileUtil.saveBitmapJpeg(bitmap,
                        smallImagePath, 90, true);
				/* Scale sucess? */
                if (!scaleResult) {
                    return false;
                }
            }
			/* both less then maxSize */
            else {
				/*Copy origin*/
                sendFileResult = ImageFileUtil.copyFileChannel(file, smallImagePath);
                // The copy branch keeps the original file name and extension, so a small PNG is
                // still sent as .png.
                if (!sendFileResult)
                    return false;
            }

            // 512000 is passed as the length limit to saveImageVariantsTrimmed, together with the
            // values 90 and 10.
            int maxLenth = 512000;

            /* attached image skips compression */
            sendFileResult = tcpObject.isAttached()
                    || ImageFileUtil.saveImageVariantsTrimmed(smallImagePath, maxLenth, 90, 10);

            // Attached objects skip saveImageVariantsTrimmed through the || short-circuit, so for
            // them the result is true as soon as the scale or copy step succeeds.
            if (sendFileResult) {
                File smallImageFile = new File(smallImagePath);
                // The path is stored in the field named sentTime, and attachLength and fileName
                // come from the file as it exists after compression.
                tcpObject.sentTime = smallImagePath;
                tcpObject.attachLength = (smallImageFile.length());
                tcpObject.fileName = smallImageFile.getName();

                // A chatId of "-1" goes to ScheduleMessageManager, which takes the length as an
                // int. Every other chatId goes to MessageManager with the full long length.
                if ("-1".equals(chatId))
                    ScheduleMessageManager.getInstance().updateAttachment(context, txId, smallImageFile.getName(), (int) smallImageFile.length());
                else
                    MessageManager.getInstance().updateAttachment(context, chatId, txId, smallImageFile.getName(), smallImageFile.length());
            }

        }
        catch (Exception e) {
            // Any exception, including a failed substring or a failed DAO update, returns false.
            // The bitmap is still recycled in finally.
            return false;
        }
        finally {
            ImageFileUtil.recycleBitmap(bitmap);
        }
        return sendFileResult;
    }

    /**
     * 為影片產生縮圖並存檔。
     */
    public static boolean saveVideoThumbnail(Context context, String txId, File temp) {
        try {
            if (!temp.exists()) {
                return false;
            }

            // MINI_KIND asks the platform for a small frame taken from the video, and the call can
            // return null for a file that cannot be read.
            Bitmap previoewBitmap = ThumbnailUtils.createVideoThumbnail(temp.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
			/* previoewBitmap is ok? */
            boolean result = true;
            // The frame is passed through scaleBitmapDown with 640 before it is checked and saved.
            previoewBitmap = LazyFactory.Companion.scaleBitmapDown(640, previoewBitmap);
            if (previoewBitmap != null && !previoewBitmap.isRecycled()) {
				/* Make small video file name */
                String smallVideoName = FileUtils.getVideoThumbnailPath(context, txId);
				/* smallVideoName is invalid? */
                if (TextUtils.isEmpty(smallVideoName)) {
                    // An empty thumbnail path returns false, so nothing is written.
                    return false;
                }

				/* Save preview bitmap to local file */
                result = ImageFileUtil.saveBitmapJpeg(previoewBitmap,
                        smallVideoName, 100, true);

            }

            return result;
        }
        catch (Exception e) {
            return false;
        }
    }

    /** 將 View 繪製至 Bitmap（用於分享／檢視）。 */
    public static Bitmap captureView(View view) {
        // A view with a zero width or height, such as one that has not been laid out, returns
        // null.
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return null;

        // RGB_565 uses 2 bytes per pixel and has no alpha channel, so a 1080×600 view takes about
        // 1.3 MB, and areas the view leaves transparent stay black.
        Bitmap resultBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        if (resultBitmap != null) {
            final Canvas c = new Canvas(resultBitmap);
            // draw renders the view and its children into the canvas in the view's own
            // coordinates, from 0,0 to its width and height.
            view.draw(c);
        }

        return resultBitmap;
    }
    /**
     * 刪除本地貼圖（含 Model、DB 與快取）。
     */
    public static void deleteStickerSet(Context context, int tabOrder, String stickerId) {
        // Any exception outside the two inner DAO try blocks ends the whole cleanup silently, so
        // later steps such as the preference update are skipped.
        try {
            // The comma-separated promotion orders list sticker IDs that are protected. "a,b"
            // becomes {"a","b"}, a single ID becomes a one-element array, and an empty value
            // becomes null, which protects nothing.
            String userOrders = AppPreferences2.getPromotionOrders();
            String[] array = TextUtils.isEmpty(userOrders)? null:(userOrders.contains(",")? userOrders.split(","):(new String[]{userOrders}));

            // These are all the items of the set. Their cached entries and files are removed
            // unless their id is in the protected list.
            ArrayList<StickerItem> list = MessagePlusLegacyDaoHelper.getInstance(context).loadStickerSetAllData(stickerId);
            //(1).remove Cache for App
            StickerModel model = null;
            // The view model can only be reached through a MessagePlus. With any other Context
            // this whole loop is skipped, so the files of these items are not deleted either.
            if (context instanceof  MessagePlus) {
                model = StickerModel.getViewModel((MessagePlus) context);
                if (list != null && (!list.isEmpty())) {
                    for (StickerItem item : list) {
                        // The check matches on item.id against the protected array, which is
                        // wrapped in a list again for each item.
                        if( array == null || !Arrays.asList(array).contains(item.id) ){
                            model.getStickerNormal().remove(item.text);
                            model.getStickerSoundsContent().remove(item.id);
                            //(2).remove file
                            File file = new File(item.fileAbsName);
                            // The result of delete is ignored, so a file that is missing or cannot
                            // be removed does not stop the loop.
                            file.delete();
                        }
                    }
                }
            }

            // Sound items are deleted with any Context. Their cached entries are removed only when
            // the model was reached above.
            ArrayList<StickerItem> soundList = MessagePlusLegacyDaoHelper.getInstance(context).loadStickerSetSoundData(stickerId);
            if (soundList != null && (!soundList.isEmpty())) {
                for (StickerItem item : soundList) {
                    if( array == null || !Arrays.asList(array).contains(item.id) ) {
                        if (model != null) {
                            model.getStickerNormal().remove(item.text);
                            model.getStickerSoundsContent().remove(item.id);
                        }
                        File file = new File(item.fileAbsName);
                        file.delete();
                    }
                }
            }

            //remove rows from sticker db
            try {
                // userOrders is passed as well, so the DAO gets the same protected list that was
                // used for the file deletions.
                StickerDao.getInstance().deleteStickerBySet(context, stickerId, userOrders);
            }
            catch (Exception e) {
                // 刪除失敗時仍繼續後續清理
            }
            // The second delete removes rows of StickerDataTable whose STICKER_SET column equals
            // stickerId. Its own try lets the later steps run even when it fails.
            String tableName = StickerDataTable.getTableName();
            String[] columns = new String[]{"STICKER_SET"};
            String[] values = new String[]{stickerId};
            try {
                StickerDao.getInstance().deleteStickerDataTable(context, tableName,
                        columns,
                        values, stickerId);
            }
            catch (Exception e) {
                // 刪除失敗時仍繼續後續清理
            }

            //mark sticker set as not downloaded
            StickerDownloadStatusPreferences.getInstance(context).setStickerDownloaded(stickerId, false);
            //resources xmls
            MessagePlusLegacyDaoHelper.getInstance(context).updateStickerTabOrderIntoResourceXmls(stickerId, String.valueOf(tabOrder));
            //clear memory cache of sticker set data
            MessagePlusLegacyDaoHelper.getInstance(context).clearStickerSetDataListCache();
            // Resorting comes last, after the set is marked not downloaded, its tab order is
            // written to the resource XMLs, and the cached set list is cleared.
            MessagePlusLegacyDaoHelper.getInstance(context).sortTabOrder(context);
        }
        catch (Exception e){
        }
    }

    /**
     * 準備圖片縮圖與傳送檔；位置訊息只需縮圖。
     */
    public static boolean prepareAndSendImage(Context context, File file, String chatId, String txId, TcpObject tcpObject) {
        try {
            // A missing source file returns false before either preparation step runs.
            if (!file.exists()) {
                return false;
            }

            // The thumbnail step runs first and sets location and expireTime. If it fails, no send
            // copy is made.
            if (prepareImageThumbnail(context, tcpObject, txId, file)) {
                // A location message needs only the thumbnail, so it returns true here without
                // making a send copy.
                if ("@location?".equals(tcpObject.chatType)) {
                    return true;
                }
                // Every other type needs both steps to succeed. The send step writes the
                // attachment records.
                if (prepareImageForSend(context, file, chatId, txId, tcpObject)) {
                    return true;
                }
            }

            return false;
        }
        catch (Exception e) {
        }

        return false;
    }

    /**
     * 建構訊息文字（套用 TagMember、顏文字、僅大顏文字放大、搜尋高亮）。
     *
     * @param context      Context
     * @param message      訊息
     * @param ownerId      傳給 TagMemberHelper 的擁有者 ID
     * @param adapter      ChatRoomAdapter（群組資訊與 getQueryWord / getHighLightTextColor）
     * @return 已套用 tag／顏文字／搜尋高亮的 CharSequence
     */
    public static CharSequence buildMessageText(Context context, Message2 message, String ownerId, ChatRoomAdapter adapter) {
        // Tagging, emoticons, enlargement and highlighting each wrap the result of the step
        // before, so the order of the steps below decides which spans sit underneath.
        CharSequence content = message.text;
        /* tag member covert */
        if (!TextUtils.isEmpty(message.tagMap)) {
            // Tags are converted only when tagMap is present. Tapping a tagged member passes that
            // member to a new DialogActionHandler built with 13, the adapter and the context.
            content = TagMemberHelper.covertToTagMemberCharSequence(context,
                    content, message.tagMap, adapter.getGroupId(), ownerId, member -> { new DialogActionHandler(13, adapter, context).invoke(member); return kotlin.Unit.INSTANCE; });
            // taggedContent stores the plain string of the tagged text, without spans. It is set
            // only when tags were applied.
            message.taggedContent = String.valueOf(content);
        }

		/* add emoticons */
        content = applyEmoticons(context, content, true);
        // applyEmoticons runs with isSmallSize true, so a text made of one emoticon is already
        // enlarged. Empty text skips this block.
        if(!TextUtils.isEmpty(content)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            try {
                // When isBigEmoticonOnly accepts the text, the whole text gets a 2.2×
                // RelativeSizeSpan on top of any ImageSpan sizing already applied.
                if (FileUtils.isBigEmoticonOnly(content.toString())) {
                    int startIndex = 0;
                    int endIndex = content.length();
                    ssb.setSpan(new RelativeSizeSpan(2.2f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            catch(Exception e) {
            }
            content = ssb;
        }
        // Highlighting runs last, so the query word is matched against the final text, after tags
        // have been converted.
        String queryWord = adapter.getQueryWord();
		/* hight light query word */
        content = ViewUtils.highlight(content,
                adapter.getHighLightTextColor(), queryWord);
        return content;
    }

    /**
     * 由訊息內容組出附件內容下載 URL（download/downloadimage?, downloadaudio?, downloadgift??）。
     *
     * @param context Context
     * @param message 訊息
     * @return 完整下載 URL
     */
    public static String buildDownloadUrl(Context context, Message2 message) {
        // Any exception returns whatever part of the URL had been appended by then, which may be
        // an empty string.
        StringBuilder builder = new StringBuilder();
        try {
            String filetype = message.type;
            String x = message.fromId;
            String fileName = message.mediaField.fileName;
            // appAdmin, when set, is used as both the from and the to account. Otherwise from is
            // the current user and to is the first 8 characters of fromId, so "ABCDEFGH…" gives
            // "ABCDEFGH".
            String remark = message.celebrityField.appAdmin;

            String fromAccount = remark, toAccount = remark;
            if (TextUtils.isEmpty(remark)) {
                fromAccount = AppPreferences2.getUserId();
            }
            if (TextUtils.isEmpty(toAccount)) {
                toAccount = x.substring(0, 8);
            }
            // A member missing locally is requested with queryMembers and then looked up once
            // more. If it is still missing, the domain comes from fromId.
            Member member = MemberManager.getInstance().getMemberByUserId2(context, toAccount);
            if (member == null) {
				/*Get from server*/
                UserInfoApiProcessor.queryMembers(context, toAccount);
                member = MemberManager.getInstance().getMemberByUserId2(context, toAccount);
            }
            String to_domain;
            if (member != null && (!AppUtils.isBlank(member.domainIp))) {
                to_domain = member.domainIp;
            }
            else {
                // The fallback domain is the text after the last '{', minus the final character,
                // so "ABCDEFGH{srv}" gives "srv". Without any '{', the whole ID minus its last
                // character is used.
                to_domain = x.substring(x.lastIndexOf('{') + 1, x.length() - 1);
            }

            // Only the image, audio and gift types set a method. For any other type method stays
            // null, and StringBuilder appends it as the text "null".
            String method = null;
            if (filetype.equals("@image?")) {
                method = "downloadimage?";
            }
            else if (filetype.equals("@audio?")) {
                method = "downloadaudio?";
            }
            else if (filetype.equals("@gift?")) {
                method = "downloadgift??";
            }

            // Each value goes through encodeCipherForUrl. The file name is URL-encoded before
            // that, so it is encoded twice in a row.
            builder.append(ServerUrls.buildUrl(ServerUrls.stickerUrls, "download/"));
            builder.append(method);
            builder.append("from=");
            builder.append(AppUtils.encodeCipherForUrl(fromAccount));
            builder.append("&to=");
            builder.append(AppUtils.encodeCipherForUrl(toAccount));
            builder.append("&filename=");
            builder.append(AppUtils.encodeCipherForUrl(AppUtils.urlEncode(fileName)));
            builder.append("&domainTo=");
            builder.append(AppUtils.encodeCipherForUrl(to_domain));
            builder.append("&encodeFlag=");
            builder.append("X");
        }
        catch (Exception e) {
        }
        return builder.toString();
    }

    /**
     * 計算顏文字之數量與總長度。
     */
    public static int[] countEmoticons(CharSequence charSequence) {
        // The result is {count, total characters of all matches}. For "(a)hi(bc)" it is {2, 7},
        // and null or empty text gives {0, 0}.
        if (TextUtils.isEmpty(charSequence))
            return new int[]{0, 0};

        int count = 0, length = 0;
        try {
            // The pattern is the same as in applyEmoticons, so codes with no cached image are
            // counted too.
            Pattern pattern = Pattern.compile("\\([a-zA-Z0-9]*\\)");
            Matcher m = pattern.matcher(charSequence);
            while (m.find()) {
                count++;
                length += m.group().length();
            }
        }
        catch (Exception e) {
        }
        return new int[]{count, length};
    }

    /**
     * 傳送對應 [TcpObject] 之可用最大字元長度。
     */
    public static int getMaxMessageLength(TcpObject tcpObject) {
        // 40000 is returned for a null tcpObject and also when building the query throws.
        final int limitBodyLength = 40000;
        int maxLength = limitBodyLength;
        try {
            if (tcpObject != null) {
                String method = tcpObject.fromId;
                // The test is on fromId. Other objects get 40760 minus the query length, so a
                // 760-character query leaves 40000.
                if (!"query/groupid".equals(method)) {
                    String queryContent = new SwitchQueryBuilder(tcpObject).buildQuery();
                    maxLength = 40760 - queryContent.length();
                } else {
                    maxLength = 25600;
                }
            }
        }
        catch (Exception e) {
        }

        return maxLength;
    }

    /**
     *依據訊息類型回傳對應的本機檔案路徑。
     */
    public static String getMessageFilePath(Context context, ChatRoom chatRoom, Message2 msg) {
        String filePath = "";
        // When isPushBlocked is true, every message type uses the group file path keyed by
        // chatRoom.userId, whatever its type.
        boolean isSpecialOwner = ChatNotifyHelper.isPushBlocked(context, chatRoom);

		/* Get File Path */
        String contentType = msg.type;
        MessageAttachment mainAttachmentInfo = msg.mediaField;
        String messageUid = msg.txId;

        if (isSpecialOwner) {
            filePath = FileUtils.getGroupFilePath(context, chatRoom.userId, messageUid, mainAttachmentInfo.fileName);
        }
        else {
            // Image, file and original-image paths use the attachment's file name, audio uses only
            // the txId, and gift uses couponId. Any other type returns "".
            if ("@image?".equals(contentType)) {
                filePath = FileUtils.getImageFilePath(context, messageUid, mainAttachmentInfo.fileName);
            }
            else if ("@audio?".equals(contentType)) {
                filePath = FileUtils.getAudioFilePath(context, messageUid);
            }
            else if ("@gift?".equals(contentType)) {
                filePath = FileUtils.getGiftFilePath(context, msg.couponId);
            }
            else if ("@file?".equals(contentType)) {
                filePath = FileUtils.getAttachmentFilePath(context, messageUid, mainAttachmentInfo.fileName);
            }
            else if ("@oriimage?".equals(contentType)) {
                filePath = FileUtils.getOriginalImageFilePath(context, messageUid, mainAttachmentInfo.fileName);
            }
        }
        return filePath;
    }

    /**
     * 依顏文字文字查詢對應貼圖，必要時先補載貼圖資料。
     *
     * @param emoticonText 顏文字
     * @return 該貼圖的所有 frame [StickerItem] 列表；若無則回傳空列表
     */
    public static ArrayList getStickerList(Context context, CharSequence emoticonText) {

        // The list starts empty and is returned as is on any failure, including a Context that is
        // not a MessagePlus, since the cast throws ClassCastException and is caught.
        ArrayList stickerList = new ArrayList<>();
        try {
            if (emoticonText != null) {
                StickerModel model = StickerModel.getViewModel((MessagePlus) context);
                if(model.getStickerNormal().containsKey(emoticonText.toString())) {
                    StickerItem item = model.getStickerNormal().get(emoticonText.toString());
                    if (item != null) {
                        // When the frames for this sticker are missing or null in the total map,
                        // they are loaded by set and id before being read.
                        if (!model.getTotalSticker().containsKey(item.buildKey()) ||
                                model.getTotalSticker().get(item.buildKey()) == null) {
                            MessagePlusLegacyDaoHelper.getInstance(context).loadStickerById(context, item.set, item.id, false);
                        }
                        // clone makes a shallow copy, so callers can change the list without
                        // changing the cached one. A null entry after loading throws, and the
                        // catch returns the empty list.
                        stickerList = (ArrayList) ((ArrayList) model.getTotalSticker().get(item.buildKey())).clone();
                    }
                }
            }
        }
        catch (Exception e) {
        }

        return stickerList;
    }

    /**
     * 重新載入顏文字快取（文字 → 檔案路徑）。
     */
    public static void loadEmoticonCache(Context context) {
        try{
            // The map is cleared before loading. If loading throws, it stays empty, so
            // applyEmoticons tries to reload it on its next call.
            MessagePlusLegacyDaoHelper.getInstance(context).getEmoticonNormal().clear();
            ArrayList<StickerItem> list = MessagePlusLegacyDaoHelper.getInstance(context).loadEmoticonNormal();
            for (StickerItem item : list) {
                // Items with no text or no file path are left out, so their codes are shown as
                // plain text.
                if (item.text != null && item.fileAbsName != null) {
                    MessagePlusLegacyDaoHelper.getInstance(context).getEmoticonNormal().put(item.text, item.fileAbsName);
                }
            }
        }
        catch (Exception e){
        }
    }

    /**
     * 刷新貼圖快取：若快取內尚無該貼圖資料則從 DB 補載。
     */
    public static void preloadSticker(Context context, String emotion) {
        try{
            // Any Context that is not a MessagePlus fails this cast, and the outer catch ends the
            // method without loading anything.
            StickerModel model = StickerModel.getViewModel((MessagePlus) context);
            StickerItem item = model.getStickerNormal().get(emotion);
            try {
                if (item == null) {
                    // A sticker missing from the normal map is first loaded by its text and then
                    // read again. Its frames are then loaded only when the total map lacks them.
                    MessagePlusLegacyDaoHelper.getInstance(context).loadStickerByText(context, emotion, true);
                    item = model.getStickerNormal().get(emotion);
                }
                //Checking in file and total
                if (item != null && (!model.getTotalSticker().containsKey(item.buildKey()) ||
                        model.getTotalSticker().get(item.buildKey()) == null)) {
                    MessagePlusLegacyDaoHelper.getInstance(context).loadStickerById(context, item.set, item.id, false);
                }
            }
            catch (Exception e){
            }
        }
        catch (Exception e){
        }

    }

    /**
     * Scan specified file and add to media database.
     */
    public static void scanMediaFile(final Context context, final String path) {
        try {
            // Two scan paths run, each in its own try, so a failed broadcast does not stop the
            // MediaScannerConnection scan.
            final Uri result = Uri.fromFile(new File(path));

			/*
			 * Notify system scan file
			 */
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
            scanIntent.setData(result);
            context.sendBroadcast(scanIntent);
        }
        catch (Exception e) {
        }

        try {
            String[] paths = new String[]{path};
            // Null MIME types let the scanner infer the type from the file extension, and the null
            // callback means completion is not reported.
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
        catch (Exception e) {
        }
    }

    /**
     * 播放貼圖動畫與聲音。
     */
    public static void playStickerAnimation(Context context, StickerImageView imgSticker, StickerItem item, ArrayList resultList) {
        if (item != null) {
            // The sound plays whenever item is non-null, even if the animation is already running
            // or resultList is null.
            StringUtils.playEmoticonSound(context, item.text);
        }

        // The animation starts only when none is playing, so a second trigger during playback does
        // not restart it.
        if (imgSticker != null && !imgSticker.isAnimationPlaying() && item != null && resultList != null) {
            imgSticker.playAnimation(item.text, resultList, null);
        }
        if (item != null) {
            // Sticker text that contains "(vibrate" also vibrates the device, after the sound and
            // the animation have started.
            if (item.text != null && item.text.contains("(vibrate"))
                AppUtils.vibrate(context);
        }
    }

    /**
     * 將收到的影像位元組寫入暫存檔並讀取其寬高。
     *
     * @param txId  傳送端訊息 UID
     * @param chatId    聊天 ID（僅檢查非空）
     * @param data  影像位元組
     */
    public static void saveImageBytes(final Context context, final String txId, final String chatId, final byte[] data) {
        try {
            // All three inputs are required. chatId is only checked for being non-empty and is not
            // used otherwise.
            if (TextUtils.isEmpty(txId) || TextUtils.isEmpty(chatId) || data == null) {
                return;
            }
            String tempImagePath = FileUtils.getTempFilePath(context, txId);
            if (TextUtils.isEmpty(tempImagePath)) {
                return;
            }
            // The bytes go to the same temp path per txId that prepareImageThumbnail uses, and
            // they replace any file already there.
            ImageFileUtil.writeBytesToFile(tempImagePath, data);

            File originPath = new File(tempImagePath);
            if (originPath.exists() && originPath.length() > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tempImagePath, opts);
            }

        }
        catch (Exception e) {
        }

    }

}
