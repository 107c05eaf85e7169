/*
 * Reacts to client status changes. Moving to binded runs the bind hook and then flushes pending
 * messages, in that order. Moving to unbind reports failure code 70000001. Other statuses, the old
 * status and the reason change nothing.
 */
package com.xiaomi.push.service;

final class ClientStatusListener implements ClientStatusObserver {
    final XMPushService service;
    
    ClientStatusListener(XMPushService service) {
        this.service = service;
    }
    
    @Override
    public void onStatusChanged(PushClientsManager.ClientStatus oldStatus, PushClientsManager.ClientStatus newStatus, int reason) {
        if (newStatus == PushClientsManager.ClientStatus.binded) {
            PushConnectionHelper.onBinded(service);
            PushConnectionHelper.sendPendingMessages(service);
        }  else if (newStatus == PushClientsManager.ClientStatus.unbind){
            PushConnectionHelper.notifyFailure(service, 70000001, " the push is not connected.");
        }
    }
}
