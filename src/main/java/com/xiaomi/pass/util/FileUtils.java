/*
 * Static helpers for external storage state and path strings. Storage checks read Environment on
 * each call, while the root path is cached at class load; the DCIM checks may create that folder
 * as a side effect. Path helpers split on the last '/' and '.' as plain strings without touching
 * the file system, returning "" for empty input.
 */
package com.xiaomi.pass.util;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {
    public static final String SEPARATOR = "/";
    public static final String externalStorageRoot;

    static {
        // Read once when the class loads; isOutsideStorage compares paths against this cached
        // value.
        externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    }

    public static String storageRoot;
    public static boolean isMounted() {
        final String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    public static boolean isExternalWritable() {
        return isMounted();
    }

    public static boolean isStorageAvailable(boolean dcimWritable) {
        final String state = Environment.getExternalStorageState();
        final boolean available;
        
        // Read-write mount: DCIM must be creatable and writable if requested; a read-only mount
        // passes only when DCIM is not needed.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (dcimWritable) {
                available = ensureDcimDir();
            } else {
                available = true;
            }
        } else if (!dcimWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            available = true;
        } else {
            available = false;
        }
        
        return available;
    }

    private static boolean ensureDcimDir() {
        final String path = String.format("%s/DCIM", Environment.getExternalStorageDirectory().toString());
        final File dir = new File(path);
        // Creates DCIM and any missing parents if absent, then reports whether it is writable.
        if (!dir.isDirectory() && !dir.mkdirs()) 
            return false;
            
        return dir.canWrite();
    }

    public static boolean isFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean exists(String path) {
    	if (TextUtils.isEmpty(path))
    		return false;
    	
    	return new File(path).exists();
    }
    
    public static String getParentPath(String path) {
        String parent = "";
        if (!TextUtils.isEmpty(path)) {
            final int idx = path.lastIndexOf('/');
            // idx > 0, so "/sdcard" gives "" rather than "/", as does a path with no slash.
            if (idx > 0) {
                parent = path.substring(0, idx);
            }
        }
        return parent;
    }
    
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        
        // No slash gives -1, so the whole string is returned; a trailing slash yields "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getBaseName(String path) {
        String fn = "";

        if (!TextUtils.isEmpty(path)) {
            final int slash = path.lastIndexOf('/');
            int dot = path.lastIndexOf('.');

            // A dot before the last slash, or none (-1), keeps the whole last segment: "/a.b/c"
            // gives "c", "/x/y.tar.gz" gives "y.tar", ".hidden" gives "".
            if (dot <= slash) {
                dot = path.length();
            }

            fn = path.substring(slash + 1, dot);
        }

        return fn;
    }

    public static String getExtension(String path) {
        String fn = "";

        if (!TextUtils.isEmpty(path)) {
            final int slash = path.lastIndexOf('/');
            final int dot = path.lastIndexOf('.');

            // Only the part after the final dot of the last segment: "/x/y.tar.gz" gives "gz",
            // "a.b/c" gives "".
            if (dot > slash) {
                fn = path.substring(dot + 1);
            }
        }
        return fn;
    }
    
    public static String getMimeType(String path) {
        // Lowercased before lookup; unknown or empty extensions fall back to the wildcard.
        final String ext = getExtension(path).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (null == type)
            type = "*/*";

        return type;
    }

    public static boolean isOutsideStorage(String path) {
        // Plain string prefix test without normalizing the path; empty or null counts as outside.
        return TextUtils.isEmpty(path) || !path.startsWith(externalStorageRoot);
    }

    public static boolean isDcimAvailable() {
        final String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state) ? ensureDcimDir() : false;
    }
}
