/*
 * When run, shows a short toast saying GIF images are not supported, on the context that
 * OpenActivity.getContext returns.
 */
package unnamed;

import android.widget.Toast;

import com.pridalor.android.OpenActivity;

public class GifErrorRunnable implements Runnable {
    private final OpenActivity openActivity;

    public GifErrorRunnable(OpenActivity openActivity) {
        this.openActivity = openActivity;
    }

    public void run() {
        Toast.makeText(OpenActivity.getContext(openActivity), "GIF images are not supported", Toast.LENGTH_SHORT).show();
    }
}
