/*
 * Shows web content in a WebView with a loading view beside it. Once the activity exists, the
 * WebView is set up with refresh, error and back-key handlers. A TabInfoLoadTask is then started
 * and a login receiver registered, which onDestroy unregisters. A deferred DetailInfoLoadTask runs
 * at most once per setting of loadPending, when a refresh is posted.
 */
package com.xiaomi.pass;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xiaomi.pass.data.Discovery;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.WebViewUtils;

/**
 * Pass web fragment
 */
public class PassWebFragment extends Fragment {

    /**
     * webView
     */

    WebView webView;


    /**
     * pass info
     */

    Discovery passInfo;


    /**
     * Whether a load is pending
     */

    boolean loadPending = false;

    /**
     * Reloads the page on a login or logout
     */

    private LoginRefreshReceiver loginRefreshReceiver = new LoginRefreshReceiver(this);

    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_adt_view, container,false);
        loadingView = view.findViewById(R.id.progressPar);
        // The loading view starts hidden; showLoading and showWebView switch between it and the
        // WebView.
        loadingView.setVisibility(View.GONE);
        webView = (WebView) view.findViewById(R.id.passWebView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebRefreshListener listener = new WebRefreshListener(this);
        WebViewErrorClient client = new WebViewErrorClient(this, getActivity(), webView);
        // Runs here rather than in onCreateView because it needs the activity; webView was already
        // found there.
        WebViewUtils.setupWebView(getActivity(), webView, listener, client);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(new WebBackKeyListener(this));
        loadDataAsync();
        loginRefreshReceiver.register(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginRefreshReceiver.unregister();
    }


    /**
     * load data async
     */
    final void loadDataAsync() {
        TabInfoLoadTask task = new TabInfoLoadTask(this);
        AsyncExecutor.execute(task);
    }

    private void loadIfPending() {
        if (loadPending) {
            // The flag is cleared before the task starts, so a repeated call does not start it
            // again.
            loadPending = false;
            DetailInfoLoadTask task = new DetailInfoLoadTask(this);
            AsyncExecutor.execute(task);
        }
    }

    final void showErrorPage(){
        showWebView();
        // Loads a page bundled in the app's assets.
        webView.loadUrl("file:///android_asset/error.html");
    }

    final void showWebView(){
        webView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    final void showLoading(){
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * On web ready
     */

    public void onWebReady() {
        // default is nothing to do here
    }


    /**
     * refresh
     */

    public void refreshIfRequired() {
        if(passInfo != null && passInfo.showRedPoint) {
            // Refreshes only when passInfo is loaded and flags a red point; 1 * 1000 ms is one
            // second.
            postRefreshDelayed(1 * 1000);
        }
    }


    /**
     * post refresh delayed
     */

    public void postRefreshDelayed(long duration) {
        loadIfPending();
        // The host activity must be a PassTabActivity, or the cast throws.
        PassTabActivity tabActivity = PassTabActivity.class.cast(getActivity());
        Runnable refreshRunnable = new TabRefreshRunnable(this, tabActivity);
        // The runnable runs on the UI thread after the delay, via the WebView's message queue.
        webView.postDelayed(refreshRunnable, duration);
    }
}
