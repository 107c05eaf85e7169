/*
 * Shows a pull-to-refresh list of recommended pass templates, filling it first from the local
 * template table and then from the network, and writing each successful network result back into
 * that table. All three load paths (database load, doRefresh and pull-down refresh) drive the same
 * hint views: a loading hint only while the list is empty, an empty hint after an empty success,
 * and a full-page error plus a bottom error bar after a failure. The inner adapter reads
 * passTemplateList directly, so every replacement of that field is followed by
 * notifyDataSetChanged. Tapping a row opens a screen chosen by template style. The receive button
 * either opens an H5 page for a result or calls add2Pass, and the list is refreshed after a
 * success.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.database.PassTemplateDataDao;
import com.xiaomi.pass.http.HttpResponse;
import com.xiaomi.pass.http.PassManager;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.utils.ColorUtils;
import com.xiaomi.pass.utils.ExpireDataUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreDiscountFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter and every loader, and replaced as a whole on the UI thread rather than
     * edited in place. The loaders test it for null as well as empty before choosing a hint.
     */
    private List<PassTemplate> passTemplateList = new ArrayList<PassTemplate>();
    private PassTemplateAdapter mAdapter;

    /**
     * Set and cleared only by the pull-down listener. doRefresh neither checks nor sets it, so a
     * doRefresh can run while a pull-down refresh is in flight.
     */
    private boolean mRefreshing = false;
    private View mNetworkErrorHint;
    private View mLoadingHint;
    private View mEmptyHint;
    private PullDownRefreshListView mListView;

    private View mBottomNetworkErrorHint;

    /**
     * Static, so it is shared by every instance and survives this fragment's views. It is set
     * through notifyChange and consumed by refreshDirtyData on the next resume.
     */
    private static boolean isDirty = false;
    /**
     * One-shot guard: the database load runs on the first resume that finds an account, and never
     * again for this instance.
     */
    private boolean shouldLoad = true;

    /**
     * Does not refresh by itself. It only marks the list stale, so the reload happens when
     * refreshDirtyData next runs, normally from onResume.
     */
    public static void notifyChange() {
        isDirty = true;
    }

    /**
     * View-type ids returned by getItemViewType. Each must stay below DISCOUNT_TYPE_COUNT (2), as
     * BaseAdapter requires, so recycled rows are only handed back to rows of the same layout.
     */
    private static int DISCOUNT_TYPE_COMMON = 0;
    private static int DISCOUNT_TYPE_KFC = 1;
    private static int DISCOUNT_TYPE_COUNT = 2;

    private View mView;
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that the adapter's getView can inflate row layouts later.
        mInflater = inflater;

        mView = inflater.inflate(R.layout.fragment_more_discount, container, false);
        mListView = (PullDownRefreshListView) mView.findViewById(R.id.discount_list);
        mEmptyHint = mView.findViewById(R.id.normal_empty_view);
        // All full-page hints and the bottom bar start hidden. The load paths decide which one to
        // show.
        mEmptyHint.setVisibility(View.GONE);
        mNetworkErrorHint = mView.findViewById(R.id.network_fail_view);
        // Both retry buttons, the full-page one and the bottom-bar one, trigger the same
        // network-only doRefresh.
        mNetworkErrorHint.findViewById(R.id.action_button)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                doRefresh();
                            }
                        });
        mNetworkErrorHint.setVisibility(View.GONE);
        mLoadingHint = mView.findViewById(R.id.empty_loading_view);
        mLoadingHint.setVisibility(View.GONE);
        mBottomNetworkErrorHint = mView.findViewById(R.id.bottom_network_hint);
        mBottomNetworkErrorHint.setVisibility(View.GONE);
        mBottomNetworkErrorHint.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRefresh();
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here rather than in onCreateView; mListView must already be set
        // by onCreateView.
        mAdapter = new PassTemplateAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
            // Carries the background result over to onPostRefresh on the UI thread. It is
            // overwritten on each refresh.
            HttpResponse<ArrayList<PassTemplate>> response;

            @Override
            public void onPullDownStarted() {
            }

            @Override
            public boolean onBeforeRefresh() {
                boolean flag = true;
                if (mRefreshing) {
                    flag = false;
                } else {
                    mRefreshing = true;
                    dismissAllHint();
                    if (passTemplateList == null || passTemplateList.isEmpty()) {
                        showLoadingHint();
                    }
                }
                return flag;
            }

            @Override
            public boolean doRefreshInBackground() {
                response = refreshPassTemplate();
                // The returned flag reaches onPostRefresh, but onPostRefresh decides by reading
                // the response field instead.
                return response != null && response.isSuccess();
            }

            @Override
            public void onPostRefresh(boolean flag) {
                dismissAllHint();
                if (response != null) {
                    if (response.isSuccess()) {
                        // A successful response with null data is treated as an empty list, so the
                        // isEmpty check below and the adapter's size never see null.
                        if (response.mData != null) {
                            passTemplateList = response.mData;
                        } else {
                            passTemplateList = new ArrayList<PassTemplate>();
                        }
                        mAdapter.notifyDataSetChanged();

                        if (passTemplateList.isEmpty()) {
                            showEmptyListHint();
                        }
                        // The result is saved asynchronously, so the next database load starts
                        // from this list.
                        clearAndFillData(passTemplateList);
                        dismissBottomNetworkHint();
                        showToast(R.string.refresh_success);
                    } else {
                        showBottomNetworkHint();
                        // On failure the rows already shown stay on screen. The full-page error
                        // appears only when there is nothing to show, while the bottom bar appears
                        // either way.
                        if (passTemplateList == null || passTemplateList.isEmpty()) {
                            showNetworkErrorHint();
                        }
                        showToast(R.string.network_fail_hint);
                    }
                }
                // Reset on every outcome, including a null response, so the next pull is accepted.
                mRefreshing = false;
            }
        });
        mListView.setOnItemClickListener(this);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in processReceivePass. Result
        // codes other than the two handled here produce no toast.
        if (1 == requestCode) {
            if (resultCode == DiscountAssignActivity.RESULT_SUCCESS) {
                showToast(R.string.receive_success);
                // Marks the user's own pass list stale before reloading this one.
                MyPassFragment.requestRefresh();
                doRefresh();
            } else if (resultCode == DiscountAssignActivity.RESULT_FAILED) {
                showToast(R.string.receive_fail);
            }
        }
    }

    /**
     * Receives a template in one of two ways. assignMethod 2 opens an H5 page and waits for its
     * result in onActivityResult, and any other value calls add2Pass directly in the background.
     */
    private void processReceivePass(final PassTemplate template) {
        // assign method 2: the pass is received through an H5 page
        if (2 == template.assignMethod) {
            if (!TextUtils.isEmpty(template.h5AssignUrl)) {
                Intent intent = new Intent(getActivity(), DiscountAssignActivity.class);
                // The URL and its parameter travel under the extra keys "url" and "Data".
                intent.putExtra("url", template.h5AssignUrl);
                intent.putExtra("Data", template.h5AssignParam);
                startActivityForResult(intent, 1);
            } else {
                showToast(R.string.receive_fail);
                PassLog.v("H5 assign fail for url is empty." + template);
            }
        } else {
            AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
                HttpResponse<String[]> response;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    // The result is kept in a field because doInBackground returns null and
                    // onPostExecute reads the field instead.
                    response = PassManager.add2Pass(template.passTemplateId);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            showToast(R.string.receive_success);
                            MyPassFragment.requestRefresh();
                            doRefresh();
                        } else {
                            // A positive error code is taken as a refusal and gets receive_fail.
                            // Zero or below, for example 0, is taken as a network problem and gets
                            // network_fail_hint.
                            if (response.mErrorCode > 0) {
                                showToast(R.string.receive_fail);
                            } else {
                                showToast(R.string.network_fail_hint);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides only the full-page hints. The bottom network bar is shown and hidden on its own by the
     * show/dismissBottomNetworkHint pair.
     */
    private void dismissAllHint() {
        mNetworkErrorHint.setVisibility(View.GONE);
        mEmptyHint.setVisibility(View.GONE);
        mLoadingHint.setVisibility(View.GONE);
    }

    private void showLoadingHint() {
        // Every show* method hides the others first, so at most one full-page hint is visible at a
        // time.
        dismissAllHint();
        mLoadingHint.setVisibility(View.VISIBLE);
    }

    private void showNetworkErrorHint() {
        dismissAllHint();
        mNetworkErrorHint.setVisibility(View.VISIBLE);
    }

    private void showEmptyListHint() {
        dismissAllHint();
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    public void showBottomNetworkHint() {
        mBottomNetworkErrorHint.setVisibility(View.VISIBLE);
    }

    public void dismissBottomNetworkHint() {
        mBottomNetworkErrorHint.setVisibility(View.GONE);
    }

    /**
     * Shows the saved templates right away, then chains into doRefresh so the network result
     * replaces them. Because doRefresh's onPreExecute checks the list again, the loading hint goes
     * away as soon as the database returned rows.
     */
    private void loadDataFromDB() {
        AsyncExecutor.executeSerial(new AsyncTask<Object, Object, List<PassTemplate>>() {
            @Override
            protected void onPreExecute() {
                dismissAllHint();
                if (passTemplateList == null || passTemplateList.isEmpty()) {
                    showLoadingHint();
                }
            }

            @Override
            protected List<PassTemplate> doInBackground(Object... params) {
                return PassTemplateDataDao.getInstance().getAllPassTemplateList();
            }

            @Override
            protected void onPostExecute(List<PassTemplate> tmp) {
                // The database result replaces the list before the network call starts, so stored
                // rows show during the refresh.
                passTemplateList = tmp;
                mAdapter.notifyDataSetChanged();
                doRefresh();
            }
        });
    }

    /**
     * Same result handling as the pull-down path, but with no mRefreshing guard and no toasts. It
     * is used by the retry buttons, after a pass is received and for dirty reloads.
     */
    public void doRefresh() {
        AsyncExecutor.execute(new AsyncTask<Object, Object, HttpResponse<ArrayList<PassTemplate>>>() {
            @Override
            protected void onPreExecute() {
                dismissAllHint();
                if (passTemplateList == null || passTemplateList.isEmpty()) {
                    showLoadingHint();
                }
            }

            @Override
            protected void onPostExecute(HttpResponse<ArrayList<PassTemplate>> response) {
                dismissAllHint();
                // A null response leaves every hint hidden and the list unchanged.
                if (response != null) {
                    if (response.isSuccess()) {
                        if (response.mData != null) {
                            passTemplateList = response.mData;
                        } else {
                            passTemplateList = new ArrayList<PassTemplate>();
                        }
                        mAdapter.notifyDataSetChanged();

                        if (passTemplateList.isEmpty()) {
                            showEmptyListHint();
                        }
                        clearAndFillData(passTemplateList);
                        dismissBottomNetworkHint();
                    } else {
                        if (passTemplateList == null || passTemplateList.isEmpty()) {
                            showNetworkErrorHint();
                        }
                        // The bottom bar is shown on every failure, even when old rows remain
                        // visible.
                        showBottomNetworkHint();
                    }
                }

            }

            @Override
            protected HttpResponse<ArrayList<PassTemplate>> doInBackground(Object... params) {
                return refreshPassTemplate();
            }
        });
    }

    /**
     * Shared by both refresh paths, so they request the same list.
     */
    private HttpResponse<ArrayList<PassTemplate>> refreshPassTemplate() {
        return PassManager.getRecPassList(null);
    }

    /**
     * Replaces the whole table with the given list on the IO executor. The clear must run before
     * the insert, or the new rows would be wiped. The list reference is captured, and the field is
     * replaced rather than edited, so later refreshes do not change what this task writes.
     */
    private void clearAndFillData(final List<PassTemplate> templates) {
        AsyncExecutor.executeSerial(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                PassTemplateDataDao.getInstance().clear();
                PassTemplateDataDao.getInstance().insertPassTemplates(templates);
                return null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            // The template comes from the tag that getView sets, because the adapter's getItem
            // returns null.
            final PassTemplate template = (PassTemplate) view.getTag();
            if (template != null) {
                // Style 1 opens the generic detail screen with the whole template, style 2 opens
                // KFCDiscountActivity with only the partner string, and any other style ignores
                // the tap.
                if (1 == template.passTemplateStyle) {
                    Intent intent = new Intent(getActivity(), PassDetailActivity.class);
                    intent.putExtra("detail_type", 1);
                    intent.putExtra("detail_data", template);
                    startActivity(intent);
                } else if (2 == template.passTemplateStyle) {
                    Intent intent = new Intent(getActivity(), KFCDiscountActivity.class);
                    intent.putExtra("data", template.getInfo().partner);
                    startActivity(intent);
                }
            }
        }
    }


    class PassTemplateAdapter extends BaseAdapter {
        /**
         * Caches images in memory and on disk and decodes them as RGB_565, which uses 2 bytes per
         * pixel instead of 4 for ARGB_8888.
         */
        DisplayImageOptions options;

        PassTemplateAdapter() {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            // Counts straight from the fragment's list, so every replacement of passTemplateList
            // needs notifyDataSetChanged.
            return passTemplateList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Style 2 maps to type 1 (DISCOUNT_TYPE_KFC). Every other style, including 1, maps to
            // type 0 and the common layout.
            PassTemplate template = passTemplateList.get(position);
            return template.passTemplateStyle == 2 ? DISCOUNT_TYPE_KFC : DISCOUNT_TYPE_COMMON;
        }

        @Override
        public int getViewTypeCount() {
            return DISCOUNT_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A non-null convertView already has the layout for this row's type, because the list
            // only recycles rows of the same view type.
            View resultView = convertView;
            final int discountType = getItemViewType(position);
            final PassTemplate template = passTemplateList.get(position);
            if (DISCOUNT_TYPE_KFC == discountType) {
                if (resultView == null) {
                    resultView = mInflater.inflate(R.layout.discount_list_kfc_item, null);
                }
                processKfcDiscount(template, resultView);
            } else {
                if (resultView == null) {
                    resultView = mInflater.inflate(R.layout.discount_list_common_item, null);
                }
                processCommonDiscount(template, resultView);
            }

            // The last_bottom view appears only on the final row. It is hidden explicitly on the
            // other rows, because a recycled row may have been the last one before.
            if (position == passTemplateList.size() - 1) {
                resultView.findViewById(R.id.last_bottom).setVisibility(View.VISIBLE);
            } else {
                resultView.findViewById(R.id.last_bottom).setVisibility(View.GONE);
            }
            // Read back by onItemClick to find which template was tapped.
            resultView.setTag(passTemplateList.get(position));
            return resultView;
        }

        /**
         * Rebinds a row in the DISCOUNT_TYPE_KFC layout. The click listener is set again on every
         * bind, so the template it captures always belongs to the row being shown.
         */
        private void processKfcDiscount(final PassTemplate template, View resultView) {
            CornerDrawable cornerDrawable = null;
            View discountKfcContainer = resultView.findViewById(R.id.discount_item_kfc_bg);
            ImageView kfcIcon = (ImageView) resultView.findViewById(R.id.kfc_icon);
            TextView titleView = (TextView) resultView.findViewById(R.id.kfc_title);
            TextView descView = (TextView) resultView.findViewById(R.id.kfc_desc);

            // look up menu
            resultView.findViewById(R.id.kfc_look_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // statistics
                    MiStatInterface.recordCountEvent("2000000", "2000002");
                    Intent intent = new Intent(getActivity(), KFCDiscountActivity.class);
                    intent.putExtra("data", template.getInfo().partner);
                    startActivity(intent);
                }
            });

            // A recycled row already carries the CornerDrawable set at the end of this method, so
            // it is reused and only its color changes. A new row gets a fresh drawable with eight
            // equal corner values.
            if (discountKfcContainer.getBackground() != null) {
                cornerDrawable = (CornerDrawable) discountKfcContainer.getBackground();
            } else {
                cornerDrawable = new CornerDrawable();
                cornerDrawable.setCorner(new float[]{
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII,
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII,
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII,
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII});
            }

            titleView.setText(template.getInfo().title);
            descView.setText(template.getInfo().description);
            ImageLoader.getInstance().displayImage(template.getInfo().logoUrl, kfcIcon, options);
            cornerDrawable.setBackgroundColor(ColorUtils.getTemplateBgColor(template.getInfo().backgroundColor));
            discountKfcContainer.setBackground(cornerDrawable);
        }

        /**
         * Rebinds a row in the common layout: background color, logo, a heading built from
         * partner, issuer and title, the description and the expiry text.
         */
        private void processCommonDiscount(final PassTemplate template, View resultView) {
            CornerDrawable cornerDrawable = null;
            View discountItemContainer = resultView.findViewById(R.id.discount_item_bg);
            ImageView discountIcon = (ImageView) resultView.findViewById(R.id.discount_icon);
            TextView templatePartnerView = (TextView) resultView.findViewById(R.id.discount_partner);
            TextView flashSaleView = (TextView) resultView.findViewById(R.id.flash_sale);
            TextView discountDescView = (TextView) resultView.findViewById(R.id.discount_desc);
            TextView discountExpireTimeView = (TextView) resultView.findViewById(R.id.discount_expire_time);

            // receive pass
            resultView.findViewById(R.id.receive_pass).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each bind replaces the listener, so a recycled row receives its current
                    // template, not the one it showed before.
                    processReceivePass(template);
                    // statistics
                    MiStatInterface.recordCountEvent("2000000", "2000001");
                }
            });

            // Same drawable reuse as in processKfcDiscount: reuse the recycled background, or
            // build one with equal corners.
            if (discountItemContainer.getBackground() != null) {
                cornerDrawable = (CornerDrawable) discountItemContainer.getBackground();
            } else {
                cornerDrawable = new CornerDrawable();
                cornerDrawable.setCorner(new float[]{
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII,
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII,
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII,
                        PassConstants.CORNER_RADII, PassConstants.CORNER_RADII});
            }
            cornerDrawable.setBackgroundColor(ColorUtils.getTemplateBgColor(template.getInfo().backgroundColor));
            discountItemContainer.setBackground(cornerDrawable);

            ImageLoader.getInstance().displayImage(template.getInfo().logoUrl, discountIcon, options);

            String partner = template.getInfo().partner;
            String issuer = template.getInfo().issuer;
            String title = template.getInfo().title;
            // The parts are joined with no separator, and empty issuer or title parts are skipped.
            // For example, partner "A", an empty issuer and title "B" give "AB".
            StringBuilder partnerIssuer = new StringBuilder(partner);
            if (!TextUtils.isEmpty(issuer)) {
                partnerIssuer.append(issuer);
            }
            if (!TextUtils.isEmpty(title)) {
                partnerIssuer.append(title);
            }

            templatePartnerView.setText(partnerIssuer.toString());

            discountDescView.setText(template.getInfo().description);

            String expiredDate = ExpireDataUtils.getExpiredTimeFullInfo(template.getInfo());
            // An empty result clears the text, so a recycled row drops the earlier template's
            // expiry.
            if (!TextUtils.isEmpty(expiredDate)) {
                discountExpireTimeView.setText(expiredDate);
            } else {
                discountExpireTimeView.setText("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with recordPageEnd in onPause to time this page.
        MiStatInterface.recordPageStart(getActivity(), "1000002");
        // The database load runs once and only when an account exists. On a resume where it runs
        // and the list is also dirty, refreshDirtyData starts a second network refresh.
        if (shouldLoad && XMAccountManager.getInstance().getAccount() != null) {
            shouldLoad = false;
            loadDataFromDB();
        }
        refreshDirtyData();
    }

    public void refreshDirtyData() {
        // The flag is cleared before refreshing, so one notifyChange leads to exactly one refresh.
        if (isDirty) {
            isDirty = false;
            doRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    private void showToast(int res) {
        // Async callbacks can arrive after the fragment is detached, when getActivity returns
        // null. The toast is then skipped.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
        }
    }
}
