/*
 * A PaintDrawable whose corner radii and fill colour can be changed; colour changes call
 * invalidateSelf so the drawable redraws.
 */
package com.xiaomi.pass;

import android.graphics.drawable.PaintDrawable;

public class CornerDrawable extends PaintDrawable {
    public void setCorner(final float[] radii) {
        this.setCornerRadii(radii);
    }

    public void setBackgroundColor(final int color) {
        this.getPaint().setColor(color);
        this.invalidateSelf();
    }
}
