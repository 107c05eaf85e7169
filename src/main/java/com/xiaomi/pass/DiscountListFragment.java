/*
 * Shows the discount page in a pull-to-refresh list view with a footer, and hands user actions to
 * background tasks. Content groups from PassApi.getRecPage are flattened by buildDiscountItems
 * into banner, zone and template rows for DiscountListAdapter, which takes this fragment as its
 * owner. Claiming, assigning and loading each use a boolean guard that this class sets before
 * starting a task; nothing here clears these guards. Results from the detail screen return through
 * onActivityResult, which patches the matching row in memory, re-saves the template and marks
 * MyPassFragment for a reload.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.BannerGroup;
import com.xiaomi.pass.data.ContentType;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.data.PassTemplateGroup;
import com.xiaomi.pass.data.Zone;
import com.xiaomi.pass.data.ZoneGroup;
import com.xiaomi.pass.http.NetworkUtils;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.PassNavigator;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.ResultCallback;
import com.xiaomi.pass.view.PullDownRefreshListViewN;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscountListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final int REQUEST_DEFAULT = 1;
    private static final int REQUEST_DETAIL = 1;
    /**
     * The request code used when opening the detail screen; onActivityResult handles only this
     * code.
     */
    private static final int REQUEST_PASS_DETAIL = 2;
    private View errorView;
    private View emptyView;
    private View loadingView;
    PullDownRefreshListViewN listView;
    View footerView;
    DiscountListAdapter discountAdapter;
    private View bottomBar;
    LayoutInflater mInflater;
    private View mView;
    boolean atListEnd = false;
    /**
     * This class only initialises the paging state; requestDiscounts takes the page and time as
     * arguments rather than reading these fields.
     */
    int pageIndex = 0;
    long lastRequestTime = 0;
    /**
     * Re-entry guards: requestPassTemplate, assignDiscount and loadDiscounts set them and silently
     * ignore calls while they are set.
     */
    boolean claiming = false;
    boolean assigning = false;
    boolean loadingData = false;
    boolean allLoaded = false;
    DisplayImageOptions imageOptions;
    /**
     * Lets onResume start the first load only once per fragment instance, and only after an
     * account exists.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        this.mView = inflater.inflate(R.layout.pass_fragment_discounts, container, false);
        this.listView = (PullDownRefreshListViewN) this.mView.findViewById(R.id.list);
        this.emptyView = this.mView.findViewById(R.id.empty_view);
        this.emptyView.setVisibility(View.GONE);
        this.errorView = this.mView.findViewById(R.id.error_layout);
        // The error view's retry button and the bottom bar's resume button each get a
        // DiscountRetryListener for this fragment.
        this.errorView.findViewById(R.id.error_btn).setOnClickListener(new DiscountRetryListener(this));
        this.errorView.setVisibility(View.GONE);
        this.loadingView = this.mView.findViewById(R.id.loading);
        this.loadingView.setVisibility(View.GONE);
        this.bottomBar = this.mView.findViewById(R.id.bottom_bar);
        this.bottomBar.setVisibility(View.GONE);
        this.bottomBar.findViewById(R.id.resume).setOnClickListener(new DiscountRetryListener(this));
        // Inflated with no parent and added as a list footer, so it sits below the adapter's rows
        // without being one of them.
        this.footerView = inflater.inflate(R.layout.discount_load_view, null);
        this.listView.addFooterView(this.footerView);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four and has no alpha.
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        return this.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.discountAdapter = new DiscountListAdapter(this);
        this.listView.setAdapter(this.discountAdapter);
        this.listView.setRefreshListener(new PullRefreshListener(this));
        this.listView.setOnItemClickListener(this);
        // PauseOnScrollListener pauses image loading during a fling but not during a slow scroll,
        // and it forwards every scroll event to LoadMoreScrollListener.
        this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new LoadMoreScrollListener(this)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return that carries data is handled; the intent holds the item that
        // was shown, its assigned state and a pass id.
        if (REQUEST_PASS_DETAIL == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            Object detailData = data.getSerializableExtra("detail_data");
            boolean isAssigned = data.getBooleanExtra("assigned", false);
            String passId = data.getStringExtra("pass_id");
            String templateId = null;
            boolean isNeedRefresh = false;
            // A returned Pass is attached to the row whose template it was issued from.
            if (detailData != null && (detailData instanceof Pass)) {
                Pass pass = (Pass) detailData;
                updatePassInItems(pass);
                isNeedRefresh = true;
                templateId = pass.passTemplateId;
            } else if (detailData != null && (detailData instanceof PassTemplate)) {
                PassTemplate passTemplate = (PassTemplate) detailData;
                // A returned template counts only when it is assigned and has a non-empty pass id;
                // otherwise nothing is refreshed.
                if (isAssigned && !TextUtils.isEmpty(passId)) {
                    assignPassTemplate(passId, passTemplate.passTemplateId);
                    isNeedRefresh = true;
                    templateId = passTemplate.passTemplateId;
                }
            }
            // templateId comes from the same branch that set the flag. The changed row is redrawn,
            // the template is re-saved in the background, and the pass list is marked stale for
            // its next resume or refresh signal.
            if (isNeedRefresh) {
                refreshPassTemplate(templateId);
                this.discountAdapter.notifyDataSetChanged();
                MyPassFragment.requestRefresh();
            }
        }
    }

    /**
     * Stores passId on the first H5 row whose template id matches, then stops. It does nothing
     * when either id is empty or the adapter has no rows; common rows and rows not holding a
     * PassTemplate are skipped.
     */
    private void assignPassTemplate(String passId, String passTemplateId) {
        if (!TextUtils.isEmpty(passId) && !TextUtils.isEmpty(passTemplateId) && !this.discountAdapter.isItemsEmpty()) {
            for (DiscountItem item : this.discountAdapter.items) {
                if (item instanceof DiscountH5Item) {
                    DiscountH5Item discountItem = (DiscountH5Item) item;
                    if (discountItem.mPassInterface instanceof PassTemplate) {
                        PassTemplate passTemplate = (PassTemplate) discountItem.mPassInterface;
                        if (TextUtils.equals(passTemplateId, passTemplate.passTemplateId)) {
                            discountItem.setPassId(passId);
                            return;
                        }
                        continue;
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Attaches the pass to the first common or H5 row whose template id equals the pass's template
     * id, then stops; rows whose mPassInterface is not a PassTemplate are skipped, and no match
     * changes nothing.
     */
    private void updatePassInItems(Pass pass) {
        for (DiscountItem item : this.discountAdapter.items) {
            if (item instanceof DiscountCommonItem) {
                DiscountCommonItem discountItem = (DiscountCommonItem) item;
                if (discountItem.mPassInterface instanceof PassTemplate) {
                    PassTemplate passTemplate = (PassTemplate) discountItem.mPassInterface;
                    if (TextUtils.equals(pass.passTemplateId, passTemplate.passTemplateId)) {
                        discountItem.setPass(pass);
                        return;
                    }
                    continue;
                } else {
                    continue;
                }
            } else if (item instanceof DiscountH5Item) {
                DiscountH5Item h5Item = (DiscountH5Item) item;
                if (h5Item.mPassInterface instanceof PassTemplate) {
                    PassTemplate passTemplate = (PassTemplate) h5Item.mPassInterface;
                    if (TextUtils.equals(pass.passTemplateId, passTemplate.passTemplateId)) {
                        h5Item.setPass(pass);
                        return;
                    }
                    continue;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Claims a template in the background. With no network it only shows a toast, and a call made
     * while a claim is running is dropped with no feedback.
     */
    void requestPassTemplate(DiscountItem item, PassTemplate passTemplate) {
        Activity activity = getActivity();
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!this.claiming) {
                this.claiming = true;
                AsyncExecutor.execute(new FetchPassTask(this, passTemplate, item));
                return;
            }
            return;
        }
        PassUtils.showToastResource(activity, R.string.network_error);
    }

    /**
     * Unlike requestPassTemplate, this does not check the network before starting; a second call
     * made while assigning is ignored.
     */
    void assignDiscount(DiscountH5Item discountItem, String passId) {
        if (!this.assigning) {
            this.assigning = true;
            AsyncExecutor.execute(new FetchH5PassTask(this, passId, discountItem));
        }
    }

    /**
     * A non-empty pass code is copied to the clipboard, with a toast, before the pass opens; the
     * pass opens in both cases.
     */
    final void addPassToWallet(Pass pass) {
        if (!TextUtils.isEmpty(pass.passCode)) {
            PassUtils.copyToClipboard(pass.passCode);
            PassUtils.showToastResource(getActivity(), R.string.bar_code_copyed);
        }
        PassNavigator.openPass(getActivity(), pass);
    }

    /**
     * Uses executeSerial, while the claim and assign tasks use execute.
     */
    final void refreshPassTemplate(String templateId) {
        AsyncExecutor.executeSerial(new SaveTemplateTask(this, templateId));
    }

    /**
     * The bottom bar is hidden too, so every show method removes it, while showBottomBar adds it
     * back without touching the other views.
     */
    final void hideAllViews() {
        this.errorView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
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

    private void loadDiscountList() {
        AsyncExecutor.executeSerial(new LoadDiscountListTask(this));
    }

    /**
     * While a load is running the call is ignored and listener is never called; otherwise the
     * adapter shows a loading message before the task starts.
     */
    public void loadDiscounts(boolean showLoadingIndicator, ResultCallback<Response<Object[]>> listener) {
        if (!this.loadingData) {
            this.loadingData = true;
            this.discountAdapter.showMessageResource(R.string.loading);
            AsyncExecutor.execute(new PassListLoadTask(this, showLoadingIndicator, listener));
        }
    }

    Response<Object[]> requestDiscounts(int pageIndex, long requestTime) {
        // The first argument is always the string "0" and the flag is always false in this call.
        return PassApi.getRecPage(String.valueOf(0), false, pageIndex, requestTime);
    }

    /**
     * Keeps server order: a banner group becomes one banner row, and a zone group becomes one
     * three-zone row if it has three or more zones or a two-zone row if it has exactly two; null,
     * zero or one zone adds nothing. Each template in a template group becomes its own row, H5
     * when assignMethod is 2 and common otherwise. Other types, and null or empty input, add
     * nothing. For example, four zones all go into one DiscountThirdZoneItem.
     */
    List<DiscountItem> buildDiscountItems(ArrayList<ContentType> items) {
        List<DiscountItem> discountItems = new ArrayList();
        if (items != null && !items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ContentType contentType = (ContentType) it.next();
                if (contentType instanceof BannerGroup) {
                    discountItems.add(new DiscountBannerItem(((BannerGroup) contentType).getBannerList()));
                } else if (contentType instanceof ZoneGroup) {
                    List<Zone> zoneList = ((ZoneGroup) contentType).getZoneList();
                    if (zoneList == null || zoneList.size() < 3) {
                        if (zoneList != null && zoneList.size() == 2) {
                            discountItems.add(new DiscountSecondZoneItem(zoneList));
                        }
                    } else {
                        discountItems.add(new DiscountThirdZoneItem(zoneList));
                    }
                } else if (contentType instanceof PassTemplateGroup) {
                    for (PassTemplate pt : ((PassTemplateGroup) contentType).getPassTemplateList()) {
                        if (2 == pt.assignMethod) {
                            discountItems.add(new DiscountH5Item(pt));
                        } else {
                            discountItems.add(new DiscountCommonItem(pt));
                        }
                    }
                }
            }
        }
        return discountItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag holds its item and position is not used, so clicks on the footer or on
        // untagged views do nothing.
        if (view != null) {
            Object object = view.getTag();
            if (object != null && (object instanceof DiscountCommonItem)) {
                DiscountCommonItem item = (DiscountCommonItem) object;
                Intent intent = new Intent(getActivity(), PassDetailActivity.class);
                intent.putExtra("detail_type", 1);
                intent.putExtra("detail_data", item.mPassInterface);
                startActivityForResult(intent, REQUEST_PASS_DETAIL);
            } else if (object != null && (object instanceof DiscountH5Item)) {
                DiscountH5Item h5Item = (DiscountH5Item) object;
                Intent detailIntent = new Intent(getActivity(), PassDetailActivity.class);
                detailIntent.putExtra("detail_type", 1);
                detailIntent.putExtra("detail_data", h5Item.mPassInterface);
                detailIntent.putExtra("assigned", h5Item.isAssigned);
                detailIntent.putExtra("pass_id", h5Item.passId);
                startActivityForResult(detailIntent, REQUEST_PASS_DETAIL);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(getActivity(), "1000002");
        // Without an account, each resume tries again until one exists; after the load has run
        // once, later resumes skip it.
        if (this.firstResume && MiPassAccount.getInstance().getAccount() != null) {
            this.firstResume = false;
            loadDiscountList();
        }
    }

    public void onRefreshStart() {
    }

    public void onRefreshEnd() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }
}
