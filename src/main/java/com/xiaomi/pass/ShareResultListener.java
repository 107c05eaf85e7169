/*
 * Fills in the intent used for one share target. The base is the intent passed in or, if that is
 * null, the stored one. Type -1 makes it plain text without an image stream. Otherwise the value
 * from ShareFlags.getBlue picks the extras: 2 attaches the image URI as a stream; 3 adds the
 * server share text, an appended line naming the app, share type 1 and the image URL; anything
 * else leaves the intent as is.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.miui.share.ShareFlags;
import com.miui.share.ShareIntentBuilder;

final class ShareResultListener implements ShareIntentBuilder {
    /**
     * intent
     */
    final Intent shareIntent;

    /**
     * image uri
     */
    final String imageUri;

    /**
     * share text
     */
    final String shareText;

    /**
     * activity
     */
    final Activity activity;

    /**
     * appName
     */
    final String appName;


    /**
     * imageUrl
     */
    final String imageUrl;

    ShareResultListener(Intent intent, String iUri, String sText, Activity sActivity, String aName, String iUrl) {
        shareIntent = intent;
        imageUri = iUri;
        shareText = sText;
        activity = sActivity;
        appName = aName;
        imageUrl = iUrl;
    }

    /**
     * build result intent
     * @param shareType type
     * @param intent intent
     * @return intent to share with
     */
    @Override
    public Intent buildResultIntent(int shareType, Intent intent) {
        // The chosen intent is changed in place, so when the stored one is used, its changes carry
        // over to later calls.
        Intent result = intent != null ? intent : shareIntent;

        if (shareType == -1) {
            result.setType("text/plain");
            result.removeExtra(android.content.Intent.EXTRA_STREAM);
        } else {
            int flag = ShareFlags.getBlue(shareType);
            switch (flag) {
                case 2:
                    // Without an image URI nothing is attached.
                    if (imageUri != null) {
                        Uri uri = Uri.parse(imageUri);
                        if (uri != null) {
                            result.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                        }
                    }
                    break;
                case 3:
                    result.putExtra("com.miui.share.extra.server_share_text", shareText);
                    result.putExtra("com.miui.share.extra.server_share_append_text", activity.getResources().getString(R.string.share_append_text, appName));
                    result.putExtra("com.miui.share.extra.share_type", 1);
                    result.putExtra("com.miui.share.extra.image_url", imageUrl);
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
