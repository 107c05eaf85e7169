/*
 * Stand-in for the push SDK's pass-through message, handed to PushMessageReceiver.onReceiveMessage
 * under the extra "key_message".
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}
