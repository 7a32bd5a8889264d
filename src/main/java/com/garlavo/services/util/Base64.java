/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes. decode
 * gathers the output of decodeInto in an in-memory stream. decodeInto reads four characters at a
 * time, builds a 24-bit value from four 6-bit digits and writes up to three bytes, stopping after
 * the first padded group.
 */
package com.garlavo.services.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64
{
  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /**
   * '=' maps to 0 so padding adds nothing to the value; any other character outside the alphabet
   * throws RuntimeException.
   */
  private static int decodeChar(char c)
  {
    if ((c >= 'A') && (c <= 'Z'))
      return c - 'A';
    if ((c >= 'a') && (c <= 'z'))
      return 26 + (c - 'a');
    if ((c >= '0') && (c <= '9'))
      return 26 + 26 + (c - '0');
    switch (c)
    {
    default:
      throw new RuntimeException("unexpected code: " + c);
    case '+':
      return 62;
    case '/':
      return 63;
    case '=':
    }
    return 0;
  }

  public static byte[] decode(String source)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try{
      decodeInto(source, stream);
    } catch (IOException e) {
      throw new RuntimeException();
    }
    byte[] result = stream.toByteArray();
    try {
      stream.close();
    }
    catch (IOException e)
    {
      System.err.println("Error while decoding BASE64: " + e.toString());
    }
    return result;
  }

  private static void decodeInto(String source, OutputStream out)
          throws IOException
  {
    int length = source.length();
    int index = 0;
    while (true)
    {
      // skip leading whitespace before each 4-character group
      if ((index < length) && (source.charAt(index) <= ' '))
      {
        index++;
        continue;
      }
      if (index == length)
        return;
      // Whitespace is skipped only between groups. A group cut short by the end of the string
      // throws StringIndexOutOfBoundsException, and whitespace inside a group throws from
      // decodeChar.
      int value = (decodeChar(source.charAt(index)) << 18) + (decodeChar(source.charAt(index + 1)) << 12);
      int thirdIndex = index + 2;
      value = value + (decodeChar(source.charAt(thirdIndex)) << 6);
      int fourthIndex = index + 3;
      value = value + decodeChar(source.charAt(fourthIndex));
      out.write(0xFF & value >> 16);
      // "xx==" yields one byte and "xxx=" two. Decoding stops here, so any text after a padded
      // group is ignored.
      if (source.charAt(thirdIndex) == '=')
        return;
      out.write(0xFF & value >> 8);
      if (source.charAt(fourthIndex) == '=')
        return;
      out.write(value & 0xFF);
      index += 4;
    }
  }
}
