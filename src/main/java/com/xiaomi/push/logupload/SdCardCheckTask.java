/*
 * Flushes pending log files when there are any and external storage is available. It logs a
 * warning when storage is missing and logs any exception the flush throws.
 */
package com.xiaomi.push.logupload;

import android.util.Log;

class SdCardCheckTask extends com.xiaomi.channel.commonutils.task.SerialTask {
   final LogUploader uploader;

   SdCardCheckTask(LogUploader uploader) {
      this.uploader = uploader;
   }

   @Override
   public void execute() {
      if(!LogUploader.pendingFiles.isEmpty()) {
         try {
            if(com.xiaomi.channel.commonutils.storage.StorageUtils.isSdCardAvailable()) {
               this.uploader.flushLogs();
            } else {
               Log.w(this.uploader.mTag, "SDCard is unavailable.");
            }
         } catch (Exception e) {
            Log.e(this.uploader.mTag, "", e);
            return;
         }
      }

   }
}
