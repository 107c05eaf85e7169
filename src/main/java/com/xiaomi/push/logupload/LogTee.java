/*
 * Forwards each log message and each error to two loggers in turn, first and then second, and
 * skips either one that is null.
 */
package com.xiaomi.push.logupload;

public class LogTee implements com.xiaomi.channel.commonutils.logger.Logger {
   private com.xiaomi.channel.commonutils.logger.Logger first = null;
   private com.xiaomi.channel.commonutils.logger.Logger second = null;

   public LogTee(com.xiaomi.channel.commonutils.logger.Logger first, com.xiaomi.channel.commonutils.logger.Logger second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public void log(String message) {
      if(this.first != null) {
         this.first.log(message);
      }

      if(this.second != null) {
         this.second.log(message);
      }

   }

   @Override
   public void logError(String message, Throwable throwable) {
      if(this.first != null) {
         this.first.logError(message, throwable);
      }

      if(this.second != null) {
         this.second.logError(message, throwable);
      }

   }

   /**
    * Tag changes are dropped here, so neither wrapped logger ever receives a new tag through this
    * class.
    */
   @Override
   public void setTag(String tag) {
   }
}
