package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.data.ContentType;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.data.PassTemplateGroup;
import com.xiaomi.pass.database.TemplateTable;

import java.util.ArrayList;
import java.util.List;

class LoadDiscountListTask extends AsyncTask<Object, Object, List<PassTemplate>> {
    final DiscountListFragment fragment;

    LoadDiscountListTask(DiscountListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        this.fragment.hideAllViews();
        if (this.fragment.discountAdapter.isItemsEmpty()) {
            this.fragment.showLoadingView();
        }
    }

    @Override
    protected List<PassTemplate> doInBackground(Object... params) {
        return TemplateTable.getInstance().queryAll();
    }

    @Override
    protected void onPostExecute(List<PassTemplate> templates) {
        this.fragment.hideAllViews();
        // The cached templates show until the server's first page replaces them.
        if (templates != null && !templates.isEmpty()) {
            ArrayList<ContentType> contents = new ArrayList<ContentType>();
            contents.add(new PassTemplateGroup(templates));
            this.fragment.discountAdapter.items = this.fragment.buildDiscountItems(contents);
            this.fragment.discountAdapter.notifyDataSetChanged();
        }
        this.fragment.loadDiscounts(true, null);
    }
}
