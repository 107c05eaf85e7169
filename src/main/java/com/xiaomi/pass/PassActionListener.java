/*
 * Index callback for one discount item. When index 1 is reported, it checks the runtime type of
 * the item's pass data. A template goes to the adapter owner's requestPassTemplate together with
 * the item, and a pass goes to addPassToWallet.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;

class PassActionListener implements IndexCallback {
            final DiscountListAdapter controller;
            final DiscountCommonItem item;

            PassActionListener(DiscountListAdapter controller, DiscountCommonItem item) {
                this.controller = controller;
                this.item = item;
            }

            @Override
            public void onIndexChanged(int index) {
                // Only index 1 acts. Any other index, or pass data that is neither a PassTemplate
                // nor a Pass, does nothing.
                if (1 == index) {
                    PassInterface passInterface = item.mPassInterface;
                    if (passInterface instanceof PassTemplate) {
                        controller.owner.requestPassTemplate(item,(PassTemplate) passInterface);
                    } else if ( passInterface instanceof Pass){
                        controller.owner.addPassToWallet((Pass) passInterface);
                    }
                }
            }
        }
