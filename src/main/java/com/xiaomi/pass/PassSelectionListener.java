package com.xiaomi.pass;

/**
 * Callback for handling "select" actions on passes
 */
public interface PassSelectionListener {
    /**
     * Called when a pass is selected
     * @param passId id of the pass
     */
    public void onIdSelected(String passId);

    public void onIdDeselected(String passId);

    /**
     * A position-based callback, unlike the two id-based ones above.
     */
    public void onItemSelected(int position);
}
