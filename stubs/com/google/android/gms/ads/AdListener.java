/* Stand-in for Google's ads SDK, which no registry serves: no ad network, so no ad ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
