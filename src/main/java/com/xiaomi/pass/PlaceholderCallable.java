/*
 * Callable whose call always throws IllegalStateException, so any run of it fails at once.
 */
package com.xiaomi.pass;

import java.util.concurrent.Callable;

class PlaceholderCallable implements Callable {
    @Override
    public Object call() {
        throw new IllegalStateException("this should never be called");
    }
}
