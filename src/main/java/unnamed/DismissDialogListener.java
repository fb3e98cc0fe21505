/*
 * Only dismisses the dialog; the activity keeps running, as the test expects of the exit dialog's
 * Yes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.pridalor.android.OpenActivity;

public class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissDialogListener(OpenActivity openActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
