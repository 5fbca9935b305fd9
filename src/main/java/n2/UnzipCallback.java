package n2;

import android.content.Context;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;

import java.io.File;

import kotlin.jvm.functions.Function1;
import sticker.StickerItem;

/**
 * Called for each file an archive gives up. Kind 9: an emoticon's archive; once a file of it is in
 * place the emoticon counts as downloaded.
 */
public final class UnzipCallback implements Function1<File, Object> {
    public final int kind;
    public final Context context;
    public final StickerItem content;

    public UnzipCallback(int kind, Context context, StickerItem content) {
        this.kind = kind;
        this.context = context;
        this.content = content;
    }

    @Override
    public Object invoke(File file) {
        if (kind == 9 && !"Y".equals(content.isDownloadOk)) {
            MessagePlusLegacyDaoHelper.getInstance(context).updateContentDownloadStatus(content.type, content.id, "Y");
            content.isDownloadOk = "Y";
        }
        return null;
    }
}
