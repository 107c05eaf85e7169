/*
 * Told which ShareItem was chosen, before that item's own click action runs.
 */
package com.miui.share;

public interface OnItemSelectedListener {

    void onItemSelected(ShareItem shareItem);

}
