/*
 * Host filter passed to HostManager.init by NetworkProbe. matches returns true when the host
 * string ends with one of three fixed suffixes, checked in order, and false for any other host.
 */
package com.xiaomi.network.probe;

import com.xiaomi.network.HostMatcher;

class TrustedHostFilter implements HostMatcher {
   final NetworkProbe owner;

   TrustedHostFilter(NetworkProbe owner) {
      this.owner = owner;
   }

   @Override
   public boolean matches(String host) {
      boolean matched;
      if(host.endsWith("vendornet.example")) {
         matched = true;
      } else if(host.endsWith("vendor.example")) {
         matched = true;
      } else if(host.endsWith("chatapp.example")) {
         matched = true;
      } else {
         matched = false;
      }

      return matched;
   }
}
