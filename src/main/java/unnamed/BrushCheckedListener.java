/*
 * Writes the choice into the static SettingsActivity.maskFilter, which ImageCropper reads when
 * drawing and when cropping, so it changes the saved edges too.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.widget.RadioGroup;

import com.pridalor.android.R;
import com.pridalor.android.SettingsActivity;

/* the hard brush draws sharp edges, the soft one blurred edges */
public class BrushCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public BrushCheckedListener(SettingsActivity settingsActivity) {
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id but soft, including -1 for a cleared group, means no filter.
        if (checkedId == R.id.soft) {
            SettingsActivity.maskFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        } else {
            SettingsActivity.maskFilter = null;
        }
    }
}
