/*
 * Plays a sticker animation frame by frame on this image view by handing a filtered frame list to
 * a StickerAnimationController and starting it through the controller's animation handler.
 * playAnimation drops null and -99 items, creates the controller once per view (sized from a
 * dimension resource) or stops the current run, then sets the listener and frames, clears the
 * bitmap cache under the controller's lock, marks it running, calls onStart and posts the start
 * message. stopPlayAnimationAndRelease only calls the controller's release and keeps the
 * controller for reuse. releaseAll also quits its thread, clears both handlers and drops it, so
 * the next play builds a new controller.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LruCache;

import com.talrenor.R;

import sticker.StickerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerImageView extends AppCompatImageView {
    /**
     * Created lazily by playAnimation and reset to null by releaseAll; isAnimationPlaying reads
     * its running flag.
     */
    public StickerAnimationController animator;
    public Bitmap currentBitmap;

    public interface OnAnimationPlayStateListener {
        void onStart(StickerImageView img);

        void onEnd(StickerImageView img);
    }

    public StickerImageView(Context context) {
        super(context);
    }

    public StickerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * False when no controller exists, which includes the state after releaseAll.
     */
    public boolean isAnimationPlaying() {
        return animator != null && animator.running;
    }

    public void playAnimation(String originalName, List<StickerItem> stickers) {
        playAnimation(originalName, stickers, null);
    }

    public void playAnimation(String originalName, List<StickerItem> stickers, OnAnimationPlayStateListener playStateListener) {
        // A null or empty list returns at once and leaves any animation already running untouched.
        if (stickers != null && stickers.size() != 0) {
            ArrayList<StickerItem> frames = new ArrayList();
            Iterator stickerIterator = stickers.iterator();

            while(stickerIterator.hasNext()) {
                StickerItem item = (StickerItem)stickerIterator.next();
                if (item != null) {
                    // items with inner order -99 are not played
                    if (item.innerOrder != -99) {
                        frames.add(item);
                    }
                }
            }

            try {
                int size = this.getContext().getResources().getDimensionPixelOffset(R.dimen.sticker_resolution);
                // On later calls the existing controller is released first, so the new frame list
                // replaces the old run.
                if (this.animator == null) {
                    this.animator = new StickerAnimationController(this, size);
                } else {
                    this.stopPlayAnimationAndRelease();
                }

                StickerAnimationController controller = this.animator;
                // If every item was null or filtered out, the earlier run is still stopped, but
                // nothing new starts and onStart is not called.
                if (frames.size() > 0) {
                    controller.playStateListener = playStateListener;
                    controller.frames = frames;
                    // Eviction happens while holding the controller's monitor, so bitmaps cached
                    // for the previous frame list are removed before the new frames play.
                    synchronized (controller) {
                        LruCache cache = controller.bitmapCache;
                        if (cache != null) {
                            cache.evictAll();
                        }
                    }
                    // Running is set before onStart, so a listener that calls isAnimationPlaying
                    // sees true.
                    controller.running = true;
                    if (playStateListener != null) {
                        playStateListener.onStart(controller.imageView);
                    }
                    Handler handler = controller.animationHandler;
                    if (handler != null) {
                        // message 2 starts frame playback on the animation thread
                        Message message = Message.obtain(handler, 2, 0, 0);
                        controller.animationHandler.sendMessageDelayed(message, 0L);
                    }
                }
            } catch (Exception e) {
                // playback errors are ignored
            }

        }
    }

    public void stopPlayAnimationAndRelease() {
        if (this.animator != null) {
            this.animator.release();
        }

    }

    /**
     * Unlike stopPlayAnimationAndRelease, this also tears down the controller's thread and
     * handlers; removeCallbacksAndMessages(null) drops every pending message and callback.
     */
    public void releaseAll() {
        if (this.animator != null) {
            this.animator.release();

            try {
                if (this.animator.animationThread != null) {
                    this.animator.animationThread.quit();
                    this.animator.animationThread = null;
                }

                if (this.animator.animationHandler != null) {
                    this.animator.animationHandler.removeCallbacksAndMessages((Object)null);
                    this.animator.animationHandler = null;
                }

                if (this.animator.frameHandler != null) {
                    this.animator.frameHandler.removeCallbacksAndMessages((Object)null);
                    this.animator.frameHandler = null;
                }
            } catch (Exception e) {
                // errors while releasing are ignored
            }

            // A later playAnimation call creates a fresh controller.
            this.animator = null;
        }

    }

    /**
     * This goes through setImageDrawable, so animation frames do not change currentBitmap.
     */
    public void setAnimationBitmap(Bitmap bitmap) {
        setImageDrawable(new BitmapBackedDrawable(bitmap));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Holds the bitmap last set through this method only.
        this.currentBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

}
