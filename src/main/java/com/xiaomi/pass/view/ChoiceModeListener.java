/*
 * Action mode callback extended with a per-item check notification and a hook that receives the
 * current item selection.
 */
package com.xiaomi.pass.view;

import android.view.ActionMode;
import android.view.View;

public abstract interface ChoiceModeListener extends ActionMode.Callback {
    public abstract void onItemChecked(View view, boolean isChecked);

    public abstract void attachSelection(ItemSelection selection);
}
