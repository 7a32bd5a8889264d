package com.garlavo.media.control.impl.webvtt;

import com.garlavo.media.core.mediacodec.Assertions;
import com.garlavo.media.core.mediacodec.Util;

/**
 * A wrapper around a byte array from which lines of text can be read.
 */
 public final class ParsableByteArray {

  public byte[] data;

  /**
   * Invariant: 0 <= position <= limit; limit may be below data.length, and bytes past it are never
   * read.
   */
  private int limit;
  private int position;

  /**
   * Resets the position and sets the underlying data bytes and their limit.
   *
   * @param data The data to wrap.
   * @param limit The limit of the data.
   */
  public void reset(byte[] data, int limit) {
    this.data = data;
    this.limit = limit;
    position = 0;
  }

  /**
   * Returns the number of bytes yet to be read.
   */
  public int bytesLeft() {
    return limit - position;
  }

  /**
   * Returns the current offset in the array, in bytes.
   */
  public int getPosition() {
    return position;
  }

  /**
   * Sets the reading offset in the array.
   *
   * @param position Position to read from the next byte.
   */
  public void setPosition(int position) {
    Assertions.checkArgument(position >= 0 && position <= limit);
    this.position = position;
  }

  /**
   * Reads the next line, skipping a leading byte order mark and consuming the line terminator.
   * Returns null when no bytes are left.
   */
  public String readLine() {
    if (bytesLeft() == 0) {
      return null;
    }
    int lineLimit = position;
    while (lineLimit < limit && !Util.isLinebreak(data[lineLimit])) {
      lineLimit++;
    }
    // The length check keeps the byte order mark test inside the current line.
    if (lineLimit - position >= 3
        && data[position] == (byte) 0xEF
        && data[position + 1] == (byte) 0xBB
        && data[position + 2] == (byte) 0xBF) {
      // There's a byte order mark at the start of this line. Ignore it.
      position += 3;
    }
    // Decoded with the platform default charset.
    String line = new String(data, position, lineLimit - position);
    position = lineLimit;
    if (position == limit) {
      return line;
    }
    // Accepts "\r\n", a lone "\r" or a lone "\n" as one terminator; at the end of data no
    // terminator is needed.
    if (data[position] == '\r') {
      position++;
      if (position == limit) {
        return line;
      }
    }
    if (data[position] == '\n') {
      position++;
    }
    return line;
  }
}
