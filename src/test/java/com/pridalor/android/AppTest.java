/*
 * Robolectric tests that drive the app the way a user would: launch and permissions, a gallery
 * pick through ImagePicker to the cropper, the ad page's links, brushing and cropping a real PNG,
 * the brush settings, and the back key's cleanup and exit dialog. start() registers MediaProvider
 * before each activity, so MediaStore calls have a provider. SettingsActivity's brush fields are
 * static and shared across tests, so the crop test sets them first.
 */
package com.pridalor.android;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Canvas drawing, SRC_IN and PNG encoding produce real pixels for the crop
 * test to read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /* an 8 by 8 PNG of one colour, #ECEFF1 */
    private static final String PHOTO = "src/main/res/drawable/brushdialogbg.png";
    private final String[] storage = {permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE};

    /* starts an activity in Robolectric, the app's host here, as a device would: with the media provider registered */
    private static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // Registered under "media", the authority MediaStore URIs use, before the activity is
        // created, so even its onCreate can reach the provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static OpenActivity startLauncher() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pridalor.android");
        assertEquals(OpenActivity.class.getName(), launcher.getComponent().getClassName());
        return start(OpenActivity.class, launcher);
    }

    private static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds. The sleep lets a background copy
        // progress, and idle runs what it posted to the main looper; the final assert fails the
        // test on timeout.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void goOffline(Activity activity) {
        for (NetworkInfo network : activity.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Every network is reported as disconnected, so the app's connectivity check sees no
            // connection.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    private static Intent picked(Activity activity, String name, byte[] content) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        // Written to the app's files folder and returned as a file URI, whose last segment keeps
        // the name, such as "photo.png".
        Files.write(file.toPath(), content);
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void startScreen() {
        OpenActivity activity = startLauncher();
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(activity.adUrl, shadowOf(webView).getLastLoadedUrl());
        // The height is 72% of the screen width in integer pixels: a screen 320 pixels wide gives
        // 230.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 72 / 100, webView.getLayoutParams().height);

        goOffline(activity);
        // The offline state carries into a second launch in the same test, which hides the ad
        // view.
        assertEquals(View.GONE, startLauncher().findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void tapAsksForPermissionThenPicksOnce() {
        OpenActivity activity = startLauncher();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnStart).performClick();
        // Without the permission, the tap asks for it instead of opening the gallery.
        assertEquals(permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Granting in the shadow and then calling the callback plays the system's answer; the
        // picker then opens with code 291, which the pick test passes back.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(291, shadow.getNextStartedActivityForResult().requestCode);

        shadow.clearNextStartedActivities();
        // After a second of main-looper time, a tap is accepted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.layoutGallery).performClick();
        activity.findViewById(R.id.layoutGallery).performClick();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void pickedPhotoGoesToCropperUnlessGifOrNoImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        OpenActivity activity = startLauncher();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnStart).performClick();
        byte[] png = Files.readAllBytes(new File(PHOTO).toPath());
        // receiveResult routes the file URI through onActivityResult as the system would; the copy
        // may finish off the main thread, so the test waits with awaitMain.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, picked(activity, "photo.png", png));
        awaitMain(() -> shadow.peekNextStartedActivity() != null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(ImageCropper.class.getName(), crop.getComponent().getClassName());
        // The copy keeps its name and lands in the external cache folder, ImagePicker's fallback.
        assertEquals(new File(activity.getExternalCacheDir(), "photo.png").getPath(), crop.getStringExtra("image"));

        // A .gif file holding a GIF header is refused with a toast.
        activity.onActivityResult(291, Activity.RESULT_OK, picked(activity, "anim.gif", "GIF89a".getBytes()));
        awaitMain(() -> "GIF images are not supported".equals(ShadowToast.getTextOfLatestToast()));
        // A .png name holding text is refused too, so the image check looks at the content, not
        // only at the name.
        activity.onActivityResult(291, Activity.RESULT_OK, picked(activity, "notes.png", "text".getBytes()));
        awaitMain(() -> "The picked file is not an image".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void adLinkOpensInBrowserOnlyOnline() {
        OpenActivity activity = startLauncher();
        WebView webView = activity.findViewById(R.id.webView);
        // true means the WebView does not load the link; an ACTION_VIEW intent for the same URL is
        // started instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ads.example/offer"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://ads.example/offer", view.getDataString());

        goOffline(activity);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ads.example/offer");
        // Offline, the link gives a connection toast.
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brushedPartIsCroppedIntoFolder() throws Exception {
        // These fields are static and shared by all tests, so they are set here: a 100-pixel
        // stroke with sharp edges.
        SettingsActivity.brushSize = 100;
        SettingsActivity.maskFilter = null;
        // PHOTO is passed directly as the "image" path, which skips the pick and the ad.
        ImageCropper cropper = start(ImageCropper.class, new Intent().putExtra("image", PHOTO));

        click(cropper, "Brush");
        Intent settings = shadowOf(cropper).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(cropper.brushColor, settings.getIntExtra("colorValue", 0));

        // Idling lets layout run, so brushView has its size and onSizeChanged has set photoMatrix
        // before the touches.
        shadowOf(Looper.getMainLooper()).idle();
        View brushView = cropper.brushView;
        float y = brushView.getHeight() / 2f;
        // A DOWN then a MOVE make one horizontal stroke across the middle. On a view 320 pixels
        // wide and taller than it is wide, the scale is 40: the stroke spans photo x 2 to 6 at y 4
        // and is 2.5 photo pixels wide, covering pixel (4, 4) but not (0, 0).
        brushView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, brushView.getWidth() / 4f, y, 0));
        brushView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, brushView.getWidth() * 3 / 4f, y, 0));
        click(cropper, "Crop");

        File[] written = new File(Environment.getExternalStorageDirectory(), "bichooser").listFiles();
        assertEquals(written[0].getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap cropped = BitmapFactory.decodeFile(written[0].getPath());
        // Inside the stroke, the photo's own colour comes through unchanged, at full alpha.
        assertEquals(Color.parseColor("#ECEFF1"), cropped.getPixel(4, 4));
        assertEquals(0, Color.alpha(cropped.getPixel(0, 0)));
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void settingsShapeTheBrush() {
        int brushSizeBefore = SettingsActivity.brushSize;
        SettingsActivity settings = start(SettingsActivity.class, new Intent().putExtra("colorValue", Color.GREEN));
        assertEquals(Color.GREEN, settings.brushView.paint.getColor());
        assertEquals(brushSizeBefore, SettingsActivity.brushSize);

        ((SeekBar) settings.findViewById(R.id.seek)).setProgress(20);
        // Moving the bar writes the size at once, before Save: progress 20 gives 22.
        assertEquals(22, SettingsActivity.brushSize);
        settings.findViewById(R.id.soft).performClick();
        // Soft sets a blur filter and hard clears it, as BrushCheckedListener does.
        assertTrue(SettingsActivity.maskFilter instanceof BlurMaskFilter);
        settings.findViewById(R.id.hard).performClick();
        assertNull(SettingsActivity.maskFilter);

        click(settings, "Save");
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backKeyClearsFolderAndAsksToExit() throws Exception {
        OpenActivity activity = startLauncher();
        File folder = new File(activity.imageDirectory);
        folder.mkdirs();
        File cropped = new File(folder, "crop.png");
        cropped.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, cropped.getPath());
        // A media row for the file, stored by MediaProvider, so the cleanup has something to
        // remove.
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(back);
        // A full press and release of back deletes the folder, removes its media rows and shows
        // the dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(folder.exists());
        assertEquals(0, activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to try more?", ((TextView) dialog.findViewById(R.id.pic_reset_txt)).getText().toString());
        TextView yes = (TextView) dialog.findViewById(R.id.pic_dialog_yes);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Calling onKeyDown directly opens the dialog again; No then finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_no).performClick();
        assertTrue(activity.isFinishing());
    }
}
