/*
 * Callback that receives two results in a single onResult call.
 */
package com.xiaomi.pass.util;

public interface BiResultCallback<PARA1,PARA2> {
    public void onResult(PARA1 param1, PARA2 param2);
}
