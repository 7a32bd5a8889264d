/*
 * Wraps an Android MediaCodec AAC decoder that takes stream samples and hands decoded PCM to a
 * listener. The codec is created lazily on the first write once codec-specific extra data has been
 * set, with a MediaCrypto from the DRM session manager when one is attached. Each write queues at
 * most one sample into a codec input buffer, skipping its first 7 bytes, and appends the sample's
 * dts to a FIFO. Each read handles one output event: it forwards format changes, or copies decoded
 * bytes into a listener-allocated sample stamped with the oldest queued dts. flush sends end of
 * stream and drains, and stop releases the codec so the next write rebuilds it.
 */
package com.garlavo.media.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.garlavo.media.core.drm.StreamingDrmSessionManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NeuAudioDecoder {
    public static final String TAG = "NeuAudioDecoder";

    private MediaCodec              mCodec                                  = null;
    private StreamingDrmSessionManager mDrmSessionManager                   = null;
    private MediaCodec.BufferInfo   mOutputBufferInfo                       = null;
    private MediaFormat             mMediaFormat                            = null;
    private ByteBuffer[]            mInputBuffers                           = null;
    private ByteBuffer[]            mOutputBuffers                          = null;
    private int                     mInputIndex                             = -1;
    /**
     * Index of a dequeued output buffer not yet released, or negative when read must dequeue a new
     * one.
     */
    private int                     mOutputIndex                            = -1;
    /**
     * Passed to the codec as csd-0 and required before the codec can be created; it is kept across
     * stop so reinitialization can reuse it.
     */
    private ByteBuffer              mExtraData                              = null;
    private OnNeuAudioDecoderListener mNeuAudioDecoderListener              = null;
    private int                         mChannelCount                       = 2;
    private int                         mBitsPerSample                      = 16;
    /**
     * Channel count and sample rate start at these defaults, configure the codec, and are replaced
     * by the decoder's output format when it changes.
     */
    private int                         mSampleRate                         = 44100;
    /**
     * FIFO of input dts values, appended in write and consumed in read, pairing outputs with
     * inputs in order: writes with dts 0, 23, 46 give outputs stamped 0, 23, 46.
     */
    private Vector<Long>                mSampleDts                          = new Vector<Long>();

    public void setDrmSessionMgr(StreamingDrmSessionManager drmSessionMgr) {
        mDrmSessionManager = drmSessionMgr;
    }

    public void                     setAudioDecoderListener(OnNeuAudioDecoderListener listener)
    {
        mNeuAudioDecoderListener = listener;
    }

    public void                     setExtraData(ByteBuffer extraData)
    {
        // A null argument is ignored, so earlier extra data stays in effect.
        if(extraData != null)
            mExtraData = extraData;
    }

    public void                     stop()
    {
        // Pending dts values are dropped so outputs from a rebuilt codec are not paired with old
        // inputs.
        mSampleDts.clear();
        if(mCodec != null)
        {
            try
            {
                mCodec.stop();
            }
            catch (Exception e)
            {
            }
            finally
            {
                try
                {
                    mCodec.release();
                }
                catch(Exception e)
                {
                }
                finally
                {
                    // Cleared even if stop or release threw, so the next write always attempts a
                    // fresh maybeInitMediaCodec.
                    mCodec = null;
                }
            }
        }
    }

    public boolean                  start()
    {
        // Nothing to start here; the codec is configured and started lazily by the first write.
        return true;
    }

    /**
     * Returns the input buffer index used, or -1 when the codec cannot be created or no input
     * buffer frees up within 1000 microseconds; a failed queue still returns the index.
     */
    public int write(DataType.StreamSample buffer)
    {
        if(!maybeInitMediaCodec())
            return -1;

        mInputIndex = dequeueInputBuffer();
        if(mInputIndex < 0)
            return -1;

        if (buffer != null)
        {
            // The dts is recorded before queueing, including for end-of-stream samples; on a
            // queueing exception dropUnqueuedSample removes it again.
            mSampleDts.add(buffer.dts);
            if(!buffer.isEncrypted)
            {
                if(buffer.data == null || buffer.size <= 0)
                {
                    // A sample with no payload is treated as end of stream and queued with no
                    // data.
                    mCodec.queueInputBuffer(mInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                else
                {
                    try
                    {
                        // Skip the 7-byte ADTS header; the codec is fed raw AAC frames
                        ByteBuffer inputBuffer = mCodec.getInputBuffers()[mInputIndex];
                        ((Buffer) inputBuffer).clear();
                        // For a 200-byte sample, 193 bytes from offset 7 are copied; a size below
                        // 7 gives a negative length, which throws and is handled by the catch.
                        inputBuffer.put(buffer.data, 7, buffer.size - 7);
                        mCodec.queueInputBuffer(mInputIndex, 0, buffer.size - 7, buffer.pts, 0);
                    }
                    catch(Exception e)
                    {
                        dropUnqueuedSample();
                        e.printStackTrace();
                        if(mNeuAudioDecoderListener != null)
                            mNeuAudioDecoderListener.onException(e);
                    }
                }
            }
            else
            {
                if(buffer.data == null || buffer.size <= 0)
                {
                    mCodec.queueInputBuffer(mInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                else
                {
                    try
                    {
                        boolean shouldUseClear = buffer.isEncrypted;
                        ByteBuffer inputBuffer = mInputBuffers[mInputIndex];
                        ((Buffer) inputBuffer).clear();
                        inputBuffer.put(buffer.data, 7, buffer.size - 7);

                        if (shouldUseClear)
                        {
                            // Subsample layout and keys are read from the sample's metadata,
                            // starting at offset 0 of it.
                            MediaCodec.CryptoInfo cryptoInfo = CryptoInfoHelper.parseCryptoInfo(buffer.metaData, buffer.metaSize, 0);
                            if (cryptoInfo == null)
                            {
                                NLog.e(TAG, "NeuVideoDecoder, No CryptoInfo in Sample");
                                // Without crypto info the buffer is queued as end of stream with
                                // no payload instead of unreadable data.
                                mCodec.queueSecureInputBuffer(mInputIndex, 0, null, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                            else
                                mCodec.queueSecureInputBuffer(mInputIndex, 0, cryptoInfo, buffer.pts, 0);
                        }
                        else
                        {
                            mCodec.queueInputBuffer(mInputIndex, 0, buffer.size - 7, buffer.pts, 0);
                        }
                    }
                    catch(Exception e)
                    {
                        dropUnqueuedSample();
                        e.printStackTrace();
                        if(mNeuAudioDecoderListener != null)
                            mNeuAudioDecoderListener.onException(e);
                    }
                }
            }
        }
        else
        {
            // A null buffer, as sent by flush, queues end of stream without recording a dts; with
            // DRM attached it goes through the secure queue call.
            if(mDrmSessionManager != null)
                mCodec.queueSecureInputBuffer(mInputIndex, 0, null, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            else
                mCodec.queueInputBuffer(mInputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        return mInputIndex;
    }

    public boolean read()
    {
        if (mCodec == null)
            return false;
        try
        {
            // A pending index is reused, so only a fresh dequeue waits, for up to 50 microseconds.
            if(mOutputIndex < 0)
                mOutputIndex = mCodec.dequeueOutputBuffer(mOutputBufferInfo, 50);
            if(mOutputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
                return false;
            else if(mOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                mMediaFormat = mCodec.getOutputFormat();
                // Refreshes channel count and sample rate only; bits per sample stays at its
                // default of 16.
                parseMediaFormat();
                mNeuAudioDecoderListener.onNeuAudioDecoderOutputFormatChanged(mChannelCount, mBitsPerSample, mSampleRate);
                return true;
            }
            else if(mOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            {
                // Buffer indices refer to the new arrays from now on, so both are fetched again
                // before any index is used.
                mInputBuffers = mCodec.getInputBuffers();
                mOutputBuffers = mCodec.getOutputBuffers();
                return true;
            }
            else if (mOutputIndex < 0)
                return false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(mNeuAudioDecoderListener != null)
                mNeuAudioDecoderListener.onException(e);
        }

        // Reached with a negative index when the dequeue above threw; nothing is pushed.
        if (mOutputIndex < 0)
            return false;
        try
        {
            // Data is read from the reported offset and fills the whole array the listener
            // returned; a shortfall throws, is reported, and the sample is not pushed.
            ByteBuffer outBuffer = mOutputBuffers[mOutputIndex];
            ((Buffer) outBuffer).position(mOutputBufferInfo.offset);

            final int size = mOutputBufferInfo.size;
            DataType.AudioRawSample audioRawSample = mNeuAudioDecoderListener.onNeuAudioDecoderAllocSample(size);
            audioRawSample.config.sampleRateInHz = mSampleRate;
            audioRawSample.config.channelCount = mChannelCount;
            audioRawSample.config.bitsPerSample = mBitsPerSample;
            outBuffer.get(audioRawSample.data);

            if(!mSampleDts.isEmpty())
            {
                // Takes the oldest dts; if the FIFO is empty the sample keeps whatever dts the
                // listener gave it.
                audioRawSample.dts = mSampleDts.elementAt(0);
                mSampleDts.removeElementAt(0);
            }
            mNeuAudioDecoderListener.onNeuAudioDecoderPushSample(audioRawSample);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(mNeuAudioDecoderListener != null)
                mNeuAudioDecoderListener.onException(e);
        }
        // The buffer goes back to the codec even if copying failed, and the reset index makes the
        // next read dequeue again.
        mCodec.releaseOutputBuffer(mOutputIndex, false);
        mOutputIndex = -1;
        return true;
    }

    public void flush()
    {
        write(null);
        // read returns false once nothing arrives within 50 microseconds, which ends the drain.
        while (read()){}
    }

    private boolean maybeInitMediaCodec()
    {
        if (mCodec != null)
            return true;
        // Without csd-0 the codec cannot be configured, so write returns -1 until setExtraData is
        // called.
        if (mExtraData == null)
            return false;
        try
        {
            // Uses the current channel count and sample rate, which after a format change are the
            // decoder's last reported values.
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannelCount);
            mediaFormat.setByteBuffer("csd-0", mExtraData);
            mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaCrypto crypto = null;
            if (mDrmSessionManager != null)
            {
                crypto = mDrmSessionManager.getMediaCrypto();
                if (crypto == null)
                {
                    Log.e(TAG, "initMediaCodec: audio mediaCrypto == null");
                    // Releasing and dropping the codec makes the next write retry initialization.
                    mCodec.release();
                    mCodec = null;
                    return false;
                }
            }
            // No output surface is needed for audio; crypto stays null when no DRM manager is set.
            mCodec.configure(mediaFormat, null, crypto, 0);
            mCodec.start();
            mInputBuffers  = mCodec.getInputBuffers();
            mOutputBuffers = mCodec.getOutputBuffers();
            mOutputBufferInfo = new MediaCodec.BufferInfo();
            // Per-codec state from an earlier instance is reset so stale indices and formats are
            // not reused.
            mMediaFormat = null;
            mInputIndex = -1;
            mOutputIndex = -1;
            return true;
        }
        catch(Exception e)
        {
            // Releases any partly set-up codec and clears mCodec so the next write retries from
            // scratch.
            stop();
            e.printStackTrace();
            if(mNeuAudioDecoderListener != null)
                mNeuAudioDecoderListener.onException(e);
        }
        return false;
    }

    private int dequeueInputBuffer()
    {
        int inputBufIndex = -1;
        try
        {
            // Waits up to 1000 microseconds; a negative result means no buffer is free, and an
            // exception also leaves -1.
            inputBufIndex = mCodec.dequeueInputBuffer(1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(mNeuAudioDecoderListener != null)
                mNeuAudioDecoderListener.onException(e);
        }
        return inputBufIndex;
    }

    private void dropUnqueuedSample()
    {
        // The sample was not queued, so its DTS is removed and the input buffer goes back empty.
        mSampleDts.removeElementAt(mSampleDts.size() - 1);
        try
        {
            mCodec.queueInputBuffer(mInputIndex, 0, 0, 0L, 0);
        }
        catch (Exception e)
        {
        }
    }

    private void parseMediaFormat()
    {
        // getInteger throws if a key is missing; read's catch reports it through onException.
        mChannelCount = mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public interface OnNeuAudioDecoderListener
    {
        /**
         * Called with the decoded byte count; the returned sample's data array sets how many bytes
         * read copies.
         */
        DataType.AudioRawSample    onNeuAudioDecoderAllocSample(int bufferSize);
        void                       onNeuAudioDecoderPushSample(DataType.AudioRawSample audioRawSample);
        void                       onNeuAudioDecoderOutputFormatChanged(int nbChannels, int nbBitsPerSample, int sampleRate);
        void                       onException(Exception e);
        void                       onError(int errCode, String errMsg);
    }
}
