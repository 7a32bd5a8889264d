/*
 * Extends ByteArrayOutputStream so that, when a ByteArrayPool is set, growth takes arrays from the
 * pool and hands the old ones back. close or finalization returns the last array to it.
 */
package com.garlavo.services.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream
{
  private ByteArrayPool pool;

  @Override
  public void close()
    throws IOException
  {
    if (this.pool != null)
      this.pool.returnBuffer(this.buf);
    // Nulling buf stops finalize from returning the same array a second time, since returnBuffer
    // ignores null.
    this.buf = null;
    super.close();
  }

  @Override
  public void finalize()
  {
    if (this.pool != null)
      this.pool.returnBuffer(this.buf);
  }

  private void ensureCapacity(int extra)
  {
    if (this.pool == null || this.count + extra <= this.buf.length)
      return;
    // Asks for twice the needed size: count 100 plus 50 more requests 300 bytes, and the pool may
    // hand back a larger array.
    byte[] newBuffer = this.pool.getBuffer(2 * (extra + this.count));
    System.arraycopy(this.buf, 0, newBuffer, 0, this.count);
    this.pool.returnBuffer(this.buf);
    this.buf = newBuffer;
  }

  @Override
  public synchronized void write(byte[] buffer, int offset, int length)
  {
    ensureCapacity(length);
    super.write(buffer, offset, length);
  }

  @Override
  public synchronized void write(int oneByte)
  {
    ensureCapacity(1);
    super.write(oneByte);
  }
}
