/*
 * Sets how the bottom pull-to-refresh view looks through the three RefreshableListView callbacks.
 * onViewChanged turns the arrow and switches the prompt between release and pull-up.
 * onViewUpdating replaces the icon with a spinner and loading text. onViewUpdateFinish brings back
 * the idle prompt and icon. Each callback looks up its children by id on the view it is passed, so
 * that view must contain refresh_text and refresh_icon, and also refresh_loading for the last two
 * callbacks; findViewById returns null for a missing id, which these casts and calls do not
 * handle.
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

public final class BottomViewListener
implements RefreshableListView.OnBottomViewChangedListener {
    public final Context context;

    public BottomViewListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onViewChanged(View view, boolean releaseToRefresh) {
        Animation animation;
        TextView textView = (TextView)view.findViewById(R.id.refresh_text);
        ImageView imageView = (ImageView)view.findViewById(R.id.refresh_icon);
        // True loads rotate_up with the release prompt; false loads rotate_down with the pull-up
        // prompt. A fresh Animation is loaded on every change.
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
        // INVISIBLE keeps the spinner's space so the text and icon do not shift when it
        // returns.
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
        // Stops the rotation started in onViewChanged before the icon is hidden behind the
        // spinner.
        imageView.clearAnimation();
        imageView.setVisibility(View.INVISIBLE);
    }
}
