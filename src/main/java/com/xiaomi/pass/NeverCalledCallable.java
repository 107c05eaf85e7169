/*
 * Callable whose call method always throws an IllegalStateException when invoked.
 */
package com.xiaomi.pass;

import java.util.concurrent.Callable;

class NeverCalledCallable implements Callable{
    @Override
    public Object call() {
        throw new IllegalStateException("this should never be called");
    }
}
