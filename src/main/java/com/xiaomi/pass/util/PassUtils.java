/*
 * Static helpers for the app: JSON puts that skip a null object or empty key, SQLite statements
 * that log failures instead of throwing, identity-based weak-reference collections, bitmap masking
 * and grayscale filtering, package, clipboard and launch-intent lookups, dialogs and UI-thread
 * toasts, and reflection-based mapping between objects and JSON. The package, signature,
 * clipboard, launch and device-id helpers read the application context from AppContextHolder, so
 * that holder must be set before they are called. Three static fields cache results across calls:
 * the version code, the raw device id and its MD5. toJsonWithMapper and fromJsonWithMapper
 * round-trip field values as strings, and an optional Transformer renames field names into JSON
 * keys in both directions.
 */
package com.xiaomi.pass.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.pass.AppContextHolder;
import com.xiaomi.pass.R;
import com.xiaomi.pass.log.PassLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Collection;

import miui.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PassUtils {
    public static final int TYPE_NONE = 0;
    /**
     * Selects the first market URI template in buildMarketIntent and is the duration
     * showToastMessage passes to showToastOnUi; TYPE_SHOW or any other value selects the second
     * template.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SHOW = 1;

    /**
     * Cached result of getVersionCode; 0 means not yet read, and a failed lookup leaves it at 0,
     * so the next call tries again.
     */
    private static int versionCode = 0;

    /**
     * Skips the put when the value is null or empty as well, so an empty string never overwrites
     * an existing entry for that key.
     */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * Unlike putString there is no value check, so once the object and key pass, even 0 is
     * written.
     */
    public static void putInt(JSONObject json, String key, int value) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key)) {
            json.put(key, value);
        }
    }

    public static void putLong(JSONObject json, String key, long value) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key)) {
            json.put(key, value);
        }
    }

    /**
     * Widened to double because JSONObject has no float overload; for example 0.1f is stored as
     * 0.10000000149011612.
     */
    public static void putFloat(JSONObject json, String key, float value) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key)) {
            json.put(key, (double) value);
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles with a JSONException, which this method lets
     * propagate to the caller.
     */
    public static void putDouble(JSONObject json, String key, double value) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key)) {
            json.put(key, value);
        }
    }

    public static void putBoolean(JSONObject json, String key, boolean value) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key)) {
            json.put(key, value);
        }
    }

    // args holds alternating column names and column types
    public static void createTable(SQLiteDatabase database, String tableName, String[] args) {
        try {
            StringBuilder builder = new StringBuilder();
            // The _id clause ends with a comma, so args must supply at least one name and type
            // pair for the statement to parse; with an empty array the text ends in ",);" and
            // execSQL fails.
            builder.append("CREATE TABLE ").append(tableName).append("(").append(BaseColumns._ID).append(" INTEGER ").append(" PRIMARY KEY ,").append("");
            // Stepping by two with the bound length - 1 reads each name together with the type
            // after it; an odd trailing entry is never read, so {"a","TEXT","b"} creates only
            // column a.
            for (int i = 0; i < args.length - 1; i += 2) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(args[i] + " " + args[i + 1]);
            }
            builder.append(");");
            database.execSQL(builder.toString());
        } catch (SQLException e) {
            PassLog.logException(e);
        }
    }

    /**
     * Runs one statement and logs an SQLException instead of propagating it.
     */
    public static void execSql(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            PassLog.logException(e);
        }
    }

    /**
     * Adds a new weak reference only when findWeakReference finds no entry already pointing at
     * obj, so repeated adds of the same object store it once; returns false for a null obj, a
     * duplicate, or when the collection refuses the add.
     */
    public static <T> boolean addWeakReference(Collection<WeakReference<T>> coll, T obj) {
        boolean flag = false;
        if (obj != null) {
            WeakReference<T> ref = findWeakReference(coll, obj);
            if (ref == null) {
                flag = coll.add(new WeakReference<>(obj));
            }
        }
        return flag;
    }

    /**
     * Removes only the first entry that refers to obj; entries whose referents were already
     * collected are left in place.
     */
    public static <T> boolean removeWeakReference(Collection<WeakReference<T>> coll, T obj) {
        boolean flag = false;
        if (obj != null) {
            WeakReference<T> ref = findWeakReference(coll, obj);
            if (ref != null) {
                flag = coll.remove(ref);
            }
        }
        return flag;
    }

    /**
     * Scans linearly and compares referents with ==, not equals(); a collected entry returns null
     * from get() and so can never match the non-null obj, and null is returned when either
     * argument is null or nothing matches.
     */
    public static <T> WeakReference<T> findWeakReference(Collection<WeakReference<T>> coll, T obj) {
        if (!(coll == null || obj == null)) {
            for (WeakReference<T> ref : coll) {
                if (obj == ref.get()) {
                    return ref;
                }
            }
        }
        return null;
    }

    /**
     * Paints a rounded rectangle of radius cornerIndent as a mask, then draws source with SRC_IN
     * so that source pixels survive only where the mask was painted; everything outside the
     * corners stays transparent in the ARGB_8888 result.
     */
    public static Bitmap toRoundedCorners(Bitmap source, int cornerIndent) {
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = cornerIndent;
        paint.setAntiAlias(true);
        // Fills the new canvas with fully transparent pixels, so the areas outside the rounded
        // rectangle carry no alpha for SRC_IN to keep.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return dest;
    }

    /**
     * Scales the whole of src into srcRect, which is used here as the destination rectangle on
     * dest; returns false when src is null or the draw runs out of memory, and dest must be
     * mutable because Canvas rejects an immutable bitmap.
     */
    public static boolean drawBitmapWithPaint(Bitmap dest, Bitmap src, Rect srcRect, Paint paint) {
        boolean flag = false;
        if (src != null) {
            try {
                new Canvas(dest).drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), srcRect, paint);
                flag = true;
            } catch (OutOfMemoryError e) {
                PassLog.logException(e);
            }
        }
        return flag;
    }

    public static boolean drawBitmapInRect(Bitmap dest, Bitmap src, Rect rect) {
        return drawBitmapWithPaint(dest, src, rect, new Paint());
    }

    /**
     * Stretches src over all of dest; for example a 50x50 src drawn into a 100x100 dest is scaled
     * by 2 on each axis.
     */
    public static boolean drawBitmap(Bitmap dest, Bitmap src) {
        return drawBitmapInRect(dest, src, new Rect(0, 0, dest.getWidth(), dest.getHeight()));
    }

    /**
     * An immutable input is first copied into a mutable ARGB_8888 bitmap, and then a filled circle
     * masks it with SRC_IN as in toRoundedCorners; the circle is centred at ((w-1)/2, (h-1)/2)
     * with radius min(w,h)/2 - 1, so a 100x80 bitmap gives centre (49.5, 39.5) and radius 39.
     */
    public static Bitmap toCircleBitmap(Bitmap bmp, Context context) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (!bmp.isMutable()) {
            Bitmap mCopy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawBitmap(mCopy, bmp);
            bmp = mCopy;
        }
        Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle((((float) width) - 1.0f) / 2.0f, (((float) height) - 1.0f) / 2.0f, (Math.min((float) width, (float) height) / 2.0f) - 1.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        paint.setXfermode(null);
        return output;
    }

    /**
     * Draws the original through a zero-saturation colour matrix into an RGB_565 bitmap, which has
     * no alpha channel, so transparent areas of the source come out black rather than transparent.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0.0f, 0.0f, paint);
        return bmpGrayscale;
    }

    /**
     * Flags 0 request only basic package info; a NameNotFoundException for an unknown package
     * returns false.
     */
    public static boolean isPackageInstalled(String pkgName) {
        try {
            return AppContextHolder.getAppContext().getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the cached value once a lookup has succeeded; otherwise it reads the package info of
     * the app's own package and logs and returns 0 on any failure.
     */
    public static int getVersionCode() {
        if (versionCode > 0) {
            return versionCode;
        }
        try {
            versionCode = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0).versionCode;
            return versionCode;
        } catch (Exception e) {
            PassLog.logException(e);
            return 0;
        }
    }

    /**
     * Returns the ASCII form from Signature.toChars of the first signing certificate, or null when
     * looking up the app's own package throws NameNotFoundException; that is the only exception
     * caught.
     */
    public static String getAppSignature() {
        Context context = AppContextHolder.getAppContext();
        String packageName = context.getPackageName();
        String sign = null;
        try {
            sign = String.valueOf(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toChars());
        } catch (PackageManager.NameNotFoundException e) {
            if (e != null) {
                PassLog.e(e.toString());
            }
        }
        return sign;
    }

    /**
     * Replaces the clipboard content with plain text through the text-only ClipboardManager API.
     */
    public static void copyToClipboard(String text) {
        ((ClipboardManager) AppContextHolder.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Returns null when the clipboard holds no text.
     */
    public static String getClipboardText() {
        CharSequence text = ((ClipboardManager) AppContextHolder.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        return text == null ? null : text.toString();
    }

    /**
     * Always uses the TYPE_DEFAULT template.
     */
    public static Intent getMarketIntent(Context context, String packageName, String parasm) {
        return buildMarketIntent(context, packageName, parasm, TYPE_DEFAULT);
    }

    /**
     * Formats a market URI string resource with the package name and a fixed second argument;
     * returns null for an empty package name, so callers must check for null before starting the
     * intent.
     */
    public static Intent buildMarketIntent(Context context, String packageName, String parasm, int type) {
        String url;
        if (TextUtils.isEmpty(packageName)) {
            PassLog.warn("Jumping to market fail for packageName is empty. ");
            return null;
        }
        if (type == TYPE_DEFAULT) {
            url = context.getString(R.string.xm_uri_market, packageName, "XMPass");
        } else {
            url = context.getString(R.string.xm_uri_market2, packageName, "meng_1261_1_android");
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Starts the intent from the application context, which needs the FLAG_ACTIVITY_NEW_TASK that
     * buildLaunchIntent adds; a failed start is logged and its message shown as a toast, while a
     * null intent is only logged.
     */
    public static void openAppOrUri(String pkgName, String uri) {
        Context context = AppContextHolder.getAppContext();
        Intent intent = buildLaunchIntent(pkgName, uri);
        if (intent != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                PassLog.logException(e);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        PassLog.e("can not get intent for pkgName " + pkgName + " uri:" + uri);
    }

    public static Intent getLaunchIntent(Context context, String pkgName, String uri) {
        return buildLaunchIntent(pkgName, uri);
    }

    // A uri with scheme and host is opened as a view intent, otherwise it is taken as an activity class name
    public static Intent buildLaunchIntent(String pkgName, String uri) {
        Context context = AppContextHolder.getAppContext();
        Intent intent = null;
        // With no uri the package manager's launcher intent for pkgName is used, and it is null
        // when the package has no launcher activity.
        if (TextUtils.isEmpty(uri)) {
            try {
                intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            } catch (Exception e) {
                PassLog.e("Cause: " + e.getMessage());
            }
        } else {
            try {
                Uri parsedUri = Uri.parse(uri);
                String scheme = parsedUri.getScheme();
                String host = parsedUri.getHost();
                if (!(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host))) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(parsedUri);
                }
            } catch (Exception e) {
                PassLog.e("Cause: " + e.getMessage());
            }
            // Also covers a uri that failed to parse, so an intent always exists past this point
            // in the non-empty branch.
            if (intent == null) {
                intent = new Intent();
                intent.setComponent(new ComponentName(pkgName, uri));
            }
        }
        // When no activity resolves, the intent is still returned after a toast asking the user to
        // install, so callers learn of the problem only through that toast and the log.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    PassLog.e(pkgName + " and " + uri + " not found .");
                    Toast.makeText(context, R.string.pass_please_install, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                PassLog.e("Cause: " + e.getMessage());
            }
        }
        return intent;
    }

    /**
     * Passes a null cancel action.
     */
    public static void showDialog(Context context, String title, String confirm, String msg, Runnable onConfirmAction) {
        showTextDialog(context, title, confirm, msg, onConfirmAction, null);
    }

    /**
     * Puts msg into the common tip layout and shows it in the same dialog used by
     * showCustomDialog.
     */
    public static void showTextDialog(Context context, String title, String confirm, String msg, Runnable onConfirmAction, Runnable onCancelAction) {
        View v = View.inflate(context, R.layout.dialog_tip_common, null);
        ((TextView) v.findViewById(R.id.dialog_tip_common_text)).setText(msg);
        showCustomDialog(context, title, confirm, v, onConfirmAction, onCancelAction);
    }

    /**
     * The negative button label comes from R.string.Cancel while the positive label is the
     * caller's confirm text; each button's listener wraps the matching Runnable.
     */
    public static void showCustomDialog(Context context, String title, String confirm, View view, Runnable onConfirmAction, Runnable onCancelAction) {
        new AlertDialog.Builder(context).setTitle(title).setView(view).setNegativeButton(context.getString(R.string.Cancel), new CancelClickListener(onCancelAction)).setPositiveButton(confirm, new ConfirmClickListener(onConfirmAction)).show();
    }

    /**
     * Logs and shows nothing when the activity returns no Resources.
     */
    public static void showToastResource(Activity activity, int stringId) {
        Resources resources = activity.getResources();
        if (resources == null) {
            PassLog.e("Get a null Resource object in showToast(Activity int).");
        } else {
            showToastMessage(activity, resources.getString(stringId));
        }
    }

    public static void showToastMessage(Activity activity, String message) {
        showToastOnUi(activity, TYPE_DEFAULT, message);
    }

    /**
     * duration is passed on unchanged, and unlike showToastResource the Resources are not checked
     * for null.
     */
    public static void showToastById(Activity activity, int duration, int messageId) {
        showToastOnUi(activity, duration, activity.getResources().getString(messageId));
    }

    /**
     * A null activity or message drops the toast without any log; posting through runOnUiThread
     * lets worker threads call this.
     */
    public static void showToastOnUi(Activity activity, int duration, String message) {
        if (!(activity == null || message == null)) {
            activity.runOnUiThread(new ToastRunnable(message, activity, duration));
        }
    }

    public static String getDeviceIdMd5() {
        return fetchDeviceId(true);
    }

    /**
     * Filled together with cachedDeviceId by fetchDeviceId; while either stays null, every call
     * retries the lookup.
     */
    private static String cachedMd5Id = null;

    private static String cachedDeviceId = null;

    // Returns the MD5 of the device id when md5 is true, otherwise the raw device id
    @Deprecated
    private static String fetchDeviceId(boolean md5) {
        String deviceId;
        // An exception from the telephony lookup or the hashing is logged and leaves at least one
        // cache null, so that form comes back null and the next call retries.
        if (cachedMd5Id == null || cachedDeviceId == null) {
            try {
                cachedDeviceId = ((TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                cachedMd5Id = Md5Util.md5(cachedDeviceId);
            } catch (Exception e) {
                PassLog.logException(e);
            }
        }
        if (md5) {
            deviceId = cachedMd5Id;
        } else {
            deviceId = cachedDeviceId;
        }
        return deviceId;
    }

    public static String toJson(Object object) {
        return toJsonWithMapper(object, null);
    }

    /**
     * Reads only the fields declared on the object's own class, so inherited fields are skipped,
     * and leaves out static and transient ones; each non-null value is stored as its toString()
     * text, so an int 5 becomes "5", and null fields produce no key.
     */
    public static String toJsonWithMapper(Object object, Transformer<String, String> mapper) {
        if (object == null) {
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        Class<?> clazz = object.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            // Needed so private fields can be read by field.get.
            field.setAccessible(true);
            int modifier = field.getModifiers();
            if (!Modifier.isTransient(modifier) && !Modifier.isStatic(modifier)) {
                try {
                    String key = field.getName();
                    if (mapper != null) {
                        key = mapper.transform(key);
                    }
                    Object value = field.get(object);
                    if (value != null) {
                        jsonObj.put(key, value.toString());
                    }
                } catch (JSONException e) {
                    PassLog.logException(e);
                } catch (IllegalAccessException e) {
                    PassLog.logException(e);
                }
            }
        }
        return jsonObj.toString();
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        return PassUtils.fromJsonWithMapper(clazz, json, null);
    }

    /**
     * Requires a public no-argument constructor because getConstructor finds only public ones;
     * reflection and JSON parse errors from the listed catches are logged and yield null. Values
     * are read as strings and parsed by field type, so {"age":30} sets an int age through
     * Integer.valueOf("30").
     */
    public static <T> T fromJsonWithMapper(Class<T> clazz, String json, Transformer<String, String> mapper) {
        try {
            T object = clazz.getConstructor().newInstance();
            JSONObject jsonObj = new JSONObject(json);
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                int modifier = field.getModifiers();
                if (!Modifier.isTransient(modifier) && !Modifier.isStatic(modifier)) {
                    String name = field.getName();
                    if (mapper != null) {
                        name = mapper.transform(name);
                    }
                    // A key missing from the JSON leaves the field at the value the constructor
                    // gave it.
                    String value = jsonObj.optString(name, null);
                    if (value != null) {
                        Class<?> fieldType = field.getType();
                        if (fieldType == String.class) {
                            field.set(object, value);
                        } else if (fieldType == int.class || fieldType == Integer.class) {
                            field.set(object, Integer.valueOf(value));
                        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                            field.set(object, Boolean.valueOf(value));
                        } else if (fieldType == float.class || fieldType == Float.class) {
                            field.set(object, Float.valueOf(value));
                        } else if (fieldType == long.class || fieldType == Long.class) {
                            field.set(object, Long.valueOf(value));
                        } else if (fieldType == short.class || fieldType == Short.class) {
                            field.set(object, Short.valueOf(value));
                        } else if (fieldType == double.class || fieldType == Double.class) {
                            field.set(object, Double.valueOf(value));
                        } else if (fieldType == char.class || fieldType == Character.class) {
                            // A char field takes only the first character of the string.
                            field.set(object, value.charAt(0));
                        } else if (fieldType == byte.class || fieldType == Byte.class) {
                            field.set(object, Byte.valueOf(value));
                        } else {
                            PassLog.e("can not set field value for field class->" + fieldType);
                        }
                    }
                }
            }
            return object;
        } catch (InstantiationException e) {
            PassLog.logException(e);
        } catch (IllegalAccessException e) {
            PassLog.logException(e);
        } catch (InvocationTargetException e) {
            PassLog.logException(e);
        } catch (NoSuchMethodException e) {
            PassLog.logException(e);
        } catch (JSONException e) {
            PassLog.logException(e);
        }
        return null;
    }

}
