/*
 * Chooses the call by the SDK level passed in, without checking the device. From KitKat on it uses
 * MediaScannerConnection.scanFile with no MIME type and no callback; below that it sends the
 * scan-file broadcast with a file URI.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/* has the system's media scanner look at a path, so that the gallery follows the file */
public class MediaScanner {
    public void scanFile(Context context, String path, int sdkVersion) {
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
