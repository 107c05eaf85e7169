/*
 * Second stage of FAQ loading: fetches the FAQs through PassApi on a background thread and, on
 * success, replaces the activity's list with them. A failed response shows the error view only
 * when no FAQs are on screen. A null response only hides the loading view.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.pass.data.Highlight;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

import java.util.ArrayList;

class FaqRemoteLoadTask extends AsyncTask<Object, Object, Response<ArrayList<Highlight>>> {
    final FAQFeedbackActivity activity;

    FaqRemoteLoadTask(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        this.activity.hideAllPanels();
        if (this.activity.faqList == null || this.activity.faqList.isEmpty()) {
            this.activity.showLoadingView();
        }
    }

    protected void onPostExecute(Response<ArrayList<Highlight>> response) {
        // Hidden first, so every outcome, including a null response, ends the loading view.
        this.activity.loadingView.setVisibility(View.GONE);
        if (response != null) {
            if (response.isSuccess()) {
                // A success with no data counts as an empty list, so the empty view is shown.
                if (response.mData != null)
                    this.activity.faqList = response.mData;
                else {
                    this.activity.faqList = new ArrayList();
                }
                if (this.activity.faqList.isEmpty())
                    this.activity.showEmptyView();
                else
                    this.activity.renderFaqItems();
                // Runs on every success, after either the empty view or the render step.
                this.activity.showItems(this.activity.faqList);
            } else if (this.activity.faqList == null || this.activity.faqList.isEmpty()) {
                this.activity.showErrorView();
            }
        }
    }

    @Override
    protected Response<ArrayList<Highlight>> doInBackground(Object... params) {
        return PassApi.getFaq();
    }
}
