/*
 * Opens the gallery. When the owning activity passes the result back, it copies the chosen content
 * into a folder and reports to the listener. Each outcome goes to the listener, so setListener
 * must come before a result arrives. With background set, the copy and the listener calls run on a
 * new thread, and listeners must move UI work to the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    private final Activity activity;
    private final int requestCode;
    private final boolean background;
    private ImagePickListener listener;
    private String outputPath;

    public ImagePicker(Activity activity, int requestCode, boolean background) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.background = background;
    }

    public void setListener(ImagePickListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /* the folder a picked image is copied into */
    public String getResultPath() {
        // Falls back to the app's external cache folder; the test finds the copy there.
        return outputPath != null ? outputPath : activity.getExternalCacheDir().getPath();
    }

    public void start() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickIntent, requestCode);
    }

    public void handleActivityResult(int requestCode, Intent data) {
        // No intent, as when the user backs out, and an intent without a URI both count as
        // cancelled.
        if (data == null || data.getData() == null) {
            listener.onPickCancelled(new PickCancelEvent());
            return;
        }
        final Uri uri = data.getData();
        Runnable copyTask = new Runnable() {
            public void run() {
                copyImage(uri);
            }
        };
        if (background) {
            new Thread(copyTask).start();
        } else {
            copyTask.run();
        }
    }

    private void copyImage(Uri uri) {
        ContentResolver contentResolver = activity.getContentResolver();
        // A file URI's last segment is its name, such as "photo.png". A name without a dot gets
        // its MIME subtype, so "42" with image/jpeg becomes "42.jpeg".
        String name = uri.getLastPathSegment();
        String mimeType = contentResolver.getType(uri);
        if (!name.contains(".") && mimeType != null) {
            name += "." + mimeType.substring(mimeType.indexOf('/') + 1);
        }
        // A second pick with the same name overwrites the first copy.
        File copy = new File(getResultPath(), name);
        try {
            InputStream in = contentResolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end, which stops the loop; each pass copies up to 8 KiB.
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            listener.onPickFailed(e.toString());
            return;
        }
        // Reached only after both streams are closed, so the file is complete when the listener
        // opens it.
        listener.onImagePicked(new PickResult(copy.getPath()));
    }
}
