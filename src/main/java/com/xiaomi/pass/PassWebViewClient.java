package com.xiaomi.pass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Watches the H5 assign page. Once it reaches PASS_STATUS_PATH, the activity finishes with
 * RESULT_SUCCESS when the status URL's ErrorCode is 0 and RESULT_FAILED otherwise, handing back
 * the status URL's PassId and the template id.
 */
class PassWebViewClient extends WebViewClient {
    final DiscountAssignActivity activity;

    PassWebViewClient(DiscountAssignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path != null && path.endsWith(DiscountAssignActivity.PASS_STATUS_PATH)) {
            Intent intent = new Intent();
            intent.putExtra(DiscountAssignActivity.EXTRA_PASS_ID, uri.getQueryParameter("PassId"));
            intent.putExtra(DiscountAssignActivity.EXTRA_TEMPLATE_ID, activity.passTemplateId);
            activity.finishWithResult("0".equals(uri.getQueryParameter("ErrorCode"))
                    ? DiscountAssignActivity.RESULT_SUCCESS : DiscountAssignActivity.RESULT_FAILED, intent);
        }
    }
}
