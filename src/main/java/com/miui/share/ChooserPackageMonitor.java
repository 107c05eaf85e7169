/*
 * On any package change it asks the chooser's adapter to refresh; ShareChooserDialog registers and
 * unregisters it.
 */
package com.miui.share;

class ChooserPackageMonitor extends PackageMonitor {

    final ShareChooserDialog chooser;

    ChooserPackageMonitor(ShareChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onSomePackagesChanged() {
        chooser.adapter.handlePackagesChanged();
    }
}
