/*
 * Schedules the client's token with a 60000 delay whenever the client's new status is binding, and
 * cancels it on any other new status.
 */
package com.xiaomi.push.service;

class BindingStateListener implements ClientStatusObserver {
	final Client client;

	BindingStateListener(Client client) {
		this.client = client;
	}

	@Override
	public void onStatusChanged(PushClientsManager.ClientStatus oldStatus, PushClientsManager.ClientStatus newStatus, int errorCode) {
		if (newStatus == PushClientsManager.ClientStatus.binding) {
			client.scheduler.schedule(client.token, 60000L);
		} else {
			client.scheduler.cancel(client.token);
		}
	}
}
