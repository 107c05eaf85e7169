package com.xiaomi.pass.util;

/**
 * Converts one PARA value into a RET value.
 */
public abstract interface Transformer<PARA, RET> {
    public RET transform(PARA paramPARA);
}
