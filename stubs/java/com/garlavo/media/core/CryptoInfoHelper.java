// Stand-in for the sample-encryption parser of the native player engine (com.garlavo.media.core),
// which the source tree leaves out. Layout read (big-endian): mode, sub-sample count, 16-byte key,
// 16-byte IV, then for each sub-sample its clear and its encrypted byte counts.
package com.garlavo.media.core;

import android.media.MediaCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class CryptoInfoHelper {

    private CryptoInfoHelper() {
    }

    /** Returns null when the data is missing or too short. */
    public static MediaCodec.CryptoInfo parseCryptoInfo(byte[] data, int size, int offset) {
        if (data == null || size <= offset) {
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, size - offset);
            int mode = buffer.getInt();
            int count = buffer.getInt();
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            buffer.get(key);
            buffer.get(iv);
            int[] clear = new int[count];
            int[] encrypted = new int[count];
            for (int i = 0; i < count; i++) {
                clear[i] = buffer.getInt();
                encrypted[i] = buffer.getInt();
            }
            MediaCodec.CryptoInfo info = new MediaCodec.CryptoInfo();
            info.set(count, clear, encrypted, key, iv, mode);
            return info;
        } catch (BufferUnderflowException | IllegalArgumentException | NegativeArraySizeException e) {
            return null;
        }
    }
}
