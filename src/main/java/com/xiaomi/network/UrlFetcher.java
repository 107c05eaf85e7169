/*
 * Fetches a URL through c.b, with the fixed type 1 passed to BaseFetcher. When parameters are
 * given, they are added to the query first.
 */
package com.xiaomi.network;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.channel.commonutils.network.c;
import com.xiaomi.channel.commonutils.network.g;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class UrlFetcher extends BaseFetcher {
   public UrlFetcher() {
      super(1);
   }

   @Override
   public String fetch(Context context, String url, List<g> params) throws MalformedURLException {
      String result;
      // A null list sends the URL as given. Otherwise each name and value pair is encoded and
      // appended, in list order, after any query already present.
      if(params == null) {
         result = c.b(context, new URL(url));
      } else {
         Uri.Builder builder = Uri.parse(url).buildUpon();
         Iterator<g> iterator = params.iterator();

         while(iterator.hasNext()) {
            g param = iterator.next();
            builder.appendQueryParameter(param.getName(), param.getValue());
         }

         result = c.b(context, new URL(builder.toString()));
      }

      return result;
   }
}
