/*
 * Handles taps on attachment rows and starts a download for the tapped item. Nothing happens when
 * there is no context or the adapter has no download thread. Expired items are ignored, and an
 * item already downloading only shows a notice. Otherwise the row's holder is switched to a
 * loading look, the item is marked DOWNLOADING and its position is queued on the adapter's
 * download thread, which later resets the status.
 */
package com.ixvinix.talrenor.ui.bulletin.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.bulletin.adapter.AttachmentListAdapter;
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentFileDownloadThread;
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo;

public class AttachmentListOnItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	private AttachmentListAdapter adapter;

	public AttachmentListOnItemClickListener(Context context, AttachmentListAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (context == null)
			return;

		final ListView lv = (ListView) parent;
		// The ListView counts header rows, while getItem and the holder map use adapter indexes;
		// with one header, tap position 3 becomes item 2.
		position -= lv.getHeaderViewsCount();

		AttachmentFileDownloadThread lt = adapter.getAttachmentFileDownloadThread();
		if (null != lt) {
			AttachmentListAdapterVo av = (AttachmentListAdapterVo) adapter.getItem(position);
			if (av.isExpired())
				return;

			// Showing the notice and returning keeps the same position from being queued twice.
			if (av.isDownloading()) {
				AlertDialog.Builder msgBuild = new AlertDialog.Builder(context);
				msgBuild.setCancelable(false);
				msgBuild.setTitle(R.string.MessagePlusMessage);
				msgBuild.setMessage(context.getString(R.string.downloading));
				msgBuild.setPositiveButton(context.getString(R.string.confirm), null);

				msgBuild.create();
				msgBuild.show();
				return;
			}

			AttachmentListAdapter.Holder holder = (AttachmentListAdapter.Holder) adapter.getHolderPositionMap().get(position);

			holder.loadingPogressBar.setVisibility(View.VISIBLE);
			holder.hintTextView.setVisibility(View.VISIBLE);
			holder.hintTextView.setText(R.string.downloading);
			holder.imageLayout.setVisibility(View.INVISIBLE);
			holder.fileLayout.setVisibility(View.INVISIBLE);

			// The status is set before queueing so a quick second tap sees it; the download thread
			// sets it back to NORMAL when done.
			av.setStatus(AttachmentListAdapterVo.Status.DOWNLOADING);
			adapter.getAttachmentFileDownloadThread().addTask(position);
		}
	}
}
