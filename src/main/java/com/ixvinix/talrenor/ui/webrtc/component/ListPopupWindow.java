package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talrenor.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.PopupItemAdapter;

/**
 * 可以讓使用者點選的彈出視窗
 * setListData 建立彈出視窗內的 ListView item
 * setDismissListener 監聽彈出視窗消失事件
 * setItemClickListener 監聽彈出視窗內某個 ListView item 被點擊事件
 * show 顯示彈出視窗
 * dismiss 消失彈出視窗
 *
 */
public class ListPopupWindow {
    /**
     * Created once by setListData; dismiss, isShow and show do nothing until then.
     */
    public PopupWindow popupWindow;
    public OnItemClickListener itemClickListener;
    public OnDismissListener dismissListener;

    public final Context context;
    public ListView listView;
    /**
     * Holds positions as strings, for example "3", so callers must use String.valueOf to match; an
     * index can be added more than once.
     */
    public final ArrayList disabledItems = new ArrayList();

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return null != popupWindow && popupWindow.isShowing();
    }

    public ListPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * 監聽當 popupWindow 消失
     *
     * @param dismissListener 當 popupWindow 消失時觸發的 lambda 事件
     */
    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 監聽當 popupWindow 裡面的 listView 選項被點選
     *
     * @param itemClickListener 當 popupWindow 裡面的 listView 選項被點選時觸發 lambda 事件
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 啟動或取消啟動一筆 listView 選項.
     * 在某些情況下需要禁用某個選項
     *
     * @param position item 的 index
     * @param isEnable 設定選項的狀態, true 為啟動, false 為禁用項目
     */
    public void setItemEnable(int position, boolean isEnable) {
        // This is ignored before setListData creates the list, so disable states set earlier are
        // lost.
        if (null != listView) {
            if (isEnable) {
                // Removes a single matching entry; if the same index was added twice, it stays
                // disabled.
                disabledItems.remove(String.valueOf(position));
            } else {
                disabledItems.add(String.valueOf(position));
            }
            if (null != listView.getAdapter()) {
                ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * 設定 listView 內要呈現的資料
     *
     * @param listData 顯示於 popupWindow 內部的 listView
     */
    public void setListData(List<String> listData) {
        // Only the first call builds the popup; later calls return early and do not replace the
        // data.
        if (popupWindow != null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popupwindow_list, null);
        listView = (ListView) view.findViewById(R.id.listView);
        // The popup fills the whole screen; show later shrinks its height to the area below the
        // anchor.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //點任意處都會消失
        view.findViewById(R.id.root).setOnClickListener(v -> dismiss());

        // The adapter receives this window, presumably so it can read disabledItems and the click
        // listener.
        listView.setAdapter(new PopupItemAdapter(this, context, R.layout.adapter_popupwindow_list_item, R.id.text, listData));
        // The listener is read when the popup is dismissed, so setting it after setListData still
        // works.
        popupWindow.setOnDismissListener(() -> {
            if (null != dismissListener) {
                dismissListener.onDismiss();
            }
        });
    }

    /**
     * 顯示 popupWindow
     *
     * @param view popupWindow 要顯示的位置, 高度為螢幕高度扣除 view 下緣的位置
     */
    public void show(View view) {
        if (popupWindow != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            int viewY = location[1];
            // The popup's top edge is the anchor's bottom, in screen coordinates.
            int moveY = viewY + view.getHeight();

            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

            // For example, on a 1920-pixel display with an anchor at y 200 and a height of 100,
            // the popup is 1620 pixels tall starting at 300.
            popupWindow.setHeight(heightPixels - moveY);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, moveY);
        }
    }


}
