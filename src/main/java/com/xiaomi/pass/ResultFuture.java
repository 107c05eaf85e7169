/*
 * FutureTask whose value comes from setResult; get blocks until setResult is called.
 */
package com.xiaomi.pass;

import java.util.concurrent.FutureTask;

class ResultFuture<V> extends FutureTask<V> {
    public ResultFuture() {
        super(new NeverCalledCallable());
    }

    public void setResult(V result) {
        set(result);
    }
}
