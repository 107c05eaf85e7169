/*
 * Runs one pass over the host-address APIs. It initializes HostManager with a TrustedHostFilter,
 * sends one request through RequestHelper using a ProbeFetcher, then walks the hosts of one name
 * twice. The first walk reports success on the first host and moves to the next only if that call
 * throws, reporting a failure instead. The second walk reports a result for each host and stops
 * only when isSuccess accepts one. isSuccess returns false, so every host gets a result.
 */
package com.xiaomi.network.probe;

import com.xiaomi.network.HostAddress;
import com.xiaomi.network.HostManager;
import com.xiaomi.network.ProbeResult;
import com.xiaomi.network.RequestHelper;

import java.util.Iterator;

public class NetworkProbe {
   public void runProbes() {
      HostManager.init(null, new TrustedHostFilter(this), null, "1");
      RequestHelper.request(null, "http://www.sina.com.cn/index.html", null, new ProbeFetcher(this, 1));
      HostAddress address = HostManager.getInstance().getHostAddress("www.vendor.example");
      Iterator<String> iterator = address.getHosts().iterator();

      while(iterator.hasNext()) {
         String host = iterator.next();

         try {
            address.reportSuccess(host, 0L, 0L);
            break;
         } catch (Exception e) {
            address.reportFailure(host, 0L, 0L, e);
         }
      }

      address = HostManager.getInstance().getHostAddress("www.vendor.example");
      iterator = address.getHosts().iterator();

      while(iterator.hasNext()) {
         String host = iterator.next();

         try {
            ProbeResult result = createResult(host);
            address.reportResult(host, result);
            if(this.isSuccess(result)) {
               break;
            }
         } catch (Exception e) {
            address.reportFailure(host, 0L, 0L, e);
         }
      }

   }

   private static ProbeResult createResult(String host) {
      return new ProbeResult(-1, 0L, 0L, null);
   }

   private boolean isSuccess(ProbeResult result) {
      return false;
   }
}
