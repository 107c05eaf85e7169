package com.xiaomi.pass;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.ResultCallback;
import com.xiaomi.pass.view.PullDownRefreshListViewN;

import java.util.ArrayList;
import java.util.List;

import miui.app.Activity;

/**
 * The user's ended passes (PassApi.getInvalidPasses). Pull to refresh and the error view's button
 * reload; the action bar's one item clears the history on the server.
 */
public class HistoryPassActivity extends Activity {
    List<Pass> passes = new ArrayList<Pass>();
    HistoryPassAdapter adapter;
    PullDownRefreshListViewN listView;
    boolean loading = false;
    boolean clearing = false;
    private View loadingView;
    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_pass);
        listView = (PullDownRefreshListViewN) findViewById(R.id.history_list);
        adapter = new HistoryPassAdapter(this);
        listView.setAdapter(adapter);
        listView.setRefreshListener(new HistoryRefreshListener(this));
        loadingView = findViewById(R.id.loading);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_layout);
        findViewById(R.id.error_btn).setOnClickListener(new HistoryClickListener(this));
        hideStateViews();
        loadHistory(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_pass, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.history_clear) {
            return super.onOptionsItemSelected(item);
        }
        if (!clearing) {
            clearing = true;
            AsyncExecutor.execute(new ClearHistoryTask(this));
        }
        return true;
    }

    /**
     * One load at a time: a call made while loading gets a null result at once.
     */
    void loadHistory(ResultCallback callback) {
        if (loading) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        loading = true;
        AsyncExecutor.execute(new HistoryLoadTask(this, callback));
    }

    Response<ArrayList<Pass>> fetchHistoryPasses() {
        return PassApi.getInvalidPasses();
    }

    void hideStateViews() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    void showLoadingView() {
        hideStateViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    void showEmptyView() {
        hideStateViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    void showErrorView() {
        hideStateViews();
        errorView.setVisibility(View.VISIBLE);
    }
}
