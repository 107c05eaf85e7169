/*
 * Stand-in for the framework's miui.webkit.WebViewClient, which only devices with the framework ship:
 * a plain subclass of android.webkit.WebViewClient.
 */
package miui.webkit;

public class WebViewClient extends android.webkit.WebViewClient {
}
