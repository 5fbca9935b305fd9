/*
 * Supplies list rows for a list of ContentWrapper entries, each row showing formatted text, a
 * phrase button and an optional edit button. getView inflates or recycles a row, binds the text,
 * and tags both buttons with the wrapped StickerItem. Two shared click listeners read that tag and
 * pass the item to the OnPetPhraseClickListener. setData and setEditable change state read by
 * later getView calls, so rows already on screen change only when getView runs again.
 */
package com.ixvinix.talrenor.ui.keypad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import sticker.StickerItem;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;

import java.util.List;

public class PetPhraseAdapter extends BaseAdapter {
	private Context context;
	private List<ContentWrapper> items;
	private OnPetPhraseClickListener listener;

	/**
	 * Defaults to true, so each row shows its edit button until setEditable(false) is called.
	 */
	private boolean editable = true;

	public PetPhraseAdapter(Context context, OnPetPhraseClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A list not yet set counts as zero rows, so no row is requested before setData.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * One instance serves every row; the item comes from the clicked view's tag set in getView,
	 * not from a captured position, so a recycled row reports the item it currently shows.
	 */
	private View.OnClickListener phraseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onPharseClickListener((StickerItem) v.getTag());
			}

		}
	};

	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onEditClickListener((StickerItem) v.getTag());
			}

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; child views are cached in a holder, and on reuse the
			// holder stored as the row's tag is read back instead of repeating findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pet_phrase_item, null);
			holder = new ViewHolder();
			holder.editButton = (ImageButton) convertView.findViewById(R.id.btn_edit);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.phraseButton = convertView.findViewById(R.id.btn_phrase);

		} else
			holder = (ViewHolder) convertView.getTag();

		ContentWrapper content = (ContentWrapper) getItem(position);
		holder.text.setText(ContentTextFormatter.format(context, content.content.text));
		holder.editButton.setVisibility(editable ? View.VISIBLE : View.GONE);

		holder.editButton.setOnClickListener(editClickListener);
		holder.phraseButton.setOnClickListener(phraseClickListener);

		// Tags are set on every bind because a recycled row keeps its listeners but must report
		// the item it now shows.
		holder.phraseButton.setTag(content.content);
		holder.editButton.setTag(content.content);
		convertView.setTag(holder);

		return convertView;
	}

	public void setData(List<ContentWrapper> items) {
		this.items = items;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	static class ViewHolder {
		ImageButton editButton;
		TextView text;
		View phraseButton;
	}

	public interface OnPetPhraseClickListener {
		public void onPharseClickListener(StickerItem content);

		public void onEditClickListener(StickerItem content);
	}
}
