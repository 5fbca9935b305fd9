/*
 * Robolectric tests that replace the device media store with VideoStore, registered under the
 * "media" authority. They drive the video chooser, the photo chooser and the album chooser inside
 * a bare FragmentActivity built by startHost. Every check polls with waitFor, which runs the main
 * looper while background work proceeds. The video test checks the grid row and that Send delivers
 * a file with the source's bytes. The photo test reads the preview's arguments for the picked
 * order. The last test goes from a chat room's attach menu through an album and the preview and
 * back to the same room, with online() faking a network with internet access.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.adapter.MediaMenuAdapter;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem;
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewViewPagerFragment;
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

import app.account.MemberManager;
import app.util.CommonUtils2;
import permission.MediaPermissionsUtils;

/**
 * The chat room's album chooser: a video of an album is previewed and Send hands a copy of it to
 * the chat room; photos of an album are picked and go on to the preview in the order picked; Send
 * on the preview of photos picked in a room's album goes back to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChooserTest {

    /** The device's media store: one video and three photos in the album "camera". */
    public static class VideoStore extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; the video test sets it before the
         * provider is queried or opened.
         */
        static File video;
        /**
         * Only the paths are served; their rows get ids 20, 21 and 22 in this order. The ".png"
         * path reports image/png and the others report image/jpeg.
         */
        static final String[] PHOTOS = {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, so a column this provider does not know is
            // still present: 0 in photo rows, null in the video row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // (no bucket asked: the albums)
            if ((args == null || "camera".equals(args[0])) && uri.getPath().contains("/images/")) {
                for (int p = 0; p < PHOTOS.length; p++) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        switch (projection[i]) {
                            case MediaStore.Images.Media._ID: row[i] = 20 + p; break;
                            case MediaStore.Images.Media.DATA: row[i] = PHOTOS[p]; break;
                            case MediaStore.Images.Media.BUCKET_ID: row[i] = "camera"; break;
                            case MediaStore.Images.Media.SIZE: row[i] = 1000; break;
                            case MediaStore.Images.Media.WIDTH: case MediaStore.Images.Media.HEIGHT: row[i] = 100; break;
                            case MediaStore.Images.Media.MIME_TYPE: row[i] = PHOTOS[p].endsWith(".png") ? "image/png" : "image/jpeg"; break;
                            default: row[i] = 0;
                        }
                    }
                    cursor.addRow(row);
                }
            } else if (args != null && "camera".equals(args[0])) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // A duration of 65000 ms is 65 seconds, which the grid shows as "01:05".
                        case MediaStore.Video.Media._ID: row[i] = 7L; break;
                        case MediaStore.Video.Media.DATA: row[i] = video.getAbsolutePath(); break;
                        case MediaStore.Video.Media.BUCKET_ID: row[i] = "camera"; break;
                        case MediaStore.Video.Media.DURATION: row[i] = 65000L; break;
                        case MediaStore.Video.Media.WIDTH: row[i] = 320; break;
                        case MediaStore.Video.Media.HEIGHT: row[i] = 240; break;
                        // The file's length cast to int, 20000 in the video test.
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
                // Every URI opens the same video file read-only, so whatever a chooser copies
                // through the resolver holds that file's bytes.
                return ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports video/mp4, photo URIs included.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no URI, and delete and update change no rows.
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
        // Each byte is its index cast to byte, so values run 0 to 127, then -128 to -1, repeating
        // every 256 bytes; a copy that is cut short or shifted would not match.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        // Kept in the app's files folder; VideoStore hands out its path in the DATA column and its
        // contents through openFile.
        VideoStore.video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(VideoStore.video.toPath(), bytes);
        Robolectric.setupContentProvider(VideoStore.class, "media");
        // The device is online (Send checks it before copying).
        online();

        FragmentActivity activity = startHost();
        VideoChooserFragment chooser = new VideoChooserFragment();
        Bundle args = new Bundle();
        // Bucket "camera" is the only album VideoStore answers with the video.
        args.putString(VideoChooserFragment.BUNDLE_KEY_BUCKET_ID, "camera");
        chooser.setArguments(args);
        List<String> chosen = new ArrayList<>();
        // Send hands over a list of paths, and they collect here.
        chooser.setListener(chosen::addAll);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentArea, chooser, VideoChooserFragment.class.getName()).commitNow();

        // The grid adapter only exists once the media query has returned, and it has to hold
        // exactly the one video.
        waitFor(() -> chooser.getGridAdapter() != null && chooser.getGridAdapter().getItemCount() == 1);
        assertEquals("01:05", chooser.getGridAdapter().getItem(0).getDuration());
        // The item's real path comes from the store's DATA column, the source file itself.
        assertEquals(VideoStore.video.getAbsolutePath(), chooser.getGridAdapter().getItem(0).getRealPath());

        RecyclerView grid = chooser.requireView().findViewById(R.id.photo_grid);
        waitFor(() -> grid.getChildCount() == 1);
        // Tapping the thumbnail opens VideoPreviewFragment, which preview() finds by its tag.
        grid.getChildAt(0).findViewById(R.id.photoImage).performClick();
        // Waiting for the resumed state ensures the preview's view exists before its send button
        // is clicked.
        waitFor(() -> preview(activity) != null && preview(activity).isResumed());

        preview(activity).requireView().findViewById(R.id.sendButton).performClick();
        waitFor(() -> !chosen.isEmpty());

        assertEquals(1, chosen.size());
        // The delivered path must hold the same 20000 bytes as the source.
        assertArrayEquals(bytes, Files.readAllBytes(new File(chosen.get(0)).toPath()));
    }

    @Test
    public void pickedPhotosGoToThePreviewInTheOrderPicked() {
        // as the app's start does
        AppPreferences2.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(VideoStore.class, "media");
        FragmentActivity activity = startHost();
        PhotoChooserFragment chooser = new PhotoChooserFragment();
        Bundle args = new Bundle();
        args.putString(PhotoChooserFragment.BUNDLE_KEY_BUCKET_ID, "camera");
        // The chooser type's values are used as they stand; the test relies only on them allowing
        // two picks.
        args.putParcelable("BUNDLE_KEY_CHOOSE_TYPE", new AlbumChooserType(2, 1, 10, false, false, false, false, true, false));
        chooser.setArguments(args);
        // A listener that does nothing, because this test reads the preview's arguments instead.
        chooser.setListener((items, original, watermark, rate) -> { });
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentArea, chooser, PhotoChooserFragment.class.getName()).commitNow();

        RecyclerView grid = chooser.requireView().findViewById(R.id.photo_grid);
        // Three items, the three photos of "camera".
        waitFor(() -> chooser.getAdapter() != null && chooser.getAdapter().getItemList().size() == 3);
        // The list arrives as a range change on a fixed-size grid, which lays out no new rows by
        // itself; the next layout pass of the screen draws them.
        grid.requestLayout();
        // Each photo needs a laid-out row before pick, since findViewHolderForAdapterPosition has
        // no holder for a position without a view.
        waitFor(() -> grid.getChildCount() >= 3);
        View next = chooser.requireView().findViewById(R.id.btn_next);
        // With nothing picked, Next stays disabled.
        assertFalse(next.isEnabled());

        // Photos are picked out of list order, c.png at position 2 first and then a.jpg at
        // position 0; each wait confirms one pick has registered before the next.
        pick(grid, 2);
        waitFor(() -> chooser.getAdapter().getSelectSize() == 1);
        pick(grid, 0);
        waitFor(() -> chooser.getAdapter().getSelectSize() == 2 && next.isEnabled());
        next.performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PhotoPreviewViewPagerFragment.class.getName()) != null);
        Fragment preview = activity.getSupportFragmentManager().findFragmentByTag(PhotoPreviewViewPagerFragment.class.getName());
        // The preview receives the picked items in its arguments under this key.
        ArrayList<MediaItem> shown = preview.requireArguments().getParcelableArrayList("bundle_key_media_item_list");
        assertEquals(2, shown.size());
        // Picks 2 then 0 give [PHOTOS[2], PHOTOS[0]], not the list order [PHOTOS[0], PHOTOS[2]].
        assertEquals(VideoStore.PHOTOS[2], shown.get(0).getRealPath());
        assertEquals(VideoStore.PHOTOS[0], shown.get(1).getRealPath());
    }

    @Test
    public void photosSentFromTheRoomsAlbumLeaveTheUserInTheRoom() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences2.init(context);
        // The signed-in user's id, set before the chat is opened.
        AppPreferences2.setUserId("10000000");
        // Stores Amy as a member under 10000001, the id the chat is opened with below; the other
        // arguments are taken as they stand.
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        Robolectric.setupContentProvider(VideoStore.class, "media");
        // Grants the photo-selection permissions the app asks for, as a user would already have
        // done.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MediaPermissionsUtils.getSelectPhotoPermission());
        online();
        FragmentActivity activity = startHost();
        FragmentManager fm = activity.getSupportFragmentManager();
        // the chat with Amy, as her page opens it
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "10000001");
        CommonUtils2.showFragmentByClass(fm, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
        // Waiting on hasLoadedState keeps the attach button from being used before the room has
        // loaded.
        waitFor(() -> fm.findFragmentById(R.id.fragmentArea) instanceof ChatRoomFragment
                && ((ChatRoomFragment) fm.findFragmentById(R.id.fragmentArea)).hasLoadedState);
        ChatRoomFragment chat = (ChatRoomFragment) fm.findFragmentById(R.id.fragmentArea);
        chat.binding.bottomBar.btnAttach.performClick();
        RecyclerView menu = chat.binding.keyPadLayout.bottomContainer.findViewById(R.id.mediaMenuView);
        MediaMenuAdapter items = (MediaMenuAdapter) menu.getAdapter();
        // Each position gets a fresh holder bound to it, so every label can be read without the
        // menu being laid out. Only the holder whose label is choose_Photo is clicked.
        for (int i = 0; i < items.getItemCount(); i++) {
            MediaMenuAdapter.ViewHolder holder = items.onCreateViewHolder(menu, 0);
            items.onBindViewHolder(holder, i);
            if (chat.getString(R.string.choose_Photo).contentEquals(holder.getBinding().functionTextView.getText())) {
                holder.itemView.performClick();
            }
        }

        // Choosing photos replaces the room in fragmentArea with the album chooser.
        waitFor(() -> fm.findFragmentById(R.id.fragmentArea) instanceof AlbumChooserFragment);
        GridView albums = fm.findFragmentById(R.id.fragmentArea).requireView().findViewById(R.id.gvAlbum);
        // A single album, "camera", comes from the photo rows; the video query adds none.
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        // The click goes to album 0 through a view freshly made by the adapter, with an id of 0.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        waitFor(() -> fm.findFragmentById(R.id.fragmentArea) instanceof PhotoChooserFragment);
        PhotoChooserFragment chooser = (PhotoChooserFragment) fm.findFragmentById(R.id.fragmentArea);
        RecyclerView grid = chooser.requireView().findViewById(R.id.photo_grid);
        waitFor(() -> chooser.getAdapter() != null && chooser.getAdapter().getItemList().size() == 3);
        grid.requestLayout();
        waitFor(() -> grid.getChildCount() >= 3);
        pick(grid, 0);
        waitFor(() -> chooser.getAdapter().getSelectSize() == 1);
        pick(grid, 1);
        waitFor(() -> chooser.getAdapter().getSelectSize() == 2);
        chooser.requireView().findViewById(R.id.btn_next).performClick();
        waitFor(() -> fm.findFragmentById(R.id.fragmentArea) instanceof PhotoPreviewViewPagerFragment);
        // Send on the photo preview.
        fm.findFragmentById(R.id.fragmentArea).requireView().findViewById(R.id.sendButton).performClick();

        // Compared by identity: the same chat fragment instance has to be back in the area, not a
        // new one.
        waitFor(() -> fm.findFragmentById(R.id.fragmentArea) == chat);
    }

    /** Ticks the check box of the photo at the position, a moment after the last one. */
    private static void pick(RecyclerView grid, int position) {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // This would throw NullPointerException if the position had no laid-out holder, so callers
        // wait for the rows first.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkboxText).performClick();
    }

    private static Fragment preview(FragmentActivity activity) {
        // Null until the video preview has been added under its class name as tag.
        return activity.getSupportFragmentManager().findFragmentByTag(VideoPreviewFragment.class.getName());
    }

    private static void online() {
        // Replaces the capabilities of the current active network with a set holding only
        // NET_CAPABILITY_INTERNET.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    private static FragmentActivity startHost() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The theme is set before create so that the app's views inflate with the attributes they
        // expect.
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        // This FrameLayout, given the id fragmentArea, is the container every fragment in these
        // tests is added to.
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        // Driven to resumed and visible, so commitNow and clicks work and views get laid out.
        controller.start().resume().visible();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    private static void waitFor(BooleanSupplier condition) {
        // Each round advances the main looper by 20 ms and then sleeps 20 ms of real time so
        // background threads can run; an unmet condition fails after 10 seconds, which is at most
        // about 500 rounds.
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
