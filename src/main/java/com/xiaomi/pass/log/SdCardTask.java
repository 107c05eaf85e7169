package com.xiaomi.pass.log;

import android.util.Log;

import com.xiaomi.pass.PackageProcessTask;
import com.xiaomi.pass.util.StorageUtils;

/**
 * Calls {@link StorageSyncer#sync()} when instances are registered and the SD card is available.
 * @see PackageProcessTask
 * @see StorageSyncer
 */
class SdCardTask extends PackageProcessTask {

    final StorageSyncer syncer;

    SdCardTask(StorageSyncer storageSync) {
        syncer = storageSync;
    }

    @Override
    public void execute() {
        // Nothing is synced while no StorageSyncer instances are registered, and the SD card is
        // not checked either.
        if (StorageSyncer.instances.isEmpty()) {
            return;
        }

        // Any exception from the card check or from sync is logged under the syncer's tag and
        // never leaves execute().
        try {
            if (!StorageUtils.isSdCardAvailable()) {
                Log.w(syncer.mTag, "SDCard is unavailable.");
            } else {
                syncer.sync();
            }
        } catch (Exception e) {
            Log.e(syncer.mTag, "", e);
        }
    }
}
