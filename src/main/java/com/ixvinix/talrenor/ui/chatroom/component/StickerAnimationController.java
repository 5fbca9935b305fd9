/*
 * Owns the thread, handlers and frame cache behind a sticker view's animation. Construction starts
 * a thread named animation_thread whose looper drives the animation handler, and it also creates a
 * separate frame handler. release stops playback, drops pending messages on both handlers, empties
 * the cache and puts the view's last bitmap back as its image.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;

import app.messaging.MessageDispatchHandler;

import com.ixvinix.talrenor.global.component.BitmapLruCache;

import java.util.ArrayList;

public final class StickerAnimationController {
    public final StickerImageView imageView;
    public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public final BitmapLruCache bitmapCache;
    public HandlerThread animationThread = new HandlerThread("animation_thread");
    public MessageDispatchHandler animationHandler;
    public WeakRefMessageHandler frameHandler;
    public ArrayList frames = null;
    public boolean running = false;
    public StickerImageView.OnAnimationPlayStateListener playStateListener = null;

    public StickerAnimationController(StickerImageView stickerImageView, int i) {
        this.imageView = stickerImageView;
        // Capacity is the argument squared times 8, so 100 gives 80000.
        this.bitmapCache = new BitmapLruCache(i * i * 8, 4);
        this.animationThread.start();
        // The looper only exists once the thread has been started
        this.animationHandler = new MessageDispatchHandler(this, this.animationThread.getLooper(), 2);
        this.frameHandler = new WeakRefMessageHandler(this);
    }

    public final void release() {
        this.running = false;
        WeakRefMessageHandler weakRefMessageHandler = this.frameHandler;
        if (weakRefMessageHandler != null) {
            weakRefMessageHandler.removeMessages(0);
        }
        MessageDispatchHandler messageDispatchHandler = this.animationHandler;
        if (messageDispatchHandler != null) {
            // A null token removes every callback and message queued on the animation thread.
            messageDispatchHandler.removeCallbacksAndMessages(null);
        }
        // The cache is emptied while holding this controller's lock.
        synchronized (this) {
            BitmapLruCache bitmapLruCache = this.bitmapCache;
            if (bitmapLruCache != null) {
                bitmapLruCache.evictAll();
            }
        }
        StickerImageView stickerImageView = this.imageView;
        Bitmap bitmap = stickerImageView.currentBitmap;
        // The field is cleared first. A bitmap that is still usable then becomes the view's image,
        // so the last frame stays on screen.
        stickerImageView.currentBitmap = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        stickerImageView.setImageBitmap(bitmap);
    }
}
