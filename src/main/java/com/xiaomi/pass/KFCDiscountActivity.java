/*
 * Lists recommended pass templates for the partner named in the launching intent and lets the user
 * claim them. The list loads on create, on a pull-down gesture, after a successful claim, and on
 * resume once notifyChange has marked it dirty. Every successful load replaces kfcList and redraws
 * through KFCAdapter. The loading, empty and network-error hints are mutually exclusive and appear
 * only when no items are on screen; otherwise failures show as toasts. A claim either opens
 * DiscountAssignActivity for an H5 flow, awaited on request code 1, or calls PassManager.add2Pass
 * directly.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.HttpResponse;
import com.xiaomi.pass.http.PassManager;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.utils.ExpireDataUtils;

import java.util.ArrayList;
import java.util.List;

import miui.app.Activity;

public class KFCDiscountActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Created in the constructor, so getCount works before the first load. Each successful load
     * replaces it with a new list and never leaves it null.
     */
    private List<PassTemplate> kfcList;

    private KFCAdapter mAdapter;

    private PullDownRefreshListView mListView;
    /**
     * Guards only the pull-down path. onBeforeRefresh refuses a new pull while this is true, and
     * onPostRefresh clears it.
     */
    private boolean mRefreshing = false;

    private String partner;
    /**
     * Static, so a notifyChange call from any other screen marks every instance. onResume consumes
     * the flag and reloads.
     */
    private static boolean isDirty = false;

    private View mEmptyHint;
    private View mNetworkErrorHint;
    private View mLoadingHint;

    public static void notifyChange() {
        isDirty = true;
    }

    public KFCDiscountActivity() {
        kfcList = new ArrayList<PassTemplate>();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfc_discount);
        this.getActionBar().setTitle(R.string.kfc_discount);
        // The partner string from the launching intent is passed unchanged to getRecPassList on
        // every load.
        partner = getIntent().getStringExtra("data");
        mListView = (PullDownRefreshListView) findViewById(R.id.kfc_discount_list);
        mEmptyHint = this.findViewById(R.id.normal_empty_view);
        mEmptyHint.setVisibility(View.GONE);
        mLoadingHint = this.findViewById(R.id.empty_loading_view);
        mLoadingHint.setVisibility(View.GONE);
        mNetworkErrorHint = this.findViewById(R.id.network_fail_view);
        mNetworkErrorHint.findViewById(R.id.action_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                doRefresh();
            }
        });
        mNetworkErrorHint.setVisibility(View.GONE);
        mAdapter = new KFCAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setRefreshListener(new PullDownRefreshListView.OnRefreshListener() {
            // Set by doRefreshInBackground and read in onPostRefresh, carrying the result between
            // the two callbacks.
            HttpResponse<ArrayList<PassTemplate>> response;

            @Override
            public void onPullDownStarted() {
            }

            @Override
            public boolean onBeforeRefresh() {
                // Returning false when a pull refresh is already running makes the list skip this
                // one.
                boolean ret = !mRefreshing;
                if (!mRefreshing) {
                    mRefreshing = true;
                    dismissAllHint();
                    // The loading hint appears only when nothing is listed, so existing rows stay
                    // visible during a reload.
                    if (kfcList == null || kfcList.isEmpty()) {
                        showLoadingHint();
                    }
                }
                return ret;
            }

            @Override
            public boolean doRefreshInBackground() {
                response = refreshKFCTemplate();
                return response.isSuccess();
            }

            @Override
            public void onPostRefresh(final boolean succeeded) {
                dismissAllHint();
                // Same handling as doRefresh's onPostExecute, except that success also shows a
                // refresh toast.
                if (response != null) {
                    if (response.isSuccess()) {
                        if (response.mData != null) {
                            kfcList = response.mData;
                        } else {
                            kfcList = new ArrayList<PassTemplate>();
                        }
                        mAdapter.notifyDataSetChanged();
                        if (kfcList.isEmpty()) {
                            showEmptyListHint();
                        }
                        Toast.makeText(KFCDiscountActivity.this, R.string.refresh_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // With rows already on screen, a failure keeps them and shows only the
                        // toast.
                        if (kfcList == null || kfcList.isEmpty()) {
                            showNetworkErrorHint();
                        }
                        Toast.makeText(KFCDiscountActivity.this, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                // Reset last, even when response is null, so the next pull is accepted.
                mRefreshing = false;
            }

        });

        mListView.setOnItemClickListener(this);

        // First load. It runs through doRefresh, not the pull-down listener, so mRefreshing is not
        // set.
        doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, "1000003");
        if (XMAccountManager.getInstance().getAccount() == null) {
            finish();
        } else {
            // The flag is cleared before reloading, so a notifyChange that arrives during the
            // reload marks the list dirty again.
            if (isDirty) {
                isDirty = false;
                doRefresh();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    private void doRefresh() {

        // Plain reload used on create, on resume, after a claim and from the error hint's retry
        // button. Its steps do not check or set mRefreshing.
        AsyncExecutor.execute(new AsyncTask<Object, Object, HttpResponse<ArrayList<PassTemplate>>>() {

            @Override
            protected void onPreExecute() {
                dismissAllHint();
                if (kfcList == null || kfcList.isEmpty()) {
                    showLoadingHint();
                }
            }

            @Override
            protected void onPostExecute(final HttpResponse<ArrayList<PassTemplate>> response) {

                // Hides every hint first, so exactly one or none is visible when this method
                // returns.
                dismissAllHint();
                if (response != null) {
                    if (response.isSuccess()) {
                        // A successful response with no data counts as an empty list and shows the
                        // empty hint.
                        if (response.mData != null) {
                            kfcList = response.mData;
                        } else {
                            kfcList = new ArrayList<PassTemplate>();
                        }
                        mAdapter.notifyDataSetChanged();
                        if (kfcList.isEmpty()) {
                            showEmptyListHint();
                        }
                    } else {
                        if (kfcList == null || kfcList.isEmpty()) {
                            showNetworkErrorHint();
                        }
                        Toast.makeText(KFCDiscountActivity.this, R.string.network_fail_hint, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            protected HttpResponse<ArrayList<PassTemplate>> doInBackground(final Object... params) {
                return refreshKFCTemplate();
            }
        });
    }

    private HttpResponse<ArrayList<PassTemplate>> refreshKFCTemplate() {

        return PassManager.getRecPassList(partner);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one processReceivePass uses for the H5 assign flow. Result codes
        // other than success and fail are ignored.
        if (1 == requestCode) {
            if (resultCode == DiscountAssignActivity.RESULT_SUCCESS) {
                Toast.makeText(this, R.string.receive_success, Toast.LENGTH_SHORT).show();
                // After a successful claim the other pass lists are marked dirty and this list
                // reloads, so the claimed template's new state shows everywhere.
                MyPassFragment.requestRefresh();
                MoreDiscountFragment.notifyChange();
                doRefresh();
            } else if (resultCode == DiscountAssignActivity.RESULT_FAILED) {
                Toast.makeText(this, R.string.receive_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void processReceivePass(final PassTemplate template) {
        // assign method 2: the pass is assigned through an H5 page
        if (2 == template.assignMethod) {
            // An H5 template with no URL is only logged. It does not fall back to the direct
            // add2Pass path, and the user sees nothing.
            if (TextUtils.isEmpty(template.h5AssignUrl)) {
                PassLog.v("H5 assign fail for url is empty." + template);
            } else {
                Intent intent = new Intent(this, DiscountAssignActivity.class);
                intent.putExtra("url", template.h5AssignUrl);
                intent.putExtra("Data", template.h5AssignParam);
                this.startActivityForResult(intent, 1);
                return;
            }
        } else {
            // Any assign method other than 2 claims the template directly by its passTemplateId.
            AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
                HttpResponse<String[]> response;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(final Object... params) {
                    response = PassManager.add2Pass(template.passTemplateId);
                    return null;
                }

                @Override
                protected void onPostExecute(final Object result) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            Toast.makeText(KFCDiscountActivity.this, R.string.receive_success, Toast.LENGTH_SHORT)
                                    .show();
                            MyPassFragment.requestRefresh();
                            MoreDiscountFragment.notifyChange();
                            doRefresh();
                        } else {
                            // A positive error code is treated as a rejection by the server, and
                            // anything else as a network problem. For example, code 3 shows
                            // receive_fail, while 0 or a negative code shows network_fail_hint.
                            if (response.mErrorCode > 0) {
                                Toast.makeText(KFCDiscountActivity.this, R.string.receive_fail, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(KFCDiscountActivity.this, R.string.network_fail_hint, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (view != null) {
            // Rows are linked to data through the view tag set in getView, because getItem always
            // returns null.
            PassTemplate template = (PassTemplate) view.getTag();
            if (template != null) {
                Intent intent = new Intent(this, PassDetailActivity.class);
                // Detail type 1 tells PassDetailActivity that the extra is a PassTemplate from
                // this list.
                intent.putExtra("detail_type", 1);
                intent.putExtra("detail_data", template);
                this.startActivity(intent);
            }
        }
    }

    class KFCAdapter extends BaseAdapter {

        /**
         * Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
         * pixel instead of 4.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public int getCount() {
            return kfcList.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View resultView = convertView;
            final PassTemplate template;
            if (resultView == null) {
                resultView = getLayoutInflater().inflate(R.layout.kfc_list_item, null);
            }
            // The template is read on every bind, so a recycled view is always refilled with the
            // current position's data.
            template = kfcList.get(position);
            final ImageView kfcIcon = (ImageView) resultView.findViewById(R.id.kfc_icon);
            final TextView kfcQuota = (TextView) resultView.findViewById(R.id.kfc_quota);
            final TextView kfcTitle = (TextView) resultView.findViewById(R.id.kfc_title);
            final TextView kfcDesc = (TextView) resultView.findViewById(R.id.kfc_desc);
            final ImageView kfcThumbnail = (ImageView) resultView.findViewById(R.id.kfc_thumbnail);
            final TextView kfcExpireTimeView = (TextView) resultView.findViewById(R.id.kfc_expire_time);
            final View receive = resultView.findViewById(R.id.receive_pass);
            // A fresh listener is attached on every bind so a reused row claims its current
            // template, not the one it was first built for.
            receive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MiStatInterface.recordCountEvent("2000000", "2000009");
                    processReceivePass(template);
                }

            });
            ImageLoader.getInstance().displayImage(template.getInfo().logoUrl, kfcIcon, options);
            ImageLoader.getInstance().displayImage(template.getInfo().thumbnailImageUrl, kfcThumbnail, options);
            // Only a positive value gets a price label; otherwise the label is cleared, so a
            // recycled row drops the earlier template's price.
            if (template.getInfo().monetaryValue > 0) {

                SpannableStringBuilder spannableString = new SpannableStringBuilder(getResources().getString(
                        R.string.rmb));
                spannableString.append(String.valueOf(template.getInfo().monetaryValue));
                // The 12dp span covers only index 0, and every span after it starts at index 1.
                // This split gives one-character R.string.rmb text the small size and the digits
                // the larger bold typeface, e.g. prefix plus "50" puts "50" at 14dp.
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 1, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TypefaceSpan("miuiex"), 1, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                kfcQuota.setText(spannableString);

            } else {
                kfcQuota.setText("");
            }
            String partner = template.getInfo().partner;
            String issuer = template.getInfo().issuer;
            String title = template.getInfo().title;
            // Partner, issuer and title are joined with no separator. Issuer and title are skipped
            // when empty.
            StringBuilder partnerIssuer = new StringBuilder(partner);
            if (!TextUtils.isEmpty(issuer)) {
                partnerIssuer.append(issuer);
            }
            if (!TextUtils.isEmpty(title)) {
                partnerIssuer.append(title);
            }
            kfcTitle.setText(partnerIssuer.toString());
            kfcDesc.setText(template.getInfo().description);
            String expiredDate = ExpireDataUtils.getExpiredTimeFullInfo(template.getInfo());
            if (!TextUtils.isEmpty(expiredDate)) {
                kfcExpireTimeView.setText(expiredDate);
            } else {
                kfcExpireTimeView.setText("");
            }
            // The last_bottom view shows only on the final row, e.g. position 4 of a five-item
            // list.
            if (position == kfcList.size() - 1) {
                resultView.findViewById(R.id.last_bottom).setVisibility(View.VISIBLE);
            } else {
                resultView.findViewById(R.id.last_bottom).setVisibility(View.GONE);
            }
            // onItemClick reads this tag to find which template was tapped.
            resultView.setTag(template);
            return resultView;
        }

    }

    /**
     * Each show method below calls this first, which keeps the three hints mutually exclusive.
     */
    private void dismissAllHint() {
        mNetworkErrorHint.setVisibility(View.GONE);
        mEmptyHint.setVisibility(View.GONE);
        mLoadingHint.setVisibility(View.GONE);
    }

    private void showLoadingHint() {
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
}
