/*
 * Fetcher handed to RequestHelper by NetworkProbe. fetch ignores the parameter list and passes the
 * URL unchanged to c.b, and accept returns true for any input. Its type comes from the constructor
 * rather than being fixed.
 */
package com.xiaomi.network.probe;

import android.content.Context;

import com.xiaomi.channel.commonutils.network.c;
import com.xiaomi.channel.commonutils.network.g;
import com.xiaomi.network.BaseFetcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

class ProbeFetcher extends BaseFetcher {
   final NetworkProbe owner;

   ProbeFetcher(NetworkProbe owner, int type) {
      super(type);
      this.owner = owner;
   }

   @Override
   public String fetch(Context context, String url, List<g> params) throws MalformedURLException {
      return c.b(context, new URL(url));
   }

   @Override
   public boolean accept(Context context, String url, List<g> params) {
      return true;
   }
}
