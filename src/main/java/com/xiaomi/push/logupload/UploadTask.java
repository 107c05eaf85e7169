/*
 * Base for queued log-upload tasks. It records its creation time, is always ready, and its execute
 * does nothing.
 */
package com.xiaomi.push.logupload;

class UploadTask extends com.xiaomi.channel.commonutils.task.SerialTask {
   final LogTaskManager owner;
   long timestamp = System.currentTimeMillis();

   UploadTask(LogTaskManager owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
   }

   public boolean isReady() {
      return true;
   }

   // Tasks older than two days are expired.
   final boolean isExpired() {
      return System.currentTimeMillis() - this.timestamp > 172800000L;
   }
}
