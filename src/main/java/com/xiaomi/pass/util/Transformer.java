/*
 * Generic single-method conversion from a PARA input to a RET result.
 */
package com.xiaomi.pass.util;

public interface Transformer<PARA, RET> {
    public RET transform(PARA input);
}
