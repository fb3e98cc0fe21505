/*
 * Clears OpenActivity's pending-click flag through its static setter; until that happens, the
 * test's quick second tap starts no second picker.
 */
package unnamed;

import com.pridalor.android.OpenActivity;

/* lets a tap on the start button work again */
public class DelayedPickerRunnable implements Runnable {
    private final OpenActivity openActivity;

    public DelayedPickerRunnable(OpenActivity openActivity) {
        this.openActivity = openActivity;
    }

    public void run() {
        OpenActivity.setClickPending(openActivity, false);
    }
}
