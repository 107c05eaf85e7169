/*
 * Gathers device facts once into package-visible static fields: screen metrics, touch and OpenGL
 * ES configuration, sorted lists of system features, shared libraries and GL extensions, build and
 * locale values, the device id and a hashed identifier. init must run before these fields or the
 * SDK checks are read, since until then they hold null or 0. Only the three list loaders take
 * mLock.
 */
package com.xiaomi.market.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.pass.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * 辅助类，用于管理设备信息
 */
public class DeviceInfo {
    /**
     * Each of these lists is rebuilt as a new sorted list under mLock and holds only non-empty
     * names.
     */
    static ArrayList<String> systemFeatures;
    static ArrayList<String> systemSharedLibraries;
    static ArrayList<String> glExtensions;
    static String incrementalVersion;
    static String UUID;
    final static int DEFAULT_VALUE = 0;
    static int screenWidth = DEFAULT_VALUE;
    static int screenHeight = DEFAULT_VALUE;
    static String resolution;
    static int densityDpi = DEFAULT_VALUE;
    static int touchScreenType = DEFAULT_VALUE;
    static String glEsVersion;
    static int sdkVersion = DEFAULT_VALUE;

    static String RELEASE;
    static String COUNTRY;
    static String LANGUAGE;
    static String IMEI;

    private static boolean initialized = false;
    private static final Object mLock = new Object();

    /**
     * Runs the loaders in order and sets initialized only after the last one returns, so later
     * calls do nothing; if any loader throws, the flag stays false and the next call repeats every
     * step. The flag itself is read and written without mLock.
     */
    static void init(Context context) {

        if (!initialized) {
            readScreenMetrics(context);
            readConfigurationInfo(context);
            loadSystemFeatures(context);
            loadSystemSharedLibraries(context);
            loadGlExtensions();
            loadBuildInfo(context);
            loadLocale(context);
            loadDeviceIds(context);
            initialized = true;
        }
    }

    private static void readScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Height comes first, so a portrait 1080x1920 screen yields "1920*1080".
        resolution = screenHeight + "*" + screenWidth;
        densityDpi = metrics.densityDpi;
    }

    private static void readConfigurationInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqTouchScreen holds one of the ConfigurationInfo TOUCHSCREEN constants, and
        // getGlEsVersion gives the version as text such as "2.0".
        touchScreenType = configurationInfo.reqTouchScreen;
        glEsVersion = configurationInfo.getGlEsVersion();
    }

    /**
     * Loads the system features available on this device.
     */
    private static void loadSystemFeatures(Context context) {
        // The package manager query runs outside the lock, so only building and swapping the list
        // is guarded; a null array yields an empty list.
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        synchronized (mLock) {
            systemFeatures = new ArrayList<String>();
            if (features != null) {
                for (FeatureInfo feature : features) {
                    if (!TextUtils.isEmpty(feature.name)) {
                        systemFeatures.add(feature.name);
                    }
                }
            }
            Collections.sort(systemFeatures);
        }
    }

    /**
     * Loads all of the system libraries available on this device.  The system
     * libraries are shared among all of the applications running on the device.
     */
    private static void loadSystemSharedLibraries(Context context) {
        // Same pattern as loadSystemFeatures: null input gives an empty list, empty names are
        // dropped and the rest are sorted.
        String[] libs = context.getPackageManager().getSystemSharedLibraryNames();
        synchronized (mLock) {
            systemSharedLibraries = new ArrayList<String>();
            if (libs != null) {
                for (String lib : libs) {
                    if (!TextUtils.isEmpty(lib)) {
                        systemSharedLibraries.add(lib);
                    }
                }
            }
            Collections.sort(systemSharedLibraries);
        }
    }

    /**
     * Loads the supported OpenGL extensions on this device.
     */
    private static void loadGlExtensions() {
        String extensionsString = queryGlRenderer();
        synchronized (mLock) {
            glExtensions = new ArrayList<String>();
            if (!TextUtils.isEmpty(extensionsString)) {
                // Splitting on one space leaves empty tokens where spaces repeat, e.g. "GL_A
                // GL_B" gives "GL_A", "", "GL_B"; the check below drops the empty one.
                String[] extensions = TextUtils.split(extensionsString, " ");
                for (String extension : extensions) {
                    if (!TextUtils.isEmpty(extension)) {
                        glExtensions.add(extension);
                    }
                }
            }
            Collections.sort(glExtensions);
        }
    }

    /**
     * Loads the various constants from the system build info.
     */
    private static void loadBuildInfo(Context context) {
        RELEASE = Build.VERSION.RELEASE;
        incrementalVersion = Build.VERSION.INCREMENTAL;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * reset locale related info
     */
    private static void loadLocale(Context context) {
        // Read once at init, so the values reflect the default locale at that moment.
        COUNTRY = Locale.getDefault().getCountry();
        LANGUAGE = Locale.getDefault().getLanguage();
    }

    private static void loadDeviceIds(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty device id is stored as "", so IMEI is never null once this runs.
        String deviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        IMEI = deviceId;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String macAddress = info.getMacAddress();
        // The hash input uses whichever ids exist: id and MAC give "id_mac", MAC alone gives
        // "_mac", and with neither the empty string is still hashed.
        StringBuffer ids = new StringBuffer();
        if (!TextUtils.isEmpty(deviceId)) {
            ids.append(deviceId);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            ids.append("_").append(macAddress);
        }
        UUID = Md5Util.md5(ids.toString());
    }

    /**
     * Queries the renderer for the device to obtain the supported GL
     * extensions.
     */
    private static String queryGlRenderer() {
        // Stays null unless every EGL step succeeds and the driver returns an extension string.
        String extensions = null;

        EGL10 egl = (EGL10) EGLContext.getEGL();

        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // The display must be found and initialized before anything else; eglTerminate below then
        // runs whether or not the later steps succeed.
        if ((display != EGL10.EGL_NO_DISPLAY)
                && egl.eglInitialize(display, new int[2])) {
            int[] configCount = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            // Asks for at most one pbuffer-capable config with 8 bits for each of red, green, blue
            // and alpha; the attribute list ends with EGL_NONE.
            if (egl.eglChooseConfig(display, new int[] {
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_NONE }, configs, 1, configCount)) {

                EGLConfig config = null;

                // If no config matched, config stays null and is still passed to both create
                // calls.
                if (configCount[0] > 0) {
                    config = configs[0];
                }
                EGLContext context = egl.eglCreateContext(display, config,
                        EGL10.EGL_NO_CONTEXT, null);
                // An offscreen 480x800 pbuffer gives the context a surface to be made current on,
                // which the GL query needs.
                EGLSurface surface = egl.eglCreatePbufferSurface(display,
                        config, new int[] { EGL10.EGL_WIDTH, 480,
                                EGL10.EGL_HEIGHT, 800, EGL10.EGL_NONE });
                if ((surface != null) && (surface != EGL10.EGL_NO_SURFACE)) {
                    egl.eglMakeCurrent(display, surface, surface, context);
                    if (egl.eglMakeCurrent(display, surface, surface, context)) {
                        // GL_EXTENSIONS is a space-separated list; trimming drops leading and
                        // trailing spaces before loadGlExtensions splits it.
                        GL10 gl = (GL10) context.getGL();
                        extensions = gl.glGetString(GL10.GL_EXTENSIONS);
                        if (extensions != null) {
                            extensions = extensions.trim();
                        }
                    }
                    egl.eglDestroySurface(display, surface);
                }
                // The surface is destroyed before the context, and the context is destroyed even
                // when surface creation failed.
                egl.eglDestroyContext(display, context);
            }
            egl.eglTerminate(display);
        }

        return extensions;
    }


    /**
     * Compares the cached sdkVersion with API 13; before init it is 0, so this returns false.
     */
    static boolean isSdkAtLeast13() {
        return sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    static boolean isSdkAtLeast11() {
        return sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
    }
}
