/*
 * When run, shows a short toast that the pick is not an image; the pick test sees it for a .png
 * name holding text.
 */
package unnamed;

import android.widget.Toast;

import com.pridalor.android.OpenActivity;

public class InvalidImageRunnable implements Runnable {
    private final OpenActivity openActivity;

    public InvalidImageRunnable(OpenActivity openActivity) {
        this.openActivity = openActivity;
    }

    public void run() {
        Toast.makeText(OpenActivity.getContext(openActivity), "The picked file is not an image", Toast.LENGTH_SHORT).show();
    }
}
