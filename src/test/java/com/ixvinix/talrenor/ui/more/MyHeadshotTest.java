package com.ixvinix.talrenor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;

import files.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My head shot: a picture chosen from the gallery is cropped on the crop page and saved as my small and large head shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyHeadshotTest {

    @Test
    public void aChosenPictureIsCroppedAndSavedAsMyHeadshot() throws Exception {
        try (MyProfileSupport app = new MyProfileSupport()) {
            shadowOf((android.app.Application) app.context).grantPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
            File picture = galleryPicture("picked.png", Color.BLUE);
            ProfileFragment profile = app.openProfile();

            // The head shot offers: take a picture, choose one, restore the default.
            profile.getBinding().profileHeadShotImageView.performClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            menu.getListView().performItemClick(null, 1, 1);
            MyProfileSupport.idle();
            ShadowActivity.IntentForResult pick = shadowOf(app.activity).getNextStartedActivityForResult();
            assertNotNull(pick);
            // The gallery answers with the picture.
            shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            PhotoCropFragment crop = app.await(PhotoCropFragment.class);
            MyProfileSupport.waitFor(() -> crop.getBinding().cropImageView.getCroppedImage() != null);
            crop.getBinding().cropButton.performClick();

            File small = new File(FileUtils.getSmallHeadshotPath(app.context, MyProfileSupport.ME));
            File large = new File(FileUtils.getLargeHeadshotPath(app.context, MyProfileSupport.ME));
            MyProfileSupport.waitFor(() -> small.length() > 0 && large.length() > 0);
            assertTrue(app.shown(ProfileFragment.class) != null);
            // Both are made from the one cropped picture: 160 and 960 pixels wide.
            assertEquals(160, android.graphics.BitmapFactory.decodeFile(small.getPath()).getWidth());
            assertEquals(960, android.graphics.BitmapFactory.decodeFile(large.getPath()).getWidth());
        }
    }

    /**
     * A 400 x 300 picture of one colour in the gallery's shared pictures folder (the app's own cache
     * is emptied by the housekeeping that the chat login starts).
     */
    public static File galleryPicture(String name, int color) throws IOException {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }
}
