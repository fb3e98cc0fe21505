/*
 * Loads the next ad before starting ImageCropper on OpenActivity's context, passing the stored
 * path as the "image" extra that the cropper decodes in onCreate; each listener carries one picked
 * image's path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.pridalor.android.ImageCropper;
import com.pridalor.android.OpenActivity;

/* when the interstitial closes: asks for the next ad and crops the picked photo */
public class AdCloseListener extends AdListener {
    private final OpenActivity openActivity;
    private final String path;

    public AdCloseListener(OpenActivity openActivity, String path) {
        this.openActivity = openActivity;
        this.path = path;
    }

    @Override
    public void onAdClosed() {
        OpenActivity.loadTestAd(openActivity);
        Context context = OpenActivity.getContext(openActivity);
        Intent cropIntent = new Intent(context, ImageCropper.class);
        cropIntent.putExtra("image", path);
        context.startActivity(cropIntent);
    }
}
