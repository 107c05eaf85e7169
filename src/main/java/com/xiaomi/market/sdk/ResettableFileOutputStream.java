/*
 * File-backed ConnectionOutputStream whose reset throws away everything written so far and
 * continues into an empty file at the same path.
 */
package com.xiaomi.market.sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 重置FileOutStream
 *
 */
public class ResettableFileOutputStream extends ConnectionOutputStream {

    final Connection connection;
    private File mFile;

    public ResettableFileOutputStream(Connection connection, File f) throws FileNotFoundException {
        super(connection, new FileOutputStream(f));
        this.connection = connection;
        mFile = f;
    }

    @Override
    public void reset() {
        // The old stream is closed before the file is deleted; errors from closing and reopening
        // are ignored, so reset never throws.
        try {
            mOutputStream.close();
        }
        catch (IOException e) {
            //pass
        }
        mFile.delete();
        try {
            mOutputStream = new FileOutputStream(mFile);
        }
        catch (FileNotFoundException e) {
            //pass
        }
    }

}
