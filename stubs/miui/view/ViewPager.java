/*
 * Stand-in for the framework's miui.view.ViewPager, which only devices with the framework ship:
 * a plain subclass of the support library's ViewPager.
 */
package miui.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
