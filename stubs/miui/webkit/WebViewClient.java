/*
 * Stand-in for the MIUI framework's miui.webkit.WebViewClient, which only MIUI devices ship:
 * a plain subclass of android.webkit.WebViewClient.
 */
package miui.webkit;

public class WebViewClient extends android.webkit.WebViewClient {
}
