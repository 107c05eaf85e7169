/*
 * Background task that replaces the contents of the local template table with the templates held
 * by a list of discount items. It first empties the table through TemplateTable.clear. It then
 * collects every PassTemplate found in common or H5 items and writes them all through
 * TemplateTable.insertAll, which uses a single transaction.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.TemplateTable;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新本地template表。
 */
class TemplateSyncTask extends AsyncTask<Object, Object, Object> {
    final DiscountListAdapter controller;
    final List items;

    TemplateSyncTask(DiscountListAdapter controller, List items) {
        this.controller = controller;
        this.items = items;
    }

    @Override
    protected Object doInBackground(Object... params) {

        TemplateTable.getInstance().clear();
        List<PassTemplate> list = new ArrayList<>();
        // The list is cast without checks. Items of any other class, and items whose pass data is
        // a Pass rather than a template, are left out.
        for (DiscountItem discountItem : (List<DiscountItem>) items) {
            if (discountItem instanceof DiscountCommonItem) {
                PassInterface passInterface = ((DiscountCommonItem) discountItem).mPassInterface;
                if (passInterface instanceof PassTemplate) {
                    list.add((PassTemplate) passInterface);
                }
            } else if (discountItem instanceof DiscountH5Item) {
                PassInterface passInterface = ((DiscountH5Item) discountItem).mPassInterface;
                if (passInterface instanceof PassTemplate) {
                    list.add((PassTemplate) passInterface);
                }
            }
        }

        TemplateTable.getInstance().insertAll(list);

        return null;
    }
}
