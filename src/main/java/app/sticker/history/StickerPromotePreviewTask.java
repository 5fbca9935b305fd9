package app.sticker.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.StickerContentDownloader;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;
import com.ixvinix.talrenor.utils.parser.ResourceParser;

import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerSetWithContents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

/**
 * Loads the preview bitmap for the promoted sticker, downloading the content first when the file
 * cannot be decoded.
 */
public final class StickerPromotePreviewTask extends AsyncTask<Void, Object, Object> {
    public final WeakReference fragmentRef;

    public StickerPromotePreviewTask(StickerPromoteFragment stickerPromoteFragment) {
        this.fragmentRef = new WeakReference(stickerPromoteFragment);
    }

    @Override
    public final Object doInBackground(Void[] params) {
        StickerPromoteFragment stickerPromoteFragment = (StickerPromoteFragment) this.fragmentRef.get();
        // A collected fragment yields a null bitmap, and onPostExecute then does nothing.
        if (stickerPromoteFragment == null) {
            return null;
        }
        String stickerName = stickerPromoteFragment.stickerSet.contentText;
        // Without content text there is no sticker name to look up, so no preview is shown.
        if (TextUtils.isEmpty(stickerName)) {
            LogUtil.log("StickerPromoteFragment", "StickerPromoteFragment text is null");
            return null;
        }
        StickerInfo resourceXmlByStickerName = MessagePlusLegacyDaoHelper.getInstance(stickerPromoteFragment.activity).getResourceXmlByStickerName(stickerName);
        if (resourceXmlByStickerName == null) {
            LogUtil.log("StickerPromoteFragment", "StickerPromoteFragment returnString is null");
            return null;
        }
        StickerSetWithContents setInfo = ResourceParser.toSetInfo(stickerPromoteFragment.activity, resourceXmlByStickerName);
        String itemName = (String) setInfo.itemsByType.get(stickerName);
        // Takes the first item under the name mapped from the content text; a missing mapping or
        // empty list throws here.
        String previewPath = ((StickerItem) ((ArrayList) setInfo.itemsByName.get(itemName)).get(0)).fileAbsName;
        // Download the sticker content when the preview file cannot be decoded yet
        if ((!ImageFileUtil.fileExists(previewPath) ? BitmapFactory.decodeFile(previewPath) : null) == null) {
            StickerContentDownloader stickerContentDownloader = new StickerContentDownloader();
            stickerContentDownloader.download(stickerPromoteFragment.requireContext(), 1, stickerName, null);
        }
        // Decoded again after the download; this still returns null if the file is not there yet.
        return BitmapFactory.decodeFile(previewPath);
    }

    @Override
    public final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        StickerPromoteFragment stickerPromoteFragment = (StickerPromoteFragment) this.fragmentRef.get();
        if (stickerPromoteFragment == null) {
            return;
        }
        // The bitmap is kept on the fragment even when null, replacing any earlier preview.
        stickerPromoteFragment.bitmap = bitmap;
        stickerPromoteFragment.binding.ivPreview.setImageDrawable(new SecureBitmapDrawable(stickerPromoteFragment.binding.ivPreview.getContext().getResources(), stickerPromoteFragment.bitmap));
    }
}
