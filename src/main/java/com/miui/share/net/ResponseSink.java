/*
 * Abstract OutputStream that passes each write overload, flush and close straight to a wrapped
 * stream and keeps the connection it serves; subclasses define what reset discards.
 */
package com.miui.share.net;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ResponseSink extends OutputStream
{
    final Connection connection;
    protected OutputStream out;

    public ResponseSink(Connection connection, OutputStream out)
    {
        super();
        this.connection = connection;
        // Rejecting a null stream here is what lets every forwarding method below use out without
        // a check.
        if (out == null) {
            throw new IllegalArgumentException("outputstream is null");
        }
        this.out = out;
    }

    public void close() throws IOException
    {
        out.close();
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    public abstract void reset();

    public void write(byte[] buffer) throws IOException
    {
        out.write(buffer);
    }

    public void write(byte[] buffer, int offset, int count) throws IOException
    {
        out.write(buffer, offset, count);
    }

    public void write(int oneByte) throws IOException
    {
        out.write(oneByte);
    }
}
