/*
 * Drives sharing end to end under Robolectric. A page in the pass web activity calls share through
 * its JavaScript bridge, a chooser dialog lists the installed targets, and each target's intent or
 * post is checked. Apps count as installed when they are added to the shadow package manager.
 * Weibo posts go to a share server, whose base URL and certificate come from system properties set
 * once per class. Two tests call Connection directly against small HttpServer instances on
 * loopback.
 */
package com.miui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.xiaomi.pass.TestServer.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.miui.share.miuiweibo.WeiboShareEditActivity;
import com.miui.share.net.Connection;
import com.miui.share.net.Connection.NetworkError;
import com.miui.share.net.RequestParams;
import com.miui.share.wechat.WechatSender;
import com.miui.share.weibo.WeiboShareActivity;
import com.xiaomi.pass.PassWebActivity;
import com.xiaomi.pass.TestServer;
import com.xiaomi.pass.WebJsBridge;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.server.ShareServer;

/**
 * A page's share through the page bridge `mp` of the in-app web page (which hands its activity
 * results to ShareHelper), with WeChat and Weibo as packages on the device and the share server
 * on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

    /**
     * Shared by every test in the class. It is created in the first setUp and stopped in
     * stopServer, so its port and the system properties stay fixed for the whole run.
     */
    static ShareServer server;

    PassWebActivity host;
    WebJsBridge bridge;
    String imageUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. The properties are set only here, together
        // with the server they point at.
        if (server == null) {
            server = new ShareServer(0);
            System.setProperty("share.api.url", server.getUrl());
            System.setProperty("share.api.certificate", ShareServer.CERTIFICATE);
        }
        // Clearing the singletons keeps share params and WeChat state from one test out of the
        // next.
        ReflectionHelpers.setStaticField(ShareManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WechatSender.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestServer.start();
        // launchWithData only starts an intent. That intent is taken back as the next started
        // activity and built through setup to get the host page.
        PassWebActivity.launchWithData(RuntimeEnvironment.getApplication(), "https://h5.passes.example/offer", "Offer", null);
        host = Robolectric.buildActivity(PassWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // This is the object registered on the web view under the bridge's module name, so the
        // tests can call share from Java as the page's script would.
        bridge = (WebJsBridge) shadowOf((WebView) host.findViewById(com.xiaomi.pass.R.id.passWebView))
                .getJavascriptInterface(WebJsBridge.MODULE_NAME);
        // A blank 40x30 PNG in the cache dir gives the share a real local image, passed on as a
        // file URI.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        imageUrl = Uri.fromFile(image).toString();
    }

    @After
    public void tearDown() {
        // Resets the response code a test may have changed, such as -14 in refusedPostIsNoSuccess,
        // because the server outlives each test.
        server.code = 0;
        TestServer.stop();
    }

    @AfterClass
    public static void stopServer() {
        // Nulling the field makes the next setUp build and configure a new server.
        server.stop();
        server = null;
    }

    /**
     * Registers the package directly with the shadow package manager, with its label given as
     * nonLocalizedLabel so no resources are needed.
     */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The page's share(title, summary, url, imageUrl, imagePath): the summary titles the chooser,
     * the third argument is the text and the fifth the link. Returns the chooser's grid.
     */
    GridView openChooser() throws InterruptedException {
        bridge.share("Coffee deal", "Share the deal", "Two for one", imageUrl, "https://page.example/deal");
        // Polls because the dialog with the grid can appear only after share has returned.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.chooser_gridview) != null);
        return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.chooser_gridview);
    }

    static ArrayList<CharSequence> titles(GridView grid) {
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Returns item titles in adapter order, for example [WeChat, Moments, More] when only
            // WeChat is installed.
            titles.add(((ShareItem) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    static void tap(GridView grid, CharSequence title) {
        // indexOf gives -1 when no item has that title. The item view comes from the adapter
        // because the grid is never laid out, and idling runs the work the click posts.
        int position = titles(grid).indexOf(title);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in to Weibo (uid 1001), Weibo from the chooser: its edit screen, whose intent also gets extras. */
    WeiboShareEditActivity openWeiboEdit(Intent extras) throws InterruptedException {
        // A stored uid and token let the Weibo choice skip sign-in and start the edit screen
        // directly, unlike weiboSignInThroughHostThenEditScreen, where neither is stored.
        host.getSharedPreferences("Weibo", 0).edit().putString("weibo_uid", "1001").putString("weibo_token", "tok-1").commit();
        install("com.sina.weibo", "Weibo");
        tap(openChooser(), "Weibo");
        // The extras are merged into the started intent before the edit activity is built, so a
        // test can override the share type or the image.
        return Robolectric.buildActivity(WeiboShareEditActivity.class,
                shadowOf(host).getNextStartedActivity().putExtras(extras)).setup().get();
    }

    /** Confirms the edit screen and waits until the post's task has ended and handed on its result. */
    static void confirmAndWait(WeiboShareEditActivity screen) throws InterruptedException {
        // The button2 view in the custom action bar is the confirm control.
        screen.getActionBar().getCustomView().findViewById(android.R.id.button2).performClick();
        CountDownLatch ended = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
        // post's task has ended. The later idle then runs the result the task posted to the main
        // looper.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A loopback server that answers each request with the handler. */
    static HttpServer serve(HttpHandler handler) throws IOException {
        // Binds to a free loopback port. A backlog of 0 uses the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", handler);
        http.start();
        return http;
    }

    static String url(HttpServer http) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    @Test
    public void chooserListsInstalledTargetsAndMore() throws Exception {
        install("com.tencent.mm", "WeChat");
        GridView grid = openChooser();
        // The summary argument becomes the chooser title. WeChat alone yields two entries, WeChat
        // and Moments, and More comes last.
        assertEquals("Share the deal", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("[WeChat, Moments, More]", titles(grid).toString());

        install("com.sina.weibo", "Weibo");
        // Installing Weibo alone leaves the open grid as it is. The package-added broadcast makes
        // the grid refresh, and Weibo is listed first.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.sina.weibo")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Weibo, WeChat, Moments, More]", titles(grid).toString());
    }

    @Test
    public void noInstalledTargetStartsSystemChooser() throws Exception {
        // With neither WeChat nor Weibo installed, no in-app chooser appears and the system
        // chooser starts instead.
        bridge.share("Coffee deal", "Share the deal", "Two for one", imageUrl, "https://page.example/deal");
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void moreStartsSystemChooserWithTitleAndText() throws Exception {
        install("com.tencent.mm", "WeChat");
        tap(openChooser(), "More");
        // More wraps a plain-text send in ACTION_CHOOSER titled Share via. The first share
        // argument becomes the subject, the third becomes the text, and the link goes in the
        // com.miui.share.extra.url extra.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertEquals("Coffee deal", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Two for one", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://page.example/deal", sent.getStringExtra("com.miui.share.extra.url"));
    }

    @Test
    public void wechatSendsWebPageMessage() throws Exception {
        install("com.tencent.mm", "WeChat");
        tap(openChooser(), "WeChat");
        // The WeChat intent is started from the application context rather than the host, so it is
        // read from the application's shadow.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("YOUR_WECHAT_APP_ID", sent.getStringExtra("appId"));
        // The WeChat entry sends scene 0. The direct WECHAT_TIMELINE share in
        // directShareReachesChosenTarget sends scene 1.
        assertEquals(0, sent.getIntExtra("scene", -1));
        assertEquals("Coffee deal", sent.getStringExtra("title"));
        assertEquals("Two for one", sent.getStringExtra("description"));
        assertEquals("https://page.example/deal", sent.getStringExtra("webpageUrl"));
        assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
    }

    @Test
    public void weiboSignInThroughHostThenEditScreen() throws Exception {
        install("com.sina.weibo", "Weibo");
        tap(openChooser(), "Weibo");
        ShadowActivity shadowHost = shadowOf(host);
        // Waits until a start with a real request code is recorded, because a plain start has -1.
        // That start is the sign-in request to the Weibo app.
        await(() -> shadowHost.peekNextStartedActivityForResult().requestCode != -1);
        ShadowActivity.IntentForResult signIn = shadowHost.getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", signIn.intent.getPackage());
        assertEquals("YOUR_WEIBO_APP_KEY", signIn.intent.getStringExtra("appKey"));

        // Feeds the Weibo app's answer back to the host. After that, the token is saved in the
        // Weibo prefs and the edit screen starts with the share text.
        shadowHost.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "1001").putExtra("access_token", "tok-1").putExtra("expires_in", "3600"));
        Intent edit = shadowHost.getNextStartedActivity();
        assertEquals(WeiboShareEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Two for one", edit.getStringExtra("com.miui.share.extra.server_share_text"));
        assertEquals("tok-1", host.getSharedPreferences("Weibo", 0).getString("weibo_token", null));
    }

    @Test
    public void confirmPostsToShareServer() throws Exception {
        WeiboShareEditActivity screen = openWeiboEdit(new Intent());
        EditText input = screen.findViewById(android.R.id.edit);
        // The edit field starts with the third share argument.
        assertEquals("Two for one", input.getText().toString());
        View confirm = screen.getActionBar().getCustomView().findViewById(android.R.id.button2);
        input.setText("");
        // An empty text disables confirm. Typing text enables it again.
        assertFalse(confirm.isEnabled());
        input.setText("Great deal");
        // Posts accumulate across tests on the shared server, so this index marks the first post
        // this test adds.
        int before = server.posts.size();
        confirm.performClick();
        // The screen finishes as soon as confirm is clicked, before the post has completed.
        assertTrue(screen.isFinishing());

        // Waiting for the success toast also waits for the post, since a refused post shows no
        // toast (see refusedPostIsNoSuccess).
        await(() -> "Shared to Weibo".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> post = server.posts.get(before);
        assertEquals("postPicByUrl", post.get("endpoint"));
        assertEquals("1", post.get("platform"));
        assertEquals(imageUrl, post.get("picUrl"));
        // The link is appended to the typed text as (shared from link).
        assertEquals("Great deal(shared from https://page.example/deal)", post.get("comment"));
        assertEquals("1001", post.get("uid"));
        assertEquals("tok-1", post.get("token"));
    }

    @Test
    public void refusedPostIsNoSuccess() throws Exception {
        WeiboShareEditActivity screen = openWeiboEdit(new Intent());
        // With this response code the post counts as failed, so no toast appears after the task
        // ends.
        server.code = -14;
        confirmAndWait(screen);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureFileThatIsMissingIsNotPosted() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        // Share type 3 names an image file that does not exist. Confirming must send no post and
        // show no toast.
        WeiboShareEditActivity screen = openWeiboEdit(new Intent().putExtra("com.miui.share.extra.share_type", 3)
                .putExtra("com.miui.share.extra.image_url", missing.getPath()));
        int before = server.posts.size();
        confirmAndWait(screen);
        assertEquals(before, server.posts.size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerGoesWithFormPost() throws Exception {
        HttpServer http = serve(exchange -> {
            // Echoes the X-Team request header back as JSON. Reading passes back proves that the
            // header set by addHeader went out with the request that carries the comment field.
            byte[] body = ("{\"team\":\"" + exchange.getRequestHeaders().getFirst("X-Team") + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            Connection connection = new Connection(url(http));
            connection.addHeader("X-Team", "passes");
            new RequestParams(connection).putString("comment", "Great deal");
            assertEquals(NetworkError.OK, connection.requestJsonObject());
            assertEquals("passes", connection.getJsonObject().getString("team"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void downloadBrokenOffFailsAndLeavesNoFile() throws Exception {
        HttpServer http = serve(exchange -> {
            // A length of 0 means a chunked body. After 100 bytes the handler throws, which ends
            // the exchange before the body is complete.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.png");
        try {
            Connection connection = new Connection(url(http));
            connection.setUseGet(true);
            // A download that breaks off reports NETWORK_ERROR and leaves no partial file behind.
            assertEquals(NetworkError.NETWORK_ERROR, connection.downloadFile(file));
            assertFalse(file.exists());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void directShareReachesChosenTarget() {
        install("com.tencent.mm", "WeChat");
        install("com.sina.weibo", "Weibo");
        // The share params are set directly on the manager. The Weibo intent later carries wb-key
        // from here.
        HashMap<String, String> params = new HashMap<>();
        params.put("wechat_app_id", "wx-app");
        params.put("weibo_app_key", "wb-key");
        params.put("weibo_scope", "all");
        params.put("weibo_redirect_url", "https://page.example/back");
        ShareManager manager = ShareManager.getInstance();
        manager.setShareParams(params);
        Intent shareIntent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl))
                .putExtra(Intent.EXTRA_TEXT, "Two for one").putExtra("com.miui.share.extra.url", "https://page.example/deal");
        // canShareWith starts the target at once with no chooser. WECHAT_TIMELINE sends scene 1.
        assertTrue(manager.isShareAvailable(host, ShareFlags.WECHAT_TIMELINE));
        assertTrue(manager.canShareWith(host, shareIntent, ShareFlags.WECHAT_TIMELINE));
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, wechat.getIntExtra("scene", -1));

        // With a stored uid, PACKED_1_3 starts WeiboShareActivity. Building that activity then
        // starts the Weibo app with the key, the text and the image bytes.
        host.getSharedPreferences("Weibo", 0).edit().putString("weibo_uid", "1001").commit();
        assertTrue(manager.canShareWith(host, shareIntent, ShareFlags.PACKED_1_3));
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), start.getComponent().getClassName());
        WeiboShareActivity sdkScreen = Robolectric.buildActivity(WeiboShareActivity.class, start).setup().get();
        Intent weibo = shadowOf(sdkScreen).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("wb-key", weibo.getStringExtra("appKey"));
        assertEquals("Two for one", weibo.getStringExtra("text"));
        assertTrue(weibo.getByteArrayExtra("imageData").length > 0);
    }
}
