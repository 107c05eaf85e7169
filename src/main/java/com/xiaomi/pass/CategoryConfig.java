/*
 * Maps category names to code strings and defines shared string constants for categories, sources
 * and numeric codes. The map starts with two defaults and can be swapped wholesale from a JSON
 * object, after which lookups see only the new entries. updateCategoryCodes builds a fresh map and
 * then replaces the reference rather than editing the current map.
 */
package com.xiaomi.pass;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CategoryConfig {
    /**
     * Category keys; the two view-pass keys get default codes in the static block below.
     */
    public static final String CATEGORY_VIEW_URL_TIMEOUT = "CATEGORY_VIEW_URL_TIMEOUT";

    public static final String CATEGORY_VIEW_PASS = "CATEGORY_VIEW_PASS";

    public static final String CATEGORY_VIEW_PASSTEMP = "CATEGORY_VIEW_PASSTEMP";

    public static final String CATEGORY_DEVICE_STATE = "CATEGORY_DEVICE_STATE";

    /**
     * Replaced as a whole by updateCategoryCodes, never edited in place.
     */
    private static HashMap<String, String> categoryCodes = new HashMap();
    /**
     * Source identifiers kept as plain strings.
     */
    public static final String SOURCE_LAUNCHER = "launcher";
    public static final String SOURCE_MY_XIAOMI = "myXiaoMi";
    public static final String SOURCE_PUSH = "push";
    public static final String SOURCE_UNKNOWN = "unkownSource";
    /**
     * Code strings grouped by leading digit; DiscountCommonButtonListener passes "2000000" and
     * "2000001" as literals rather than through these constants.
     */
    public static final String CODE_1000001 = "1000001";
    public static final String CODE_1000002 = "1000002";
    public static final String CODE_1000003 = "1000003";
    public static final String CODE_1000004 = "1000004";
	public static final String CODE_1000005 = "1000005";
	public static final String CODE_1000006 = "1000006";
	public static final String CODE_1000007 = "1000007";
	public static final String CODE_1000008 = "1000008";
	public static final String CODE_1000009 = "1000009";
	public static final String CODE_1000010 = "1000010";
	public static final String CODE_1000011 = "1000011";
	public static final String CODE_1000012 = "1000012";
	public static final String CODE_1000021 = "1000021";
	
	public static final String CODE_2000000 = "2000000";
    public static final String CODE_2000001 = "2000001";
    public static final String CODE_2000002 = "2000002";
    public static final String CODE_2000003 = "2000003";
	public static final String CODE_2000004 = "2000004";
	public static final String CODE_2000005 = "2000005";
	public static final String CODE_2000006 = "2000006";
	public static final String CODE_2000007 = "2000007";
	public static final String CODE_2000008 = "2000008";
	public static final String CODE_2000009 = "2000009";
	public static final String CODE_2000010 = "2000010";
	public static final String CODE_2000011 = "2000011";
	public static final String CODE_2000012 = "2000012";
	public static final String CODE_2000013 = "2000013";
	public static final String CODE_2000014 = "2000014";
	public static final String CODE_2000021 = "2000021";
	public static final String CODE_2000022 = "2000022";
	public static final String CODE_2000023 = "2000023";
	public static final String CODE_2000024 = "2000024";
	public static final String CODE_2000025 = "2000025";
	public static final String CODE_2000031 = "2000031";
	public static final String CODE_2000032 = "2000032";
	public static final String CODE_2000033 = "2000033";
	
	public static final String CODE_3000000 = "3000000";

	static {
		// Defaults used until the first update; any update drops them unless the JSON repeats
		// them.
		categoryCodes.put(CATEGORY_VIEW_PASS, "23");
		categoryCodes.put(CATEGORY_VIEW_PASSTEMP, "13");
	}
	
	/**
	 * A null object keeps the current map, but an empty object replaces it with an empty map, so
	 * every later lookup returns null.
	 */
	public static void updateCategoryCodes(JSONObject object) {
        if (object != null) {
            HashMap<String, String> categories = new HashMap();
            String cat;
            String code;
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                cat = it.next();
                // optString with a null fallback gives null for a missing key and turns a
                // non-string value into text, so a value of 23 is stored as "23".
                code = object.optString(cat, null);
                // Only pairs where both the key and the code are non-null are kept.
                if (cat != null && code != null) {
                    categories.put(cat, code);
                }
            }
            // The new map takes effect in a single assignment, after it is fully built.
            categoryCodes = categories;
        }
    }

	   /**
	    * Looks the argument up as a category key; null or an unknown key gives null. Example:
	    * CATEGORY_VIEW_PASS gives "23" before any update.
	    */
	   public static String getCategoryCode(String code) {
	        if (code == null) {
	            return null;
	        }
	        return categoryCodes.get(code);
	    }
	}
