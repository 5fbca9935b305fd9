/*
 * Shows a list of string options in a PopupWindow next to an anchor view. prepareData has to run
 * first: it builds the adapter and creates one ListView that is kept and reused. show then moves
 * that ListView into a container inside the popup layout, opens the window and positions it
 * through placePopup. A click on an item closes the window and is then passed on to the caller's
 * listener. On dismissal the ListView is taken out of its container again, so a later show can
 * attach it to a new layout.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;

import com.talrenor.R;

import java.util.ArrayList;

public class PopupMenu implements android.widget.AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	public Context context;
	public ListView listView;
	public PopupWindow popupWindow;
	public PopupMenuAdapter optionAdapter;
	public AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Kept so that updatePosition can position the popup again without being given the views.
	 */
	public View anchorView;
	public View popupView;

	/**
	 * Holds the ListView only while the popup is open; onDismiss removes the ListView from it.
	 */
	public ViewGroup container;

	public PopupMenu(Context context) {
		this.context = context;
	}

	/**
	 * Copies the list into an array and hands it to the array overload.
	 */
	public void prepareData(ArrayList<String> options,
			AdapterView.OnItemClickListener clickListener, int textColor) {
		String[] data = new String[options.size()];
		options.toArray(data);				
		prepareData(data, clickListener, textColor);
	}

	public void prepareData(String[] options,
			AdapterView.OnItemClickListener clickListener, int textColor) {
		
		itemClickListener = clickListener;
		
		// A new adapter is made on every call, while the ListView below is created once and only
		// gets the new adapter.
		optionAdapter = new PopupMenuAdapter(this, context, options, textColor);
		
		if(listView == null) {
			listView = new ListView(context);
			
		    Drawable divider = ResourcesCompat.getDrawable(context.getResources(), (R.drawable.chat_line), context.getTheme());
		    listView.setDivider(divider);						
			listView.setSelector(R.drawable.chat_dialog_selector);
			
			// Clicks come to this object first, so the window closes before the caller's listener
			// runs.
			listView.setOnItemClickListener(this);		    
		    listView.setDrawingCacheEnabled(false);		    
		    listView.setCacheColorHint(Color.TRANSPARENT);		        
		}
		listView.setAdapter(optionAdapter);		
		optionAdapter.getCount();	
	}

	public void show(View anchorView, int popupViewId, int listContainerId) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View menu = inflater.inflate(popupViewId, null);
		show(anchorView, menu, listContainerId);
	}
	
	public Rect updatePosition() {
		return placePopup(anchorView, popupView, true);
	}
	
	public void show(View anchorView, View popupView, int listContainerId) {
		
		// Returns without showing anything if there is no popup view, if the id does not resolve
		// to a ViewGroup, or if prepareData has not run yet.
		if(popupView == null) {
			return;
		}
		
		View listView = popupView.findViewById(listContainerId);
		if(!(listView instanceof ViewGroup)) {
			return;
		}		
		
		if(this.listView == null) {
			return;
		} else {

		    // A view can have only one parent, so the reused ListView is detached from any earlier
		    // container before addView.
		    if (this.listView.getParent() != null && this.listView.getParent() instanceof ViewGroup) {
		        ViewGroup parent = (ViewGroup)this.listView.getParent();
		        parent.removeView(this.listView);
		    }	
		    
			this.anchorView = anchorView;
			this.popupView = popupView;
			
			container = (ViewGroup)listView;		    	                	                
            // The list width is 43% of the shorter screen side; for example, on a 1080x2340 screen
            // it is 1080 * 0.43 = 464 px.
            int minWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            int listWidth = (int)(minWidth * 0.43);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(listWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		    container.addView(this.listView, param);

			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			
			// The popup gets an empty ColorDrawable, which is transparent, as its background.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOnDismissListener(this);
			
			placePopup(anchorView, popupView, false);
		}
	}

	/**
	 * Lines up the popup's right edge with the anchor's right edge, so x = anchor.right - width.
	 * If the anchor's centre is in the lower half of the screen, the popup opens above it: y =
	 * bottom - anchorHeight - height = top - height. Otherwise it opens below, at y = bottom.
	 * Example: an anchor at top 1500, bottom 1600 and right 1000 on a 2000 px high screen, with a
	 * 464x300 popup, gives x = 536 and y = 1200.
	 */
	public final Rect placePopup(View anchorView, View contentView, boolean isUpdate) {
		
		if(popupWindow == null) {
			return null;
		}
			
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		
		Rect anchorRect = null;
	    try {
	    	int[] location = new int[2];
	    	if(anchorView != null) {
	    		anchorView.getLocationOnScreen(location);
				anchorRect = new Rect(
						location[0],
						location[1],
						location[0] + anchorView.getWidth(),
						location[1] + anchorView.getHeight());
	    	}
	    } catch(Exception ex) {    	
		}
        int anchorHeight = anchorRect.height();
		
		contentView.measure(screenWidth, View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        
        int xPos, yPos;
        
		if(anchorRect.top + anchorRect.height() / 2 > screenHeight / 2) {
			xPos = (screenWidth - (screenWidth - anchorRect.right + width));
			yPos = screenHeight - (screenHeight - anchorRect.bottom + anchorHeight + height);
		} else {
			xPos = (screenWidth - (screenWidth - anchorRect.right + width));
			yPos = anchorRect.top + anchorRect.height();
		}
		
		// The first placement opens the window; updatePosition only moves and resizes the window
		// that is already open.
		if(!isUpdate) {
			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);				
		} else {
			popupWindow.update(xPos, yPos, width, height, true);
		}
		popupWindow.setTouchable(true);			
		
		// Returns the area the popup now takes up, in screen coordinates.
		return new Rect(xPos, yPos, xPos + width, yPos + height);
	}
	
	public boolean isShowing() {
		
		if(popupWindow == null) {
			return false;
		} else {
			return popupWindow.isShowing();
		}
	}
	
	public String[] getCurrentOptions() {
		
		if(optionAdapter == null) {
			return null;
		} else {
			return optionAdapter.options;
		}
	}
	
	/**
	 * Also drops the context, anchor and popup references once the window is closed.
	 */
	public void dismiss() {
	
		if(popupWindow != null) {
			popupWindow.dismiss();				
		}
		
		context = null;
		anchorView = null;
		popupView = null;
	}

	/**
	 * Closing the window first triggers onDismiss, so the ListView is detached before the caller's
	 * listener runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(popupWindow != null) {
			popupWindow.dismiss();
		}

		if(itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public void onDismiss() {
		
		try {				
			if(container != null && listView != null) {
				container.removeView(listView);
			}
		} catch (Exception ex) {			
			ex.printStackTrace();
		}
	}
}
