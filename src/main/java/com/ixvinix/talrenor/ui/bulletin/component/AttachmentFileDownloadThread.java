/*
 * Downloads one attachment per queued list position on a worker thread and reports the outcome to
 * the adapter's handler. For each position, handleItem picks an image or file directory from the
 * item's type and the adapter's target id. It downloads only when no non-empty local copy exists.
 * A 204 reply marks the attachment expired and sends result 2; every other path that has a local
 * path sends result 1. The item's status is reset to NORMAL on every exit.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.ixvinix.talrenor.data.attachment.AttachmentDao;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.model.attachment.Attachment;
import files.FileUtils;
import com.ixvinix.talrenor.util.thread.WorkerThread;
import com.ixvinix.talrenor.ui.bulletin.adapter.AttachmentListAdapter;

import java.io.File;

public class AttachmentFileDownloadThread extends WorkerThread<Integer> {

	private Context context;
	private AttachmentListAdapter adapter;

	public AttachmentFileDownloadThread(Context context, AttachmentListAdapter adapter) {
		super("AttachmentFileDownloadThread", 10);
		this.context = context;
		this.adapter = adapter;
	}

	/**
	 * The position travels in arg1 and the outcome in what, so the adapter's handler can find and
	 * update that row.
	 */
	private void sendResult(int what, int pos) {
		Message msg = Message.obtain();
		msg.arg1 = pos;
		msg.what = what;
		adapter.getHandler().sendMessage(msg);
	}

	@Override
	protected void handleItem(Integer pos) {
		AttachmentListAdapterVo attachmentListAdapterVo = (AttachmentListAdapterVo) adapter.getItem(pos);
		try {
			String attachmentUrl = attachmentListAdapterVo.getAttachmentUrl();
			String localFilePath = null;

			if (attachmentListAdapterVo.getType().equals(Attachment.AttachmentType.IMAGE))
				localFilePath = FileUtils.getImageDirPath(context, adapter.getTargetId()) + attachmentListAdapterVo.getSaveFilename();
			else if (attachmentListAdapterVo.getType().equals(Attachment.AttachmentType.FILE)) {
				localFilePath = FileUtils.getFileDirPath(context, adapter.getTargetId()) + attachmentListAdapterVo.getSaveFilename();
			}

			// Types other than IMAGE or FILE leave the path null, so no message is sent, though
			// the finally block still resets the status.
			if (TextUtils.isEmpty(localFilePath))
				return;

			File f = new File(localFilePath);
			// A zero-length file counts as missing, so an empty earlier download is fetched again.
			boolean isFileExists = f.exists() && f.length() > 0;

			// HTTP 204 (No Content): the attachment is no longer available on the server
			if (!isFileExists && ImageFileUtil.downloadFileWithRedirects(attachmentUrl, localFilePath) == 204) {
				AttachmentDao.getInstance().setExpired(context, attachmentListAdapterVo.getId(), Boolean.TRUE);
				sendResult(2, pos);
				return;
			}

			// Reached when the file already existed or the download returned any code other than
			// 204.
			sendResult(1, pos);
		} finally {
			// Runs after early returns and exceptions too, so the item never stays DOWNLOADING.
			attachmentListAdapterVo.setStatus(AttachmentListAdapterVo.Status.NORMAL);
		}
	}
}
