/*
 * When run, shows a short toast that the picked photo has no path, on the context
 * OpenActivity.getContext returns.
 */
package unnamed;

import android.widget.Toast;

import com.pridalor.android.OpenActivity;

public class NullPathRunnable implements Runnable {
    private final OpenActivity openActivity;

    public NullPathRunnable(OpenActivity openActivity) {
        this.openActivity = openActivity;
    }

    public void run() {
        Toast.makeText(OpenActivity.getContext(openActivity), "The picked photo has no path", Toast.LENGTH_SHORT).show();
    }
}
