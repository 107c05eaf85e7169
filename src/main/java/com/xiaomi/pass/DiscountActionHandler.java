/*
 * Turns an action on an H5 discount row into one of three calls on the list fragment, chosen by
 * what the row currently holds.
 */
package com.xiaomi.pass;

import android.text.TextUtils;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;

class DiscountActionHandler implements IndexCallback {
    final DiscountListAdapter adapter;
    final DiscountH5Item item;

    DiscountActionHandler(DiscountListAdapter discountListAdapter, DiscountH5Item discountItem) {
        this.adapter = discountListAdapter;
        this.item = discountItem;
    }

    @Override
    public void onIndexChanged(int index) {
        // Only index 1 acts: a held Pass opens in the wallet, an assigned row with a pass id is
        // fetched by that id, and anything else is cast to PassTemplate and claimed.
        if (1 == index) {
            if (this.item.mPassInterface instanceof Pass) {
                this.adapter.owner.addPassToWallet((Pass) this.item.mPassInterface);
            } else if (this.item.isAssigned && !TextUtils.isEmpty(this.item.passId)) {
                this.adapter.owner.assignDiscount(this.item, this.item.passId);
            } else {
                this.adapter.owner.requestPassTemplate(this.item, (PassTemplate) this.item.mPassInterface);
            }
        }
    }
}
