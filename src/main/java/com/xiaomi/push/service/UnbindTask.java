/*
 * A job that unbinds a client's channel over the service's current connection, unless the client
 * is already unbound or there is no connection. An XMPPException is logged and reported as error
 * 10, and afterward the client's status is set to unbind with the stored code, reason and detail.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.logger.LogUtils;
import com.xiaomi.smack.XMPPException;

class UnbindTask extends Job {
   Client client = null;
   int errorCode;
   String detail;
   String reason;
   final XMPushService pushService;

   public UnbindTask(XMPushService pushService, Client client, int errorCode, String detail, String reason) {
      super(9);
      this.pushService = pushService;
      this.client = client;
      this.errorCode = errorCode;
      this.detail = detail;
      this.reason = reason;
   }

   @Override
   public void execute() {
      // The status check avoids sending a second unbind for a client already marked unbound.
      if(this.client.status != PushClientsManager.ClientStatus.unbind && this.pushService.connection != null) {
         try {
            this.pushService.connection.unbindChannel(this.client.clientId, this.client.userId);
         } catch (XMPPException e) {
            LogUtils.logException(e);
            this.pushService.notifyError(10, e);
         }
      }

      // This runs even after a failed or skipped unbind call, so the local status always ends as
      // unbind.
      this.client.updateStatus(PushClientsManager.ClientStatus.unbind, this.errorCode, 0, this.reason, this.detail);
   }

   @Override
   public String getDesc() {
      return "unbind the channel. " + this.client.clientId;
   }
}
