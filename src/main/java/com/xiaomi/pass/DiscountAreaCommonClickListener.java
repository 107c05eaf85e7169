/*
 * Handles a tap on a common discount row: for index 1, the value DiscountAreaCommonButtonListener
 * sends, it starts a submit when the item holds a PassTemplate or opens the code when it holds a
 * Pass.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;

class DiscountAreaCommonClickListener implements IndexCallback {

    /**
     * Containing class
     */

    final DiscountAreaAdapter adapter;

    /**
     * common Item
     */

    final DiscountAreaCommonItem areaItem;


    /**
     * Constructor
     * @param adapter  area list adapter
     * @param areaItem area list item
     */

    DiscountAreaCommonClickListener(DiscountAreaAdapter adapter, DiscountAreaCommonItem areaItem) {
        this.adapter = adapter;
        this.areaItem = areaItem;
    }

    /**
     * index changed
     * @param index index
     */

    @Override
    public void onIndexChanged(int index) {
        if(1 == index){
            PassInterface passInterface = areaItem.mPassInterface;
            // Other indices, and items whose interface is neither type, including null, are
            // ignored.
            if(passInterface instanceof PassTemplate) {
                adapter.activity.startSubmit(areaItem, (PassTemplate) passInterface);
            }else if(passInterface instanceof Pass){
                adapter.activity.onPassCodeReady((Pass)passInterface);
            }
        }
    }


}
