/*
 * Contract for handling packets one at a time or as a batch.
 */
package com.xiaomi.push.service;

import java.util.ArrayList;

public interface PacketHandler {
   boolean handle(Packet packet);

   void handleBatch(ArrayList<Packet> packets);
}
