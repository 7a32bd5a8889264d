/*
 * Keeps returned byte arrays for reuse, up to a limit on their total bytes. Each held array sits
 * in two lists: recentBuffers in return order for evicting the oldest, and sortedBuffers by
 * ascending length for finding the smallest fit. currentSize sums their lengths. Every method is
 * synchronized on the pool.
 */
package com.garlavo.services.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool
{
  protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>()
  {
    @Override
    public int compare(byte[] first, byte[] second)
    {
      return first.length - second.length;
    }
  };
  private List<byte[]> recentBuffers;
  private List<byte[]> sortedBuffers;
  private int currentSize;
  private int sizeLimit;

  public ByteArrayPool()
  {
    this.recentBuffers = new ArrayList<byte[]>();
    this.sortedBuffers = new ArrayList<byte[]>();
  }

  public synchronized byte[] getBuffer(int length)
  {
    // The first match is the shortest fitting array, and it may be longer than asked. With 512 and
    // 1024 held, a request for 600 gets the 1024 array. With no fit, a new array is allocated.
    for (int i = 0; ; i++)
    {
      if (i >= this.sortedBuffers.size())
        return new byte[length];
      byte[] buffer = this.sortedBuffers.get(i);
      if (buffer.length < length)
        continue;
      this.currentSize -= buffer.length;
      this.sortedBuffers.remove(i);
      // Arrays compare by identity, so this removes exactly this array.
      this.recentBuffers.remove(buffer);
      return buffer;
    }
  }

  public synchronized void returnBuffer(byte[] buffer)
  {
    if ((buffer != null) && (buffer.length <= this.sizeLimit))
    {
      this.recentBuffers.add(buffer);
      int position = Collections.binarySearch(this.sortedBuffers, buffer, SIZE_COMPARATOR);
      int insertIndex = position;
      // binarySearch returns -(insertion point) - 1 when no equal length exists. This recovers the
      // point, so the list stays sorted.
      if (insertIndex < 0)
        insertIndex = -position - 1;
      this.sortedBuffers.add(insertIndex, buffer);
      this.currentSize += buffer.length;
      trimToSize();
    }
  }

  private synchronized void trimToSize()
  {
    while (true)
    {
      if (this.currentSize <= this.sizeLimit)
        return;
      // Evicts in return order until the total fits the limit.
      byte[] buffer = this.recentBuffers.remove(0);
      this.sortedBuffers.remove(buffer);
      this.currentSize -= buffer.length;
    }
  }
}
