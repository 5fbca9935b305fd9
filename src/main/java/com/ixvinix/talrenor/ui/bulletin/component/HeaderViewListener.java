/*
 * The header counterpart of the bottom listeners, driving the pull-down refresh view.
 * onViewChanged swaps the arrow animation and chooses between the release and pull-down prompts.
 * onViewUpdating shows the spinner with the updating text and hides the icon. onViewUpdateFinish
 * restores the pull-down prompt and icon. It differs from the bottom listeners only in its
 * strings: pull_down instead of pull_up, and updating instead of loading. Every callback finds
 * refresh_text and refresh_icon by id on the given view, and the last two also need
 * refresh_loading.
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

public final class HeaderViewListener
implements RefreshableListView.OnHeaderViewChangedListener {
    public final Context context;

    public HeaderViewListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onViewChanged(View view, boolean releaseToRefresh) {
        Animation animation;
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        // Release state loads rotate_up and the release text; otherwise rotate_down and the
        // pull-down text.
        if (releaseToRefresh) {
            animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_up);
            textView.setText(R.string.refresh_release);
        } else {
            textView.setText(R.string.refresh_pull_down);
            animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_down);
        }
        imageView.startAnimation(animation);
    }

    @Override
    public final void onViewUpdateFinish(View view) {
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.refresh_loading);
        textView.setText(R.string.refresh_pull_down);
        // The spinner hides while keeping its layout space, so the header does not jump.
        progressBar.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onViewUpdating(View view) {
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        ((ProgressBar)view.findViewById(R.id.refresh_loading)).setVisibility(View.VISIBLE);
        // The header shows the updating string here, where the bottom listeners show loading.
        textView.setText(R.string.updating);
        // Clearing the animation started in onViewChanged comes before hiding the icon.
        imageView.clearAnimation();
        imageView.setVisibility(View.INVISIBLE);
    }
}
