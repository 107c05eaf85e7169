package com.miui.share;

class ShareIntentListener implements OnItemSelectedListener {
    final ShareManager manager;
    final ShareIntentBuilder intentFactory;

    ShareIntentListener(ShareManager manager, ShareIntentBuilder intentFactory) {
        this.manager = manager;
        this.intentFactory = intentFactory;
    }

    @Override
    public void onItemSelected(ShareItem item) {
        // Reads the manager's shareIntent when the item is selected, not when the listener is
        // built, and replaces it with the result.
        manager.setShareIntent(this.intentFactory.buildResultIntent(item.flag, manager.shareIntent));
    }
}
