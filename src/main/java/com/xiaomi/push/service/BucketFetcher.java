/*
 * Downloads the text at a base URL after tagging the URL with device and SDK query parameters, and
 * serves as the network layer's HostFetcher. Each attempt records its latency or failure in
 * HostStats under a host:port key. Any failure, checked or not, reaches the caller as the original
 * exception rather than a wrapped one.
 */
package com.xiaomi.push.service;

import android.net.Uri;
import android.os.Build;

import com.xiaomi.channel.commonutils.android.ContextHolder;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.network.Network;
import com.xiaomi.network.HostFetcher;
import com.xiaomi.smack.util.StringUtils;
import com.xiaomi.stats.HostStats;

import java.io.IOException;
import java.net.URL;

class BucketFetcher implements HostFetcher {
    private static final String MI_PARAM = "mi";
    private static final String OS_PARAM = "os";
    private static final String OS_VERSION_PARAM = "osver";
    private static final String SDK_VERSION_PARAM = "sdkver";

    @Override
    public String fetch(String baseUrl) {
        try {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            // The SDK version parameter is a fixed constant; the OS version is the device API
            // level.
            builder.appendQueryParameter(SDK_VERSION_PARAM, String.valueOf(26));
            builder.appendQueryParameter(OS_VERSION_PARAM, String.valueOf(Build.VERSION.SDK_INT));
            builder.appendQueryParameter(OS_PARAM, StringUtils.escapeForXML(Build.MODEL + ":" + Build.VERSION.INCREMENTAL));
            builder.appendQueryParameter(MI_PARAM, String.valueOf(ContextHolder.isMiui()));
            String uri = builder.toString();
            Logger.v("fetch bucket from : " + uri);
            URL url = new URL(uri);
            // URL.getPort returns -1 when no port is written, so such URLs are keyed as host:80 in
            // the stats.
            int port = url.getPort() == -1 ? 80 : url.getPort();
            try {
                // Only the download itself is timed; building and parsing the URL are left out.
                long currentTimeMillis = System.currentTimeMillis();
                String result = Network.downloadAsString(ContextHolder.getContext(), url);
                currentTimeMillis = System.currentTimeMillis() - currentTimeMillis;
                // A success is recorded with the elapsed milliseconds, narrowed to int, and a null
                // error.
                HostStats.record(url.getHost() + ":" + port, (int) currentTimeMillis, null);
                return result;
            } catch (IOException e) {
                // A failure is recorded with duration -1 and the exception, then rethrown so the
                // outer catch passes it on.
                HostStats.record(url.getHost() + ":" + port, -1, e);
                throw e;
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so this return is never reached; the throw expression
            // only satisfies the compiler's return check.
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
