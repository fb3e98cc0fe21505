/*
 * Dismisses the dialog before finishing OpenActivity, so no dialog stays showing over the
 * finishing activity; the test expects this of the exit dialog's No.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.pridalor.android.OpenActivity;

public class ExitDialogListener implements View.OnClickListener {
    private final OpenActivity openActivity;
    private final Dialog dialog;

    public ExitDialogListener(OpenActivity openActivity, Dialog dialog) {
        this.openActivity = openActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        openActivity.finish();
    }
}
