/*
 * Stand-in for the MIUI framework's miui.app.Activity, which only MIUI devices ship:
 * a plain subclass of android.app.Activity.
 */
package miui.app;

public class Activity extends android.app.Activity {
}
