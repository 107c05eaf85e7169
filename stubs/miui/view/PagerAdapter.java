/*
 * Stand-in for the MIUI framework's miui.view.PagerAdapter, which only MIUI devices ship:
 * a plain subclass of the support library's PagerAdapter.
 */
package miui.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
