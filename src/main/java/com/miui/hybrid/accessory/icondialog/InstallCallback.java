package com.miui.hybrid.accessory.icondialog;

/**
 * Installs the checked shortcuts once the installer service, still binding when "add" was clicked, is bound.
 */
class InstallCallback {

    final IconDialogActivity activity;

    InstallCallback(IconDialogActivity activity) {
        this.activity = activity;
    }

    void onServiceBound() {
        activity.installShortcuts();
    }
}
