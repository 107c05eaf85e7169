package com.xiaomi.pass;

import java.util.concurrent.FutureTask;

/**
 * A future whose value is supplied through setResult. get() blocks until then, and only the first
 * value set counts.
 */
class ResultFuture2<V> extends FutureTask<V> {

    public ResultFuture2() {
        super(new PlaceholderCallable());
    }

    public void setResult(V result) {
        set(result);
    }
}
