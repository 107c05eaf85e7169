/*
 * A future completed by setResult rather than by running its placeholder callable.
 */
package com.xiaomi.pass;

import java.util.concurrent.FutureTask;

class ServiceResultFuture<V> extends FutureTask<V> {

    public ServiceResultFuture() {
        super(new PlaceholderCallable());
    }

    public void setResult(V result) {
        set(result);
    }
}
