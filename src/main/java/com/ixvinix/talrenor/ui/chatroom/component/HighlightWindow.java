/*
 * Shows a full-screen popup that darkens the screen and places a two-part description just above
 * the right edge of an anchor view. show measures the anchor in window coordinates, stacks a
 * HighlightView and the description text in a RelativeLayout, and opens a focusable PopupWindow. A
 * tap on the overlay calls dismiss, which cancels the delayed dismiss task, drops the anchor and
 * closes the popup. onGlobalLayout redraws the overlay while it is showing.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrenor.R;

public class HighlightWindow implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener
{

	/**
	 * Only reset to 0 in dismiss.
	 */
	public long shownTime;
	public HighlightView highlightView;

	public final Context context;
	/**
	 * Posted on the anchor one second later when the popup fails to show; dismiss removes it.
	 */
	public final DeferredViewAction dismissTask = new DeferredViewAction(this, 1);

	public PopupWindow popupWindow;
	public View anchorView;

	public HighlightWindow(Context context)
	{
		this.context = context;
	}

	@SuppressLint("InlinedApi")
	public void show(View anchorView)
	{


		// A second show closes the popup that is already open before building a new one.
		if (popupWindow != null && popupWindow.isShowing()) {
			dismiss();
		}

		this.anchorView = anchorView;

		Context context = this.context;
		RelativeLayout.LayoutParams lp = null;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;

		Rect rect = new Rect();

		try {

			// Fills the rect in window coordinates; with a null anchor or an exception it stays
			// all zero.
			if (anchorView != null) {
				int[] location = new int[2];
				anchorView.getLocationInWindow(location);
				rect.left = location[0];
				rect.top = location[1];
				rect.right = rect.left + anchorView.getWidth();
				rect.bottom = rect.top + anchorView.getHeight();
			}

		} catch (Exception ex) {
			// the rect stays empty when the location is unavailable
		}

		RelativeLayout containerLayout = new RelativeLayout(context);

		HighlightView highlightView = new HighlightView(context);
		highlightView.initPaint();
		this.highlightView = highlightView;

		try {
			// Software layering is requested for the overlay; a NoSuchMethodError is caught and
			// ignored.
			highlightView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		} catch (NoSuchMethodError ex) {
		}

		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		containerLayout.addView(this.highlightView, lp);

		// A tap anywhere on the overlay reaches onClick and dismisses the window.
		this.highlightView.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		View descLayout = inflater.inflate(R.layout.chat_dialog_popup_description, null);

		TextView tvDescription = (TextView) descLayout.findViewById(R.id.description);

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		String tempHighlight = context
				.getString(R.string.chat_dialog_long_press_alert_hightlight);

		ssb.append(tempHighlight);

		ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.chat_dialog_popup_desc_hightlight));

		// The prefix gets both the highlight colour and the highlight size; the suffix gets only
		// the normal colour and keeps the view's own size.
		ssb.setSpan(fcs, 0, tempHighlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan hightlightSize = new AbsoluteSizeSpan(context.getResources()
				.getDimensionPixelSize(R.dimen.chat_dialog_popup_desc_hightlight));

		ssb.setSpan(hightlightSize, 0, tempHighlight.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		String tempNormal = context.getString(R.string.chat_dialog_long_press_alert_normal);

		ssb.append(tempNormal);

		ForegroundColorSpan fcsNormal = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.chat_dialog_popup_desc_normal));

		ssb.setSpan(fcsNormal, tempHighlight.length(), tempHighlight.length() + tempNormal.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tvDescription.setText(ssb, TextView.BufferType.SPANNABLE);

		int marginBottom = 0;

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		// Aligns the text's right edge with the anchor's right edge. With a screen width of 1080
		// and an anchor right of 1000, the margin is 80. The bottom margin is the anchor's height.
		lp.rightMargin = screenWidth - rect.right;
		marginBottom = anchorView.getHeight();

		lp.bottomMargin = marginBottom;

		containerLayout.addView(tvDescription, lp);

		// The popup fills the window and is focusable; a transparent ColorDrawable is set as its
		// background.
		PopupWindow popup = new PopupWindow(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		popup.setBackgroundDrawable(new ColorDrawable());
		this.popupWindow = popup;

		try {

			// Position 0,0 with no gravity lets the full-screen container cover the whole window.
			this.popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, 0);

		} catch (Exception ex) {


			this.anchorView.postDelayed(dismissTask, 1000);
		}
	}

	/**
	 * Can be called repeatedly; each step checks for null first, so a second call does nothing
	 * beyond resetting shownTime.
	 */
	public void dismiss()
	{


		if (this.anchorView != null) {
			this.anchorView.removeCallbacks(this.dismissTask);
			this.anchorView = null;
		}

		if (this.popupWindow != null) {

			this.popupWindow.dismiss();
			this.popupWindow = null;
		}

		this.shownTime = 0;
	}

	public boolean isShowing()
	{
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onClick(View v)
	{
		if (popupWindow != null) {
			dismiss();
		}
	}

	/**
	 * Has an effect only when registered as a global layout listener; it repaints the overlay only
	 * while the popup is showing.
	 */
	@Override
	public void onGlobalLayout()
	{

		if (this.highlightView != null && isShowing()) {
			this.highlightView.invalidate();
		}
	}

	/**
	 * Full-size overlay that paints the highlight background colour over its whole area on every
	 * draw.
	 */
	public static class HighlightView extends View
	{

		public HighlightView(Context context)
		{
			super(context);
		}

		public HighlightView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initPaint();
		}

		public HighlightView(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			initPaint();
		}

		public final void initPaint()
		{
			Resources res = this.getContext().getResources();

			Paint paint = new Paint();
			paint.setColor(res.getColor(R.color.highlight_window_background));
		}

		@Override
		public final void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			Context context = this.getContext();

			int drawColor = ContextCompat.getColor(context,
					R.color.highlight_window_background);

			canvas.drawColor(drawColor);
		}
	}
}
