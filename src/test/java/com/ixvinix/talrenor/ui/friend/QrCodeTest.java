/*
 * Robolectric tests, drawing with native graphics, that open the friend tab's QR code screens
 * against a local server, which answers each request path from its `replies` map and records the
 * paths it was asked for. Each test puts a reply in place, opens the friend tab, swaps a fragment
 * into `R.id.fragmentArea`, lets the main thread settle, then polls view-model state or the
 * fragment shown until the expected result appears. `decode` reads a produced bitmap back with
 * zxing, so the drawn code itself is checked and not just the string the view model holds. `node`
 * searches the Compose semantics tree so the save test can press a button and find a text by its
 * string.
 */
package com.ixvinix.talrenor.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import app.util.CommonUtils2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel;
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The own QR code, made from the profile url the server gives and drawn with zxing, and a scanned
 * member code (fed to the scanner's result path in place of camera frames) opening that member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    /**
     * One value serves as the server's `content`, the text expected from the view model and the
     * decoded bitmap, and the scanned url.
     */
    private static final String PROFILE_URL = "https://member.talrenor.invalid/member/AB12";
    private Context context;

    @Before
    public void setUp() {
        // The application context is kept in a field so `tearDown` can reset the same context.
        context = RuntimeEnvironment.getApplication();
        // Signing in again after `reset` means each test starts signed in, even if `reset` drops
        // what the first sign-in set up.
        FriendTestSupport.signIn(context);
        FriendTestSupport.reset(context);
        FriendTestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        // Resetting after each test keeps stored friends and sign-in state from carrying into the
        // next test.
        FriendTestSupport.reset(context);
    }

    /** Reads the code as a scanner would: light modules on a dark ground, with a quiet zone around. */
    private static String decode(Bitmap bitmap) throws Exception {
        // `m` is a 32-pixel margin added on every side, so a 200×200 bitmap becomes a 264×264
        // luminance array.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int m = 32;
        int[] pixels = new int[(w + 2 * m) * (h + 2 * m)];
        // The whole padded array starts white, so the margin acts as the quiet zone the reader
        // needs around the finder patterns.
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = bitmap.getPixel(x, y);
                // Brightness is the plain average of red, green and blue, ignoring alpha; opaque
                // white gives (255+255+255)/3 = 255.
                int light = (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF)) / 3;
                // Colours are inverted: a pixel brighter than 200 becomes black and all others
                // white, so light modules reach zxing as the dark ones it expects. Source pixel
                // (x, y) lands at `(y+32)*(w+64) + x+32`, so (0,0) in a 200-wide bitmap goes to
                // index 32*264+32 = 8480.
                pixels[(y + m) * (w + 2 * m) + x + m] = light > 200 ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // `TRY_HARDER` has zxing spend more effort locating the code; a failed read throws, and
        // the exception fails the calling test.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * m, h + 2 * m, pixels))), hints).getText();
    }

    @Test
    public void myQrCodeHoldsTheProfileUrlTheServerGives() throws Exception {
        // try-with-resources closes the local server even when an assertion fails.
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer()) {
            // A `cause` of "00" together with `content` is the reply the QR code screen turns into
            // the profile url to encode.
            server.replies.put("member/qrcode", "{\"cause\":\"00\",\"content\":\"" + PROFILE_URL + "\"}");
            MessagePlus activity = FriendTestSupport.openFriendTab();
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    ProfileQRCodeFragment.class, R.id.fragmentArea, null);
            FriendTestSupport.idle();
            ProfileQRCodeFragment fragment = FriendTestSupport.shown(activity, ProfileQRCodeFragment.class);
            assertNotNull(fragment);
            // Loading is asynchronous, so the test polls until the state flow holds `HasQRCode`
            // before reading it.
            FriendTestSupport.waitFor(() -> fragment.getVm().getQrCodeFlow().getValue()
                    instanceof ProfileQRCodeViewModel.QRCodeState.HasQRCode);
            ProfileQRCodeViewModel.QRCodeState state = fragment.getVm().getQrCodeFlow().getValue();
            assertEquals(PROFILE_URL, state.getText());
            // Decoding the rendered bitmap proves zxing encoded exactly the server's url.
            assertEquals(PROFILE_URL, decode(state.getQrCode()));
        }
    }

    /** The node of the QR code screen that shows text, or null. */
    private static SemanticsNode node(ProfileQRCodeFragment fragment, String text) {
        // The fragment's root is a `ViewGroup` whose first child is the Compose host; casting it
        // to `ViewRootForTest` gives access to its semantics tree.
        ViewRootForTest root = (ViewRootForTest) ((ViewGroup) fragment.requireView()).getChildAt(0);
        Deque<SemanticsNode> nodes = new ArrayDeque<>(List.of(root.getSemanticsOwner().getRootSemanticsNode()));
        // `pop` takes from the front and `addAll` appends at the back, so nodes are searched
        // breadth first and the shallowest match wins.
        while (!nodes.isEmpty()) {
            SemanticsNode node = nodes.pop();
            // Nodes with no text property give null here and are skipped; a node can carry several
            // text strings, and any exact match counts.
            List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (texts != null && texts.stream().anyMatch(t -> t.getText().equals(text))) {
                return node;
            }
            nodes.addAll(node.getChildren());
        }
        // No node anywhere in the tree shows the text.
        return null;
    }

    @Test
    public void saveStoresMyQrCodeAndSaysSo() throws Exception {
        // What Android 13 and later grant for saving pictures; the old storage pair is not granted there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer()) {
            // The save test needs the same server reply as the first test so the screen has a code
            // to save.
            server.replies.put("member/qrcode", "{\"cause\":\"00\",\"content\":\"" + PROFILE_URL + "\"}");
            MessagePlus activity = FriendTestSupport.openFriendTab();
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    ProfileQRCodeFragment.class, R.id.fragmentArea, null);
            FriendTestSupport.idle();
            ProfileQRCodeFragment fragment = FriendTestSupport.shown(activity, ProfileQRCodeFragment.class);
            FriendTestSupport.waitFor(() -> fragment.getVm().getQrCodeFlow().getValue()
                    instanceof ProfileQRCodeViewModel.QRCodeState.HasQRCode);
            // The frame that shows the screen (Robolectric draws none itself).
            View view = fragment.requireView();
            // The drawing goes to a throwaway bitmap; only the side effect of a drawn frame
            // matters.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
            // The save button is found by its label and its click action is run directly; if the
            // label is not on screen, `node` returns null and the test fails with a
            // NullPointerException.
            node(fragment, context.getString(R.string.save_qr_code)).getConfig()
                    .get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            // Saving runs asynchronously, so the test polls until the success text appears on the
            // screen.
            FriendTestSupport.waitFor(() -> node(fragment, context.getString(R.string.save_my_qr_code_success)) != null);
            // The view model's save state must agree with the message shown.
            assertTrue(fragment.getVm().getQrCodeSaveState().getValue().isSuccess());
        }
    }

    @Test
    public void aScannedMemberCodeOpensThatMembersPages() throws Exception {
        try (FriendTestSupport.LocalServer server = new FriendTestSupport.LocalServer()) {
            // With a `userId` instead of `content`, the reply tells the scanner which member the
            // scanned url belongs to.
            server.replies.put("member/qrcode", "{\"cause\":\"00\",\"userId\":\"20000001\"}");
            // The member is stored as a friend first, so the scanner can open that member's pages.
            FriendTestSupport.friend(context, "20000001", "Alice");
            MessagePlus activity = FriendTestSupport.openFriendTab();
            CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(),
                    QrCodeScannerFragment.class, R.id.fragmentArea, null);
            FriendTestSupport.idle();
            QrCodeScannerFragment scanner = FriendTestSupport.shown(activity, QrCodeScannerFragment.class);
            assertNotNull(scanner);
            // What the analyzer hands on for a decoded url.
            scanner.getVm().handleUri(Uri.parse(PROFILE_URL));
            // The pager fragment appears only after the server reply is handled, hence the
            // polling.
            FriendTestSupport.waitFor(() -> FriendTestSupport.shown(activity, AllInOnePagerFragment.class) != null);
            AllInOnePagerFragment pages = FriendTestSupport.shown(activity, AllInOnePagerFragment.class);
            // The pages opened are for the user id the server returned, not for anything taken
            // from the url text.
            assertEquals("20000001", pages.getArguments().getString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID));
            // The scanned url was resolved through the server's `member/qrcode` path.
            assertTrue(server.paths.stream().anyMatch(path -> path.endsWith("member/qrcode")));
        }
    }
}
