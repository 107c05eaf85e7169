/*
 * Builds a result Intent from a target id and a saved Intent; ShareManager.shareWith installs it,
 * wrapped, as the chooser's selection listener.
 */
package com.miui.share;

import android.content.Intent;

public interface ShareIntentBuilder {

    Intent buildResultIntent(int targetId, Intent savedIntent);

}
