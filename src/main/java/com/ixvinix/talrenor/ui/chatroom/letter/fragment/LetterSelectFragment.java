/*
 * Shows the sticker items marked "Y" in isDownloadOk as pages of four in a two-column grid, with
 * one indicator dot per page, and hands the chosen item's id to an editor fragment. onViewCreated
 * shows a progress dialog and starts loadTask. The task reads ids and preview items through
 * MessagePlusLegacyDaoHelper and groups them into pages; its onPostExecute installs a
 * LetterPagerAdapter, adds the dots and dismisses the dialog. A click either sends a bundle to an
 * existing LetterEditorFragment through OnResultListener or opens a new one, then pops this
 * fragment. onDestroy cancels the load and releases the bitmaps held by the pager's grids.
 */
package com.ixvinix.talrenor.ui.chatroom.letter.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import sticker.StickerItem;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.ui.chatroom.component.OnResultListener;
import com.ixvinix.talrenor.ui.chatroom.letter.adapter.LetterPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LetterSelectFragment extends Fragment {

    private Button backButton;
    private Button closeButton;
    private ViewGroup indicatorContainer;
    private ViewPager pager;
    private Activity activity;
    /**
     * Kept after loading so a recreated view or a configuration change can rebuild the pager
     * without querying again.
     */
    private SparseArray<List<StickerItem>> pages;
    /**
     * Created once per fragment instance, so a recreated view does not show a second dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Shared by the back and close buttons; both pop the back stack at once.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStackImmediate();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onPageSelected " + position);
            updateIndicators(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * The load runs once per fragment instance; a recreated view shows the pages already loaded.
     */
    AsyncTask<Void, Void, SparseArray<List<StickerItem>>> loadTask = new AsyncTask<Void, Void, SparseArray<List<StickerItem>>>() {
        @Override
        protected SparseArray<List<StickerItem>> doInBackground(Void... params) {
            // Only the first list of the returned array is used, as the order in which ids are
            // paged.
            ArrayList<String>[] contentOrderArray = MessagePlusLegacyDaoHelper.getInstance(activity).loadContentOrder(activity, "letter", null, true);
            ArrayList<String> ids = contentOrderArray[0];
            ConcurrentHashMap<String, StickerItem> letterMap = MessagePlusLegacyDaoHelper.getInstance(activity).loadPreviewContent(getActivity(), "letter", null, true);
            SparseArray<List<StickerItem>> pages = new SparseArray<List<StickerItem>>();
            List<StickerItem> list = new LinkedList<>();
            int pageIndex = 0;
            // Group the enabled letters into pages of four
            for (String id : ids) {
                StickerItem entry = letterMap.get(id);
                if (entry != null && "Y".equals(entry.isDownloadOk)) {
                    list.add(entry);
                }
                // Checked after every id, including skipped ones; the list grows by at most one
                // per pass, so a page is stored at exactly four items.
                if (list.size() >= 4) {
                    pages.put(pageIndex, list);
                    list = new LinkedList<>();
                    pageIndex++;
                }
            }
            // Stores the last partial page. With no matching items, pages stays empty and the
            // pager gets zero pages and no dots.
            if (!list.isEmpty() && list.size() != 4) {
                pages.put(pageIndex, list);
            }
            return pages;
        }

        @Override
        protected void onPostExecute(SparseArray<List<StickerItem>> pages) {
            super.onPostExecute(pages);
            // With no pager to fill, or no result, the loaded pages are dropped.
            if (pager == null || pages == null) {
                return;
            }
            LetterSelectFragment.this.pages = pages;
            // Two columns with four items per page lay each page out as a two-by-two grid.
            LetterPagerAdapter adapter = new LetterPagerAdapter(getActivity(), 2, pages, itemClickListener);
            pager.setAdapter(adapter);
            addIndicators(pages.size());
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            // position is relative to the clicked page's grid adapter, which returns the
            // StickerItem itself.
            StickerItem item = (StickerItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            Log.v(LetterSelectFragment.class.getSimpleName(), "choosed letter " + item.text + ", id " + item.id);
            Bundle bundle = new Bundle();
            bundle.putString("letter_id", item.id);
            Fragment fragment = null;
            // An editor already in the manager under its class-name tag receives the id through
            // onResult; otherwise a new editor is shown in messagePlusArea with the same bundle.
            if ((fragment = getFragmentManager().findFragmentByTag(LetterEditorFragment.class.getName())) != null && fragment instanceof OnResultListener) {
                Log.v(LetterSelectFragment.class.getSimpleName(), "setResult back to LetterEditorFragment");
                ((OnResultListener) fragment).onResult(bundle);
            } else {
                FragmentNavigator.showFragment(getFragmentManager(), LetterEditorFragment.class, R.id.messagePlusArea, bundle);
            }
            // The back stack is popped whichever branch ran, so the selector closes after every
            // valid pick.
            getFragmentManager().popBackStack();
        }
    };

    /**
     * Appends one dot per page without clearing, so it relies on a freshly inflated container. The
     * first dot is highlighted because the pager starts on page 0.
     */
    private void addIndicators(int count) {
        if (indicatorContainer == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView child = new ImageView(getActivity());
            LinearLayout.LayoutParams childLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(childLP);
            child.setPadding(5, 0, 5, 0);
            child.setImageResource(i == 0 ? R.drawable.chat_attach_icon_nowpage : R.drawable.chat_attach_icon_pages);
            indicatorContainer.addView(child);
        }
    }

    private void updateIndicators(int index) {
        if (indicatorContainer != null && indicatorContainer.getChildCount() > 0) {
            int childCount = indicatorContainer.getChildCount();
            View child = null;
            ImageView imageView = null;
            for(int i = 0; i < childCount; i++) {
                child = indicatorContainer.getChildAt(i);
                // Every child is cast to ImageView, so the container must hold only the dots added
                // by addIndicators.
                imageView = (ImageView) child;
                imageView.setImageResource(i == index ? R.drawable.chat_attach_icon_nowpage : R.drawable.chat_attach_icon_pages);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.i(LetterSelectFragment.class.getSimpleName(), "onAttach");
        super.onAttach(context);
        // Kept for the DAO calls in loadTask and for locking the orientation in onResume.
        activity = (Activity) context;
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Log.d(LetterSelectFragment.class.getSimpleName(), "旋轉畫面");
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter from the stored pages so the grids recompute cell sizes from the
        // new display metrics, then returns to the page that was showing. If loading has not
        // finished, pages is null and the adapter reports no pages.
        if (loadTask != null) {
            int currentItem = pager.getCurrentItem();
            LetterPagerAdapter adapter = new LetterPagerAdapter(getActivity(), 2, pages, itemClickListener);
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onCreateView");
        return inflater.inflate(R.layout.fragment_letter_chooser, null);
    }

    @Override
    public void onDestroy() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onDestroy");
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) interrupts a running load, and a cancelled AsyncTask does not call
            // onPostExecute, so no adapter is installed after destruction.
            loadTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (pager != null) {
            PagerAdapter adapter = pager.getAdapter();
            // Recycles the thumbnails of every page the current adapter has built.
            if (adapter instanceof LetterPagerAdapter) {
                ((LetterPagerAdapter) adapter).release();
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onDestroyView");
        super.onDestroyView();
    }
    @Override
    public void onDetach() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onResume");
        super.onResume();
        // Portrait is requested on every resume.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(LetterSelectFragment.class.getSimpleName(), "LetterSelectFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        backButton = (Button) view.findViewById(R.id.btn_back);
        closeButton = (Button) view.findViewById(R.id.btn_close);
        indicatorContainer = (ViewGroup) view.findViewById(R.id.page_indicator);
        pager = (ViewPager) view.findViewById(R.id.letter_pager);
        backButton.setOnClickListener(backClickListener);
        closeButton.setOnClickListener(backClickListener);
        pager.addOnPageChangeListener(pageChangeListener);
        // On the first view the task is still PENDING and is executed. On a later view, already
        // loaded pages are shown at once. While the task is still running, its onPostExecute fills
        // the pager of the current view because it reads the field.
        if (loadTask != null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getString(R.string.proccessing));
                progressDialog.show();
            }
            if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
                loadTask.execute();
            } else if (pages != null) {
                pager.setAdapter(new LetterPagerAdapter(getActivity(), 2, pages, itemClickListener));
                addIndicators(pages.size());
            }
        }
    }
}
