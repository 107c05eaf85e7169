/*
 * Shows the user's own passes in an editable list with pull-to-refresh and a selection mode that
 * sends delete, top and untop requests. Loading, syncing and cache writes run as background tasks.
 * loadPasses guards against re-entry with the requesting flag, and other screens mark the list
 * stale through the static requestRefresh, which is used up on the next resume or refresh signal.
 * Tapping a row opens the detail screen with the passes list and the row's index, with header rows
 * subtracted.
 */
package com.xiaomi.pass;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.EventTracker;
import com.xiaomi.pass.util.ResultCallback;
import com.xiaomi.pass.util.ShortcutHelper;
import com.xiaomi.pass.view.EditableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miui.app.Activity;

public class MyPassFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_TOP = 2;
    public static final int TYPE_UNTOP = 3;
    /**
     * Static, so one flag is shared by every instance; requestRefresh sets it and refreshIfNeeded
     * clears it.
     */
    private static boolean needsRefresh = false;
    private View errorView;
    private View emptyView;
    private View loadingView;
    View tipView;
    protected EditableListView listView;
    PassListAdapter passAdapter;
    private View bottomBar;
    private LayoutInflater mInflater;
    private View mView;
    /**
     * Set by loadPasses before a load starts; nothing in this class clears it.
     */
    boolean requesting = false;
    /**
     * The list handed to the detail screen in onItemClick, and emptied in onDestroy.
     */
    List<Pass> passes = new ArrayList();
    private boolean firstResume = true;

    public static void requestRefresh() {
        needsRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        this.mView = inflater.inflate(R.layout.pass_fragment_passes, container, false);
        this.tipView = this.mView.findViewById(R.id.cards_tip);
        this.listView = (EditableListView) this.mView.findViewById(R.id.passes_list);
        this.emptyView = this.mView.findViewById(R.id.empty_view);
        View view = this.emptyView.findViewById(R.id.category_empty_btn);
        view.setOnClickListener(this);
        // Every state view starts hidden until a load decides which one to show.
        this.emptyView.setVisibility(View.GONE);
        this.errorView = this.mView.findViewById(R.id.error_layout);
        view = this.errorView.findViewById(R.id.error_btn);
        view.setOnClickListener(this);
        this.errorView.setVisibility(View.GONE);
        this.loadingView = this.mView.findViewById(R.id.loading);
        this.loadingView.setVisibility(View.GONE);
        this.bottomBar = this.mView.findViewById(R.id.bottom_bar);
        this.bottomBar.setVisibility(View.GONE);
        view = this.bottomBar.findViewById(R.id.resume);
        view.setOnClickListener(this);
        return this.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupHeader();
        this.passAdapter = new PassListAdapter(this.mInflater);
        this.listView.setAdapter(this.passAdapter);
        this.listView.setRefreshListener(new RefreshListener(this));
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // The cast needs the host to be the imported miui.app.Activity type; this fragment is
        // passed both as owner and as a second argument alongside the list.
        this.listView.setEditModeListener(new PassSelectionActionModeCallback(this, (Activity) getActivity(), this, this.listView));
    }

    public void setupHeader() {
        // Checks the shortcut state in the background and wires both tip buttons; onClick hides
        // the tip for either button.
        AsyncExecutor.executeSerial(new ShortcutCheckTask(this));
        this.tipView.findViewById(R.id.check_shortcut).setOnClickListener(this);
        this.tipView.findViewById(R.id.know_shortcut).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry from the bottom bar and from the error view both reload with no callback; the
        // empty view's button casts the host to PassTabActivity and switches to tab 1.
        switch (v.getId()) {
            case R.id.resume:
                loadPasses(null);
                return;
            case R.id.category_empty_btn:
                ((PassTabActivity) getActivity()).setTab(1);
                return;
            case R.id.error_btn:
                loadPasses(null);
                return;
            case R.id.check_shortcut:
                this.tipView.setVisibility(View.GONE);
                EventTracker.recordEvent("2000000", "2000032");
                ShortcutHelper.verifyShortcut(getActivity());
                return;
            case R.id.know_shortcut:
                this.tipView.setVisibility(View.GONE);
                EventTracker.recordEvent("2000000", "2000033");
                return;
            default:
                return;
        }
    }

    /**
     * Unlike in the discount list, the bottom bar is left alone here; only showBottomBar and
     * hideBottomBar change it.
     */
    final void hideAllViews() {
        this.errorView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    final void showLoadingView() {
        hideAllViews();
        this.loadingView.setVisibility(View.VISIBLE);
    }

    final void showErrorView() {
        hideAllViews();
        this.errorView.setVisibility(View.VISIBLE);
    }

    final void showEmptyView() {
        hideAllViews();
        this.emptyView.setVisibility(View.VISIBLE);
    }

    public void showBottomBar() {
        this.bottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        this.bottomBar.setVisibility(View.GONE);
    }

    private void syncPasses() {
        AsyncExecutor.executeSerial(new PassQueryTask(this));
    }

    /**
     * The type is TYPE_DELETE, TYPE_TOP or TYPE_UNTOP. Any other value still sends the request but
     * records no event.
     */
    public void requestPassChange(int type, List<String> selectedIds) {
        if (TYPE_DELETE == type) {
            EventTracker.recordEvent("2000000", "2000012");
        } else if (TYPE_TOP == type) {
            EventTracker.recordEvent("2000000", "2000013");
        } else if (TYPE_UNTOP == type) {
            EventTracker.recordEvent("2000000", "2000014");
        }
        AsyncExecutor.execute(new TypedRequestTask(this, type, selectedIds));
    }

    /**
     * Removes at most one pass for each deleted id, compared by passId; the break right after
     * remove stops the iterator before it is used on the changed list. Null or empty inputs change
     * nothing. For ids [a, c] and passes [a, b, c], the result is [b].
     */
    final void removeDeletedPasses(List<Pass> currentPasses, List<String> deletedPassIds) {
        if (deletedPassIds != null && !deletedPassIds.isEmpty() && currentPasses != null && !currentPasses.isEmpty()) {
            for (String id : deletedPassIds) {
                Iterator it = currentPasses.iterator();
                while (it.hasNext()) {
                    Pass p = (Pass) it.next();
                    if (p.passId.equals(id)) {
                        currentPasses.remove(p);
                        break;
                    }
                }
            }
        }
    }

    /**
     * While a load is running, a non-null listener is answered at once with null instead of
     * waiting, so callers get a null response in that case.
     */
    public void loadPasses(ResultCallback<Response<ArrayList<Pass>>> listener) {
        if (this.requesting) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        this.requesting = true;
        AsyncExecutor.execute(new PassLoadTask(this, listener));
    }

    final Response<ArrayList<Pass>> requestPassList() {
        return PassApi.getValidPasses();
    }

    /**
     * A null or empty list starts no task.
     */
    final void removePassesRemote(List<String> deletedList) {
        if (deletedList != null && !deletedList.isEmpty()) {
            AsyncExecutor.executeSerial(new PassCacheWriteTask(this, deletedList));
        }
    }

    final void updatePassList(List<Pass> lastPasses) {
        AsyncExecutor.executeSerial(new ClearAndSaveTask(this, lastPasses));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null && view.getTag() != null) {
            // position includes header rows, so the header count is subtracted to index passes;
            // untagged views open nothing.
            MyPassDetailActivity.start(this, this.passes, position - this.listView.getHeaderViewsCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(getActivity(), "1000001");
        // As in the discount list, the first sync waits for an account, while the stale flag is
        // checked on every resume.
        if (this.firstResume && MiPassAccount.getInstance().getAccount() != null) {
            this.firstResume = false;
            syncPasses();
        }
        refreshIfNeeded();
    }

    public void refreshIfNeeded() {
        if (needsRefresh) {
            // The flag is cleared before loading, so it is used up even when loadPasses ignores
            // the call because a load is already running.
            needsRefresh = false;
            loadPasses(null);
        }
    }

    public void resetListHeader() {
        // Does nothing before the adapter exists or when selection mode is off.
        if (this.passAdapter != null && this.passAdapter.selectionMode) {
            this.listView.finishEditMode();
        }
    }

    public void onRefreshSignal() {
        refreshIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is emptied rather than replaced, so anything holding this same list sees it
        // empty.
        this.passes.clear();
    }

    final void showToast(int resId) {
        android.app.Activity activity = getActivity();
        // Skips the toast when the fragment has no activity.
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static class AggregationPass {
        public String partner;
        public List<Pass> passList;
    }
}
