/*
 * Closes OpenActivity's progress dialog before the toast, so a failed copy does not leave the
 * dialog showing.
 */
package unnamed;

import android.widget.Toast;

import com.pridalor.android.OpenActivity;

public class PickFailedRunnable implements Runnable {
    private final OpenActivity openActivity;

    public PickFailedRunnable(OpenActivity openActivity) {
        this.openActivity = openActivity;
    }

    public void run() {
        OpenActivity.dismissProgressDialog(openActivity);
        Toast.makeText(OpenActivity.getContext(openActivity), "Could not pick the photo", Toast.LENGTH_SHORT).show();
    }
}
