/*
 * Callback receiving one of the receiver's NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI codes.
 */
package com.xiaomi.pass.receiver;

public interface NetworkChangeListener {
	void onNetworkChanged(int netState);
}
