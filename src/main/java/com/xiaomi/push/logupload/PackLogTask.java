/*
 * Collects logs for a date range and log level into a file under the external .logcache directory.
 * When the task completes, it queues a FileUploadTask for that file with the same url, tag and
 * force flag, then asks the owner to run the next task with no delay.
 */
package com.xiaomi.push.logupload;

import java.io.File;
import java.util.Date;

class PackLogTask extends UploadTask {
   File file;
   final boolean force;
   final Date startDate;
   final Date endDate;
   final String url;
   final String uploadTag;
   final int logLevel;
   final LogTaskManager owner;

   PackLogTask(LogTaskManager owner, int logLevel, Date startDate, Date endDate, String url, String uploadTag, boolean force) {
      super(owner);
      this.owner = owner;
      this.logLevel = logLevel;
      this.startDate = startDate;
      this.endDate = endDate;
      this.url = url;
      this.uploadTag = uploadTag;
      this.force = force;
   }

   @Override
   public void execute() {
      // Without external storage nothing is collected and file stays null, so onComplete only
      // schedules the next task.
      if(com.xiaomi.channel.commonutils.storage.StorageUtils.isSdCardAvailable()) {
         try {
            File cacheDir = new File(this.owner.mContext.getExternalFilesDir(null) + "/.logcache");
            cacheDir.mkdirs();
            // mkdirs returns false when the directory already exists, so success is judged by
            // isDirectory, which covers both cases.
            if(cacheDir.isDirectory()) {
               LogCollector collector = new LogCollector();
               collector.setLogLevel(this.logLevel);
               this.file = collector.collect(this.owner.mContext, this.startDate, this.endDate, cacheDir);
            }
         } catch (NullPointerException e) {
            return;
         }
      }

   }

   @Override
   public void onComplete() {
      if(null != this.file && this.file.exists()) {
         this.owner.taskQueue.add(new FileUploadTask(this.owner, this.url, this.uploadTag, this.file, this.force));
      }

      // Scheduling happens even when no upload was queued, so the queue keeps draining after a
      // failed collection.
      this.owner.scheduleNext(0L);
   }
}
