// Stand-in for the native iLBC library ("ilbc-codec") behind com.googlecode.melvono.Codec, which
// can't load on the JVM. Robolectric applies it as the shadow of Codec (src/test/resources/
// robolectric.properties); its System.loadLibrary call is already a no-op there. Not iLBC: a plain
// lossy codec with iLBC's frame sizes as the callers use them (init mode 20: 20 ms of 8 kHz 16-bit
// mono PCM, 320 bytes, to 38 encoded bytes, 1900 bytes a second). Each encoded byte is the mean
// of its share of the frame's samples, cut to the high byte; decoding holds that value over the
// share again.
package app.audio.standin;

import com.googlecode.melvono.Codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Codec.class)
public class CodecStandIn {
    private int samplesPerFrame = 160;
    private int encodedFrameSize = 38;

    /** mode is the frame length in milliseconds; returns the encoded size of a frame. */
    @Implementation
    protected int init(int nMode) {
        samplesPerFrame = nMode * 8;
        encodedFrameSize = nMode * 1900 / 1000;
        return encodedFrameSize;
    }

    /**
     * Encodes the whole frames of input[offset, offset + length) into output from outputOffset;
     * returns the bytes written (a part frame at the end is dropped).
     */
    @Implementation
    public int encode(byte[] input, int offset, int length, byte[] output, int outputOffset) {
        int frames = length / (samplesPerFrame * 2);
        for (int f = 0; f < frames; f++) {
            int frameStart = offset + f * samplesPerFrame * 2;
            for (int j = 0; j < encodedFrameSize; j++) {
                int from = j * samplesPerFrame / encodedFrameSize;
                int to = (j + 1) * samplesPerFrame / encodedFrameSize;
                int sum = 0;
                for (int i = from; i < to; i++) {
                    int at = frameStart + i * 2;
                    sum += (short) ((input[at] & 0xFF) | (input[at + 1] << 8));
                }
                output[outputOffset + f * encodedFrameSize + j] = (byte) ((sum / (to - from)) >> 8);
            }
        }
        return frames * encodedFrameSize;
    }

    /**
     * Decodes the whole frames of input[offset, offset + length) into PCM in output from
     * outputOffset; returns the bytes written.
     */
    @Implementation
    public int decode(byte[] input, int offset, int length, byte[] output, int outputOffset) {
        int frames = length / encodedFrameSize;
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < samplesPerFrame; i++) {
                int share = ((i + 1) * encodedFrameSize - 1) / samplesPerFrame;
                int sample = input[offset + f * encodedFrameSize + share] << 8;
                int at = outputOffset + (f * samplesPerFrame + i) * 2;
                output[at] = (byte) sample;
                output[at + 1] = (byte) (sample >> 8);
            }
        }
        return frames * samplesPerFrame * 2;
    }
}
