/*
 * Static helpers: package-manager lookups return null or false for a missing package instead of
 * throwing; storage and network checks read system state; share intents are copied, pointed at an
 * explicit component and started in a new task; shareWithHandler reads at most one image from the
 * stream extra and passes it with the text extras to a ShareHandler.
 */
package com.miui.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Package, storage, network and intent helpers of the share library.
 */
public class ShareUtils {
    private static final String TAG = "MiuiShareUtils";

    static Toast sToast;

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static CharSequence getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Drawable getActivityIcon(Intent intent, String packageName, String className, Context context) {
        try {
            return context.getPackageManager().getActivityIcon(new ComponentName(packageName, className));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the package exists is decided only by whether getPackageInfo throws
     * NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSdcardMounted(Context context) {
        // Only the primary external storage state is compared, and a read-only mount reports a
        // different state, so it returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and false; a network that exists but is still connecting
        // also gives false.
        return info != null && info.isConnected();
    }

    /**
     * Shown on the main thread, whichever thread calls.
     */
    public static void showToast(Context context, String text, int duration) {
        // A new main-looper Handler is made on each call and the toast runs later, so this returns
        // before the toast is shown.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, text, duration));
    }

    /**
     * A copy, so the caller may change it without touching the kept share intent.
     */
    public static Intent createShareIntent(Intent intent) {
        return new Intent(intent);
    }

    public static void startShareActivity(Intent intent, String packageName, String className, Context context) {
        // setClassName changes the caller's intent in place, which is why createShareIntent copies
        // first.
        intent.setClassName(packageName, className);
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands the intent's subject, text, URL extra and the image of its stream extra to the
     * handler. An unreadable image is left out.
     */
    public static boolean shareWithHandler(Context context, Intent intent, ShareHandler handler) {
        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        // Only a single Uri stream extra is read, so the list holds zero or one bitmap.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    images.add(bitmap);
                }
            } catch (Exception e) {
                // Any failure while opening, decoding or closing is logged, and the share still
                // goes ahead without the image.
                Log.e(TAG, "cannot read image " + uri + ": " + e);
            }
        }
        // The handler's result is returned as is; string extras the intent lacks arrive as null.
        return handler.share(intent.getStringExtra(Intent.EXTRA_SUBJECT), intent.getStringExtra(Intent.EXTRA_TEXT),
                intent.getStringExtra(ShareExtras.EXTRA_URL), images);
    }
}
