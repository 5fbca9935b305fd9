package com.ixvinix.talrenor.ui.chatroom.photochooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Sending a video from an album, as the chat room's photo chooser does it: the album's videos in
 * the grid, the tapped one in the preview, and Send handing a copy of it to the chat room.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChooserTest {

    /** The device's media store with one video in the album "camera". */
    public static class VideoStore extends ContentProvider {
        static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (args != null && "camera".equals(args[0])) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Video.Media._ID: row[i] = 7L; break;
                        case MediaStore.Video.Media.DATA: row[i] = video.getAbsolutePath(); break;
                        case MediaStore.Video.Media.BUCKET_ID: row[i] = "camera"; break;
                        case MediaStore.Video.Media.DURATION: row[i] = 65000L; break;
                        case MediaStore.Video.Media.WIDTH: row[i] = 320; break;
                        case MediaStore.Video.Media.HEIGHT: row[i] = 240; break;
                        case MediaStore.Video.Media.SIZE: row[i] = (int) video.length(); break;
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theTappedVideoIsCopiedAndHandedToTheChatRoom() throws Exception {
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        VideoStore.video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(VideoStore.video.toPath(), bytes);
        Robolectric.setupContentProvider(VideoStore.class, "media");
        // The device is online (Send checks it before copying).
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        FragmentActivity activity = startHost();
        VideoChooserFragment chooser = new VideoChooserFragment();
        Bundle args = new Bundle();
        args.putString(VideoChooserFragment.BUNDLE_KEY_BUCKET_ID, "camera");
        chooser.setArguments(args);
        List<String> chosen = new ArrayList<>();
        chooser.setListener(chosen::addAll);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentArea, chooser, VideoChooserFragment.class.getName()).commitNow();

        waitFor(() -> chooser.getGridAdapter() != null && chooser.getGridAdapter().getItemCount() == 1);
        assertEquals("01:05", chooser.getGridAdapter().getItem(0).getDuration());
        assertEquals(VideoStore.video.getAbsolutePath(), chooser.getGridAdapter().getItem(0).getRealPath());

        RecyclerView grid = chooser.requireView().findViewById(R.id.photo_grid);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.photoImage).performClick();
        waitFor(() -> preview(activity) != null && preview(activity).isResumed());

        preview(activity).requireView().findViewById(R.id.sendButton).performClick();
        waitFor(() -> !chosen.isEmpty());

        assertEquals(1, chosen.size());
        assertArrayEquals(bytes, Files.readAllBytes(new File(chosen.get(0)).toPath()));
    }

    private static Fragment preview(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(VideoPreviewFragment.class.getName());
    }

    private static FragmentActivity startHost() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
