/*
 * Does the same as BottomViewListener, call for call: the same view ids, animations and strings
 * for the bottom pull-up view. onViewChanged turns the arrow and picks the release or pull-up
 * prompt. onViewUpdating shows the spinner with loading text and hides the icon.
 * onViewUpdateFinish hides the spinner again and brings back the pull-up prompt and icon. The view
 * passed in must hold refresh_text and refresh_icon, and also refresh_loading for the last two
 * callbacks.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrenor.R;

public final class FooterViewListener
implements RefreshableListView.OnBottomViewChangedListener {
    public final Context context;

    public FooterViewListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onViewChanged(View view, boolean releaseToRefresh) {
        Animation animation;
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        // Release state pairs rotate_up with the release text; otherwise rotate_down pairs with
        // the pull-up text.
        if (releaseToRefresh) {
            animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_up);
            textView.setText(R.string.refresh_release);
        } else {
            textView.setText(R.string.refresh_pull_up);
            animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_down);
        }
        imageView.startAnimation(animation);
    }

    @Override
    public final void onViewUpdateFinish(View view) {
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.refresh_loading);
        textView.setText(R.string.refresh_pull_up);
        progressBar.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onViewUpdating(View view) {
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        ((ProgressBar)view.findViewById(R.id.refresh_loading)).setVisibility(View.VISIBLE);
        textView.setText(R.string.loading);
        // The rotation is cleared first so that the hidden icon does not keep animating under the
        // spinner.
        imageView.clearAnimation();
        imageView.setVisibility(View.INVISIBLE);
    }
}
