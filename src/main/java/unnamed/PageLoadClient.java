/*
 * Returning true after OpenActivity.openInBrowser keeps the page where it is; the test shows the
 * link becoming an ACTION_VIEW intent when online and a connection toast when offline.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalor.android.OpenActivity;

/* opens the ad page's links in the browser instead of the web view */
public class PageLoadClient extends WebViewClient {
    private final OpenActivity openActivity;

    public PageLoadClient(OpenActivity openActivity) {
        this.openActivity = openActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        OpenActivity.openInBrowser(openActivity, url);
        return true;
    }
}
