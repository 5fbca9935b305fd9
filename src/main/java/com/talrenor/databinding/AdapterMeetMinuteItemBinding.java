/*
 * Wraps the adapter_meet_minute_item layout: a root ConstraintLayout, two image buttons and four
 * text views, each kept in a final field. inflate creates the tree and hands the root to bind.
 * bind resolves all six children by id in a fixed order and throws on the first one missing. With
 * the constructor private, every instance comes from bind and holds only found views.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrenor.R;


public final class AdapterMeetMinuteItemBinding implements ViewBinding {
  /**
   * Private, so callers get the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibDownload;

  @NonNull
  public final ImageButton ibMeetExport;

  @NonNull
  public final TextView tvDownloadTime;

  @NonNull
  public final TextView tvMember;

  @NonNull
  public final TextView tvRecordFile;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so bind, which checks every lookup first, is the only caller.
   */
  private AdapterMeetMinuteItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibDownload, @NonNull ImageButton ibMeetExport, @NonNull TextView tvDownloadTime, @NonNull TextView tvMember, @NonNull TextView tvRecordFile, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ibDownload = ibDownload;
    this.ibMeetExport = ibMeetExport;
    this.tvDownloadTime = tvDownloadTime;
    this.tvMember = tvMember;
    this.tvRecordFile = tvRecordFile;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMeetMinuteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMeetMinuteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only feeds layout params to the inflater. Attaching is done separately below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_meet_minute_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMeetMinuteItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the child being looked up, so on a break it names the first missing one.
    missingId: {
      id = R.id.ibDownload;
      ImageButton ibDownload = ViewBindings.findChildViewById(rootView, id);
      if (ibDownload == null) {
        break missingId;
      }

      id = R.id.ibMeetExport;
      ImageButton ibMeetExport = ViewBindings.findChildViewById(rootView, id);
      if (ibMeetExport == null) {
        break missingId;
      }

      id = R.id.tvDownloadTime;
      TextView tvDownloadTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTime == null) {
        break missingId;
      }

      id = R.id.tvMember;
      TextView tvMember = ViewBindings.findChildViewById(rootView, id);
      if (tvMember == null) {
        break missingId;
      }

      id = R.id.tvRecordFile;
      TextView tvRecordFile = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordFile == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // All six lookups succeeded. The cast requires the layout's root to be a ConstraintLayout.
      return new AdapterMeetMinuteItemBinding((ConstraintLayout) rootView, ibDownload, ibMeetExport, tvDownloadTime, tvMember, tvRecordFile, tvTime);
    }
    // With the order ibDownload, ibMeetExport, tvDownloadTime, tvMember, tvRecordFile, tvTime, a
    // layout lacking both tvMember and tvTime reports tvMember, since the search stops at the
    // fourth lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
