/*
 * Stand-in for the framework's miui.app.Activity, which only devices with the framework ship:
 * a plain subclass of android.app.Activity.
 */
package miui.app;

public class Activity extends android.app.Activity {
}
