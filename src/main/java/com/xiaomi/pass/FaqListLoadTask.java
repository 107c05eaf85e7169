/*
 * First stage of FAQ loading: it shows a loading view only when the activity has no FAQs yet,
 * reads the cached rows on a background thread, renders them if there are any, and then hands off
 * to the activity's remote load.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.view.View;

import com.xiaomi.pass.data.Highlight;
import com.xiaomi.pass.database.FaqTable;

import java.util.List;

/**
 * Reads the locally cached FAQs. The server's FAQs are loaded afterwards either way.
 */
class FaqListLoadTask extends AsyncTask<Object, Object, List<Highlight>> {
    final FAQFeedbackActivity activity;

    FaqListLoadTask(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        this.activity.hideAllPanels();
        // FAQs already on screen keep their place instead of being replaced by the loading view.
        if (this.activity.faqList == null || this.activity.faqList.isEmpty()) {
            this.activity.showLoadingView();
        }
    }

    @Override
    protected List<Highlight> doInBackground(Object... params) {
        return FaqTable.getInstance().queryAll();
    }

    protected void onPostExecute(List<Highlight> faqList) {
        // An empty or null cache leaves the current list and the loading view in place for the
        // remote stage.
        if (faqList != null && !faqList.isEmpty()) {
            this.activity.faqList = faqList;
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.renderFaqItems();
        }

        this.activity.loadRemoteFaq();
    }
}
