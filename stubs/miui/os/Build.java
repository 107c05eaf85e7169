/*
 * Stand-in for the framework's build flags: these machines are phones with the domestic
 * build.
 */
package miui.os;

public class Build {
    public static final boolean IS_TABLET = false;
    public static final boolean IS_INTERNATIONAL_BUILD = false;
}
