/*
 * Stand-in for the framework's miui.view.PagerAdapter, which only devices with the framework ship:
 * a plain subclass of the support library's PagerAdapter.
 */
package miui.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
