package com.miui.share.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the response body into a file.
 */
public class FileResponseSink extends ResponseSink {

  final Connection owner;

  private File mFile;

  public FileResponseSink(Connection owner, File file) throws FileNotFoundException {
    super(owner, new FileOutputStream(file));
    this.owner= owner;
    mFile = file;
  }

  /**
   * Empties the file by closing the stream, deleting the file and reopening it. If reopening
   * fails, out stays the closed stream.
   */
  @Override
  public void reset() {
    try {
      out.close();
    } catch (IOException e) {
    }
    mFile.delete();
    try {
      out = new FileOutputStream(mFile);
    } catch (FileNotFoundException e) {
    }
  }
}
