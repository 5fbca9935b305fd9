/*
 * One handler class serves two fragments, and its mode is fixed by the constructor. Mode 0 shows a
 * toast for what=0, using the string resource id in arg1. Mode 1 reads the attachment JSON of the
 * chat message found by transaction id. It appends each image's url and name to the pager
 * fragment's lists, records the url at selectIndex as pendingText, and then sends what=1 to the
 * fragment's mainHandler so the pager is built.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrObject;

import java.lang.ref.WeakReference;

import app.account.MessageManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhotoViewerHandler extends Handler {
    public final int mode;
    // mode 0: a WeakReference to a QnrPhotoViewerFragment; mode 1: a QnrPhotoViewerPagerFragment
    public Object target;

    /**
     * Mode 1 runs on the given looper and holds the pager fragment directly, not through a weak
     * reference.
     */
    public PhotoViewerHandler(final QnrPhotoViewerPagerFragment fragment, Looper mainLooper) {super(mainLooper);mode=1;this.target =fragment; }

    /**
     * Mode 0 uses the creating thread's looper. target must be set to a WeakReference to a
     * QnrPhotoViewerFragment before the first message arrives.
     */
    public PhotoViewerHandler(){super();mode=0;}

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
       switch(mode){
           case 0:
               final QnrPhotoViewerFragment qnrPhotoViewerFragment = (QnrPhotoViewerFragment) ((WeakReference)this.target).get();
               if (qnrPhotoViewerFragment != null) {
                   // Toasts are shown only while the fragment is attached.
                   if (!qnrPhotoViewerFragment.isAdded()) {
                       return;
                   }
                   if (message.what == 0) {
                       int messageResId = message.arg1;
                       // An arg1 of zero or less means there is no text to show.
                       if (messageResId > 0) {
                           Toast.makeText(qnrPhotoViewerFragment.mActivity, messageResId, Toast.LENGTH_SHORT).show();
                           return;
                       }
                       return;
                   }
                   return;
               }
               return;
           // Covers mode 1.
           default:
               QnrPhotoViewerPagerFragment qnrPhotoViewerPagerFragment = (QnrPhotoViewerPagerFragment)target;
               if (qnrPhotoViewerPagerFragment.activity != null && message.what == 1) {
                   String text = MessageManager.getInstance().findMessageByTxId(qnrPhotoViewerPagerFragment.activity, qnrPhotoViewerPagerFragment.chatRoomId, qnrPhotoViewerPagerFragment.txId).text;
                   if (!TextUtils.isEmpty(text)) {
                       String attach = QnrObject.parseQnrObjectFromText(text).getAttach();
                       try {
                           JSONArray attachments = new JSONArray(attach);
                           for (int attachmentIndex = 0; attachmentIndex < attachments.length(); attachmentIndex++) {
                               JSONObject attachment = (JSONObject) attachments.opt(attachmentIndex);
                               String url = attachment.optString("url");
                               String mime = attachment.optString("mime");
                               String name = attachment.optString("name");
                               // Only image attachments are added, so urlList and filenameList
                               // stay aligned with each other but not with the attachment indices.
                               if (mime.startsWith("image")) {
                                   qnrPhotoViewerPagerFragment.urlList.add(url);
                                   qnrPhotoViewerPagerFragment.filenameList.add(name);
                               }
                               // selectIndex counts all attachments. For [pdf, jpg, jpg] with
                               // selectIndex 2, pendingText becomes the second jpg's url, which
                               // sits at urlList index 1. A selected pdf also sets pendingText,
                               // but that url is not in urlList.
                               if (qnrPhotoViewerPagerFragment.selectIndex == attachmentIndex) {
                                   qnrPhotoViewerPagerFragment.pendingText = url;
                               }
                           }
                       } catch (Exception e) {
                       }
                   }
                   // Sent even when the text is empty or parsing stopped early, so the pager is
                   // built with whatever the lists hold.
                   qnrPhotoViewerPagerFragment.mainHandler.sendEmptyMessage(1);
               }

       }


    }
}
