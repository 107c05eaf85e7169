package com.miui.share;

class ShareIntentListener implements OnItemSelectedListener {
    final ShareManager dialog;
    final ShareIntentBuilder intentFactory;

    ShareIntentListener(ShareManager dialog, ShareIntentBuilder intentFactory) {
        this.dialog = dialog;
        this.intentFactory = intentFactory;
    }

    @Override
    public void onItemSelected(ShareItem item) {
        // Reads the dialog's shareIntent when the item is selected, not when the listener is
        // built, and replaces it with the result.
        dialog.setShareIntent(this.intentFactory.buildResultIntent(item.flag, dialog.shareIntent));
    }
}
