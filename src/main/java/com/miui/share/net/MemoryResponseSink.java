/*
 * Response sink that buffers written bytes in memory; reset discards them by casting the wrapped
 * stream back to ByteArrayOutputStream.
 */
package com.miui.share.net;

import java.io.ByteArrayOutputStream;

public class MemoryResponseSink extends ResponseSink
{
    final Connection connection;

    public MemoryResponseSink(Connection connection, ByteArrayOutputStream out)
    {
        super(connection, out);
        this.connection = connection;
    }

    public void reset()
    {
        ((ByteArrayOutputStream)out).reset();
    }
}
