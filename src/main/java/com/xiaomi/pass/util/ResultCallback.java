/*
 * Callback that receives a single result of type PARA.
 */
package com.xiaomi.pass.util;

public interface ResultCallback<PARA> {
    public void onResult(PARA result);
}
