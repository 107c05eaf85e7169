/*
 * Wraps a stream so that once an array read reports end of stream, every later array read returns
 * -1 at once without calling the wrapped stream. FilterInputStream routes read(byte[]) through
 * this override; the single-byte read is not covered.
 */
package com.xiaomi.pass.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TerminatingInputStream extends FilterInputStream {
    
    private boolean done;
    
    public TerminatingInputStream(InputStream inputStream) {
        super(inputStream);
    }
    
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (done) {
            return -1;
        }
        
        int read = super.read(buffer, offset, length);
        if (read != -1) {
            return read;
        }
        
        done = true;
        return -1;
    }
}
