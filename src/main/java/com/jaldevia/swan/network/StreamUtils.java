/*
 * Copies every byte from one stream to another through 2KB buffers, returns the count and closes
 * both streams.
 */
package com.jaldevia.swan.network;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
  private static final int BUFFER_SIZE = 1024 * 2;

  /**
   * A private constructor, since the class only holds a static helper.
   */
  private StreamUtils() {

  }

  // 从in流中读取byte到out流
  public static int copy(InputStream in, OutputStream out)
      throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    int total = 0;
    // Both wrappers are closed in the finally block, which also closes the caller's streams.
    // Errors while closing are logged, not thrown, while a read or write error still propagates.
    BufferedInputStream bin = new BufferedInputStream(in, BUFFER_SIZE);
    BufferedOutputStream bout = new BufferedOutputStream(out, BUFFER_SIZE);
    int count = 0;
    try {
      while ((count = bin.read(buffer, 0, BUFFER_SIZE)) != -1) {
        bout.write(buffer, 0, count);
        total += count;
      }
      bout.flush();
    } finally {
      try {
        bout.close();
      } catch (IOException e) {
        Log.e(e.getMessage(), e.toString());
      }
      try {
        bin.close();
      } catch (IOException e) {
        Log.e(e.getMessage(), e.toString());
      }
    }
    return total;
  }
}
