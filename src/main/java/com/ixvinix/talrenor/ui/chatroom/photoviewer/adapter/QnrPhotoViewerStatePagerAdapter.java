/*
 * Supplies the photo pages for a ViewPager2. Each position becomes a QnrPhotoViewerFragment whose
 * arguments carry that position's url and file name, plus the shared transaction id.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.QnrPhotoViewerFragment;

import java.util.List;

public class QnrPhotoViewerStatePagerAdapter extends FragmentStateAdapter {
   public final String txId;
   /**
    * urls and filenames are read by the same index, so filenames needs at least as many entries as
    * urls.
    */
   public final List urls;
   public final List filenames;

   public QnrPhotoViewerStatePagerAdapter(Fragment fragment, String txId, List<String> urls, List<String> filenames) {
      super(fragment);
      this.txId = txId;
      this.urls = urls;
      this.filenames = filenames;
   }

   @Override
   @NonNull
   public Fragment createFragment(int position) {
      // A position past the end of either list throws here.
      String url = (String)this.urls.get(position);
      String filename = (String)this.filenames.get(position);
      Bundle bundle = new Bundle();
      // These keys match the BUNDLE_KEY constants that QnrPhotoViewerFragment reads in onCreate.
      bundle.putString("url", url);
      bundle.putString("txId", this.txId);
      bundle.putString("filename", filename);
      QnrPhotoViewerFragment fragment = new QnrPhotoViewerFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public int getItemCount() {
      // The page count comes from urls alone.
      return this.urls.size();
   }
}
