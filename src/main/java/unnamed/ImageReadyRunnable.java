/*
 * Holds the copied image's path until run, then hands it to OpenActivity.showAdThenCrop.
 */
package unnamed;

import com.pridalor.android.OpenActivity;

public class ImageReadyRunnable implements Runnable {
    private final OpenActivity openActivity;
    private final String path;

    public ImageReadyRunnable(OpenActivity openActivity, String path) {
        this.openActivity = openActivity;
        this.path = path;
    }

    public void run() {
        OpenActivity.showAdThenCrop(openActivity, path);
    }
}
