/*
 * Handles a tap on an H5 discount row; at index 1 it picks one of three actions on the activity in
 * a fixed order.
 */
package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;

class DiscountAreaH5ClickListener implements IndexCallback {

    /**
     * Containing class
     */

    final DiscountAreaAdapter adapter;

    /**
     * h5 Item
     */

    final DiscountAreaH5Item areaItem;

    /**
     * discount h5
     */

    final DiscountItem discountItem;

    /**
     * Constructor
     *
     * @param adapter  area list adapter
     * @param areaItem area list item
     * @param discountItem discount item
     */

    DiscountAreaH5ClickListener(DiscountAreaAdapter adapter, DiscountAreaH5Item areaItem, DiscountItem discountItem) {
        this.adapter = adapter;
        this.areaItem = areaItem;
        this.discountItem = discountItem;
    }

    /**
     * index changed
     *
     * @param index index
     */

    @Override
    public void onIndexChanged(int index) {
        if (1 == index) {
            PassInterface passInterface = areaItem.mPassInterface;

            // A held Pass wins even if the item is marked assigned; an assigned item with a
            // non-empty passId starts assignment; anything else is submitted, with its interface
            // cast to PassTemplate.
            if (passInterface instanceof Pass) {
                adapter.activity.onPassCodeReady((Pass) passInterface);
            } else if (areaItem.isAssigned && !TextUtils.isEmpty(areaItem.passId)) {
                adapter.activity.startAssign(areaItem,areaItem.passId);
            } else {
                // The adapter passes the same object as areaItem and discountItem.
                adapter.activity.startSubmit(discountItem, (PassTemplate) passInterface);
            }
        }
    }
}
