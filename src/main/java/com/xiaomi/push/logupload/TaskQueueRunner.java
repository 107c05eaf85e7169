/*
 * Runs at most one queued upload task per call: the head of the owner's queue is removed and
 * executed only if it reports ready. onComplete forwards to the last task it ran.
 */
package com.xiaomi.push.logupload;

class TaskQueueRunner extends com.xiaomi.channel.commonutils.task.SerialTask {
   com.xiaomi.channel.commonutils.task.SerialTask currentTask;
   final LogTaskManager owner;

   TaskQueueRunner(LogTaskManager owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      UploadTask head = (UploadTask)this.owner.taskQueue.peek();
      if(head != null && head.isReady()) {
         this.currentTask = (com.xiaomi.channel.commonutils.task.SerialTask)this.owner.taskQueue.remove();
         this.currentTask.execute();
      }

   }

   @Override
   public void onComplete() {
      if(null != this.currentTask) {
         this.currentTask.onComplete();
      }

   }
}
