/*
 * Turns a WAV file into 16 kHz mono samples, runs them through one effect chain, and then either
 * streams the result to an AudioTrack or writes it out as a WAV. readWav feeds process, whose
 * output goes to play by way of playSoundAsync, or to writeWav by way of saveSound. Playback
 * shares sTrack and sPlayId under sLock. Each new play or pause bumps the id, and a play thread
 * checks its own id before every chunk, so a superseded thread stops writing and leaves the newer
 * track alone. The effects are built from stretch, resample, tremolo, echo and reverb; echo and
 * reverb lengthen the sound and scale it through normalize.
 */
package com.common.changesound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The voice-effect engine: reads a PCM WAV, renders one of the 14 effects and plays it or writes
 * it as a 16-bit mono WAV at SAMPLE_RATE, whose data chunk is the last one.
 * Types: 0 original, 1 male to female, 2 female to male, 3 funny, 4 classroom, 5 live, 6 little
 * girl, 7 deep uncle, 8 minion, 9 corridor, 10 ethereal, 11 horror, 12 valley, 13 slow.
 */
public class ChangeSound {
    /**
     * Read files are converted to this rate, and playback and written files use it; effect times
     * in seconds become sample counts through it.
     */
    public static final int SAMPLE_RATE = 16000;
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;
    private static final Object sLock = new Object();
    /**
     * The track of the newest play, or null; it is read and replaced only while sLock is held.
     */
    private static AudioTrack sTrack;
    /**
     * Generation counter: a play thread may use and release the shared track only while its
     * captured id still equals this value.
     */
    private static int sPlayId;

    /**
     * Plays the file with the effect on a background thread; a play started earlier stops.
     */
    public static int playSoundAsync(String path, int type) {
        final short[] pcm;
        try {
            // Decoding and rendering run on the caller's thread before the old play is stopped, so
            // an unreadable file returns -1 and leaves the current playback running.
            pcm = process(readWav(path), type);
        } catch (IOException e) {
            return RESULT_FAIL;
        }
        final int playId;
        synchronized (sLock) {
            // Stopping the old track and bumping the id inside one lock means the old thread sees
            // a changed id at its next check, while the new thread starts with the current id.
            stopTrack();
            playId = ++sPlayId;
        }
        new Thread(() -> play(pcm, playId), "change_sound_play").start();
        return RESULT_OK;
    }

    private static void play(short[] pcm, int playId) {
        AudioTrack track;
        synchronized (sLock) {
            // A pause or a newer play that came before this thread got the lock makes it return
            // without creating a track.
            if (playId != sPlayId) {
                return;
            }
            int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least 4096 bytes; in stream mode the loop below feeds the track
            // while it plays.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096), AudioTrack.MODE_STREAM);
            // Published under the lock so that pauseSound or a newer play can find this track and
            // stop it.
            sTrack = track;
            track.play();
        }
        // 1600 samples, 0.1 s at 16000 Hz; the id is checked between chunks, so a stale thread
        // writes at most about one more chunk.
        int chunk = SAMPLE_RATE / 10;
        for (int off = 0; off < pcm.length; off += chunk) {
            synchronized (sLock) {
                if (playId != sPlayId) {
                    return;
                }
            }
            // write returns a negative error code on failure, for example once a pause has
            // released the track; the loop then ends.
            if (track.write(pcm, off, Math.min(chunk, pcm.length - off)) < 0) {
                break;
            }
        }
        synchronized (sLock) {
            // Only the still-current play releases the track at the end; a stale thread must not
            // stop the newer track now held in sTrack.
            if (playId == sPlayId) {
                stopTrack();
            }
        }
    }

    /**
     * Stops the play started by playSoundAsync; nothing happens when none plays.
     */
    public static int pauseSound() {
        synchronized (sLock) {
            // Bumping the id makes a running thread quit at its next check, and stops a thread
            // that has not yet created its track from creating one.
            sPlayId++;
            stopTrack();
        }
        return RESULT_OK;
    }

    private static void stopTrack() {
        if (sTrack != null) {
            // stop can throw IllegalStateException on a track that was never initialised; catching
            // it lets release still run.
            try {
                sTrack.stop();
            } catch (IllegalStateException e) {
                // not playing
            }
            sTrack.release();
            sTrack = null;
        }
    }

    /**
     * Renders src through the effect into the WAV file dst; 0 on success.
     */
    public static int saveSound(String srcPath, String dstPath, int type) {
        try {
            writeWav(dstPath, process(readWav(srcPath), type));
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            return RESULT_FAIL;
        }
    }

    /**
     * Every branch returns a new array, and any unlisted type, including 0 or a negative number,
     * gets an unchanged copy. For example, type 3 resamples by 1.5, which turns 3000 samples into
     * 2000 at a higher pitch, and then adds a 9 Hz tremolo of depth 0.3.
     */
    static short[] process(short[] in, int type) {
        switch (type) {
            case 1:
                return pitch(in, 1.35);
            case 2:
                return pitch(in, 0.75);
            case 3:
                return tremolo(resample(in, 1.5), 9, 0.3);
            case 4:
                return reverb(in, 0.35, 0.6, 0.25);
            case 5:
                return reverb(in, 0.7, 1.2, 0.35);
            case 6:
                return pitch(in, 1.6);
            case 7:
                return pitch(in, 0.7);
            case 8:
                return pitch(in, 2.0);
            case 9:
                return reverb(in, 0.6, 2.0, 0.4);
            case 10:
                return echo(pitch(in, 1.1), 0.12, 0.6, 1.2);
            case 11:
                return tremolo(pitch(in, 0.85), 6, 0.7);
            case 12:
                return echo(in, 0.35, 0.5, 1.5);
            case 13:
                return stretch(in, 1.6);
            default:
                return in.clone();
        }
    }

    /**
     * Shifts the pitch by factor, keeping the length: stretch in time, then resample back.
     */
    static short[] pitch(short[] in, double factor) {
        // With factor 2, stretch doubles n samples to 2n at the same pitch, and resample then
        // plays them twice as fast, giving back n samples an octave higher; truncation in both
        // steps can drop a sample for other factors.
        return resample(stretch(in, factor), factor);
    }

    /**
     * Plays the samples factor times faster (factor > 1 shortens and raises the pitch).
     */
    static short[] resample(short[] in, double factor) {
        // The output has length/factor samples, truncated: factor 1.5 on 3000 samples gives 2000.
        // Each output sample linearly interpolates the input at i*factor, with the index clamped
        // to the last sample.
        int n = (int) (in.length / factor);
        short[] out = new short[n];
        for (int i = 0; i < n; i++) {
            double pos = i * factor;
            int i0 = (int) pos;
            double frac = pos - i0;
            double a = in[Math.min(i0, in.length - 1)];
            double b = in[Math.min(i0 + 1, in.length - 1)];
            // The value lies between the two neighbouring shorts, so the cast cannot overflow.
            out[i] = (short) (a + (b - a) * frac);
        }
        return out;
    }

    /**
     * Makes the sound factor times longer at the same pitch (WSOLA: overlap-add of windowed
     * frames, each taken where it best continues the output).
     */
    static short[] stretch(short[] in, double factor) {
        // frame is 640 samples (40 ms), hop is 320 (half-frame overlap), and search is ±160
        // samples around the ideal input position.
        final int frame = SAMPLE_RATE / 25;
        final int hop = frame / 2;
        final int search = hop / 2;
        int outLen = (int) (in.length * factor);
        // Padded by one frame so the tail of the last frame fits; only the first outLen samples
        // are copied back.
        double[] out = new double[outLen + frame];
        double[] weight = new double[outLen + frame];
        double[] window = new double[frame];
        for (int i = 0; i < frame; i++) {
            // Hann window: frames half a frame apart sum to a nearly even weight, and dividing by
            // weight below evens out the rest.
            window[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (frame - 1));
        }
        int prev = 0;
        for (int outPos = 0; outPos < outLen; outPos += hop) {
            // The input position at the stretch rate; with factor 1.6, outPos 3200 maps to 2000.
            int target = (int) (outPos / factor);
            int best = target;
            if (outPos > 0) {
                double bestScore = -Double.MAX_VALUE;
                // The input that would follow the previous frame after one hop; each candidate is
                // scored by correlation with it, so the chosen frame continues the waveform in
                // phase.
                int natural = prev + hop;
                for (int cand = Math.max(0, target - search); cand <= target + search; cand++) {
                    double score = 0;
                    // Only every second sample of one hop is used, which halves the cost of the
                    // search.
                    for (int i = 0; i < hop; i += 2) {
                        score += sample(in, cand + i) * (double) sample(in, natural + i);
                    }
                    // The strict comparison keeps the earliest candidate on a tie; the first
                    // frame, at outPos 0, takes target 0 without a search.
                    if (score > bestScore) {
                        bestScore = score;
                        best = cand;
                    }
                }
            }
            for (int i = 0; i < frame && outPos + i < out.length; i++) {
                out[outPos + i] += sample(in, best + i) * window[i];
                weight[outPos + i] += window[i];
            }
            prev = best;
        }
        short[] result = new short[outLen];
        for (int i = 0; i < outLen; i++) {
            // Dividing by the summed window gain undoes the windowing. Near-zero weights, such as
            // at index 0 where the first window is 0, give silence rather than a huge quotient.
            result[i] = clip(weight[i] > 1e-3 ? out[i] / weight[i] : 0);
        }
        return result;
    }

    private static int sample(short[] in, int i) {
        // Out-of-range reads count as silence, so frames, search candidates and delays can run
        // past either end of the input.
        return i >= 0 && i < in.length ? in[i] : 0;
    }

    /**
     * Repeats the sound every delay seconds, each repeat feedback times as loud, with tail seconds
     * added for the last repeats to die out.
     */
    static short[] echo(short[] in, double delay, double feedback, double tail) {
        // 0.35 s becomes 5600 samples. Feedback comes from the output, so repeat n has a gain of
        // feedback^n, and the tail adds tail*SAMPLE_RATE samples, for example 24000 for 1.5 s.
        int d = (int) (delay * SAMPLE_RATE);
        double[] out = new double[in.length + (int) (tail * SAMPLE_RATE)];
        for (int i = 0; i < out.length; i++) {
            out[i] = sample(in, i) + (i >= d ? feedback * out[i - d] : 0);
        }
        // Summed repeats can exceed the short range, and normalize scales them down.
        return normalize(out);
    }

    /**
     * A room: four parallel comb filters and two all-pass filters (Schroeder), size scaling their
     * delays, decay seconds the time the tail takes to fall by 60 dB, wet its share of the mix.
     */
    static short[] reverb(short[] in, double size, double decay, double wet) {
        double[] combDelays = {0.0297, 0.0371, 0.0411, 0.0437};
        int len = in.length + (int) (decay * SAMPLE_RATE);
        double[] dry = new double[len];
        for (int i = 0; i < in.length; i++) {
            dry[i] = in[i];
        }
        double[] sum = new double[len];
        for (double seconds : combDelays) {
            // For example, size 0.35 gives 0.0297*0.35*2*16000 = 332 samples for the first comb;
            // the minimum of 1 stops a zero delay from feeding a sample back into itself.
            int d = Math.max(1, (int) (seconds * size * 2 * SAMPLE_RATE));
            // This chooses g so that decay*SAMPLE_RATE/d trips around the comb lose 60 dB in
            // total: d 332 with decay 0.6 gives 10^(-3*332/9600), about 0.79.
            double g = Math.pow(10, -3.0 * d / (decay * SAMPLE_RATE));
            double[] comb = new double[len];
            for (int i = 0; i < len; i++) {
                comb[i] = dry[i] + (i >= d ? g * comb[i - d] : 0);
                // The four combs are averaged, which keeps the wet sum near the dry level.
                sum[i] += comb[i] / combDelays.length;
            }
        }
        // Two all-pass stages in series, 80 and 27 samples long with gain 0.7, diffuse the comb
        // echoes without changing their spectrum.
        double[] wetSignal = allPass(allPass(sum, (int) (0.005 * SAMPLE_RATE), 0.7), (int) (0.0017 * SAMPLE_RATE), 0.7);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // With wet 0.25, the mix is 75% dry input and 25% reverberated signal.
            out[i] = (1 - wet) * dry[i] + wet * wetSignal[i];
        }
        return normalize(out);
    }

    /**
     * Computes y[n] = -g*x[n] + x[n-d] + g*y[n-d]; for the first d samples only the -g*x[n] term
     * applies.
     */
    private static double[] allPass(double[] in, int d, double g) {
        double[] out = new double[in.length];
        for (int i = 0; i < in.length; i++) {
            double delayedIn = i >= d ? in[i - d] : 0;
            double delayedOut = i >= d ? out[i - d] : 0;
            out[i] = -g * in[i] + delayedIn + g * delayedOut;
        }
        return out;
    }

    /**
     * Swells the loudness up and down rate times a second, by depth (0..1).
     */
    static short[] tremolo(short[] in, double rate, double depth) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            // lfo swings between 0 and 1 starting at 0.5, so the gain moves between 1 and 1-depth:
            // depth 0.3 gives 1 down to 0.7, rate times per second.
            double lfo = 0.5 + 0.5 * Math.sin(2 * Math.PI * rate * i / SAMPLE_RATE);
            out[i] = clip(in[i] * (1 - depth * lfo));
        }
        return out;
    }

    /**
     * Scales the samples down when they would clip, never up.
     */
    private static short[] normalize(double[] in) {
        // Starting the peak at 1 leaves scale at 1 unless some value exceeds 32767; a peak of
        // 65534 gives a scale of about 0.5.
        double peak = 1;
        for (double v : in) {
            peak = Math.max(peak, Math.abs(v));
        }
        double scale = peak > Short.MAX_VALUE ? Short.MAX_VALUE / peak : 1;
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = clip(in[i] * scale);
        }
        return out;
    }

    private static short clip(double v) {
        // Rounds to the nearest integer and then clamps to -32768..32767.
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }

    /**
     * The samples of a 16-bit PCM WAV, mixed down to mono at SAMPLE_RATE.
     */
    static short[] readWav(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] head = new byte[12];
            in.readFully(head);
            // The RIFF size field at bytes 4 to 7 is read but not checked.
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                throw new IOException("not a WAV file: " + path);
            }
            int channels = 0;
            int rate = 0;
            int bits = 0;
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                // WAV sizes are little-endian, while readInt reads big-endian, hence reverseBytes.
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    channels = le16(fmt, 2);
                    // The channels, the 32-bit rate built from two halves, and the bits per sample
                    // are read at their fmt offsets; the format tag at offset 0 is not checked.
                    rate = le16(fmt, 4) | le16(fmt, 6) << 16;
                    bits = le16(fmt, 14);
                } else if ("data".equals(chunk)) {
                    // A data chunk that comes before any fmt chunk still has bits 0, so it fails
                    // here.
                    if (bits != 16 || channels < 1) {
                        throw new IOException("only 16-bit PCM is read: " + path);
                    }
                    // Takes whatever is left when the declared size is larger than the rest of the
                    // file.
                    byte[] data = readUpTo(in, size);
                    // A trailing partial frame is dropped: 4001 stereo bytes give 1000 frames.
                    int frames = data.length / 2 / channels;
                    short[] mono = new short[frames];
                    for (int f = 0; f < frames; f++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            // Each sample is cast to short for its sign, and the channels are
                            // averaged in an int.
                            sum += (short) le16(data, (f * channels + c) * 2);
                        }
                        mono[f] = (short) (sum / channels);
                    }
                    // For a 44100 Hz file the factor is 2.75625, so each second of 44100 samples
                    // becomes 16000.
                    return rate == SAMPLE_RATE ? mono : resample(mono, (double) rate / SAMPLE_RATE);
                } else {
                    // Chunks are padded to an even length, so an odd size skips one extra byte. A
                    // file with no data chunk ends in an EOFException from readFully, which is an
                    // IOException.
                    in.skipBytes(size + (size & 1));
                }
            }
        }
    }

    private static byte[] readUpTo(InputStream in, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Stops at size bytes or at the end of the stream, whichever comes first.
        while (out.size() < size && (len = in.read(buffer, 0, Math.min(buffer.length, size - out.size()))) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static int le16(byte[] b, int off) {
        // Gives an unsigned value; callers cast it to short when they need the sign.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    /**
     * Writes the samples as a 16-bit mono WAV at SAMPLE_RATE (44-byte header, data last).
     */
    public static void writeWav(String path, short[] pcm) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; a folder that could not be made shows up as an
            // exception from FileOutputStream.
            parent.mkdirs();
        }
        int dataSize = pcm.length * 2;
        byte[] bytes = new byte[44 + dataSize];
        putAscii(bytes, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the 36 header bytes plus the
        // data.
        putLe32(bytes, 4, 36 + dataSize);
        putAscii(bytes, 8, "WAVEfmt ");
        putLe32(bytes, 16, 16);
        // Format 1 is PCM, followed by 1 channel.
        putLe16(bytes, 20, 1);
        putLe16(bytes, 22, 1);
        putLe32(bytes, 24, SAMPLE_RATE);
        // The byte rate is the rate times 2 bytes per mono frame, and the block align written next
        // is 2.
        putLe32(bytes, 28, SAMPLE_RATE * 2);
        putLe16(bytes, 32, 2);
        putLe16(bytes, 34, 16);
        putAscii(bytes, 36, "data");
        putLe32(bytes, 40, dataSize);
        for (int i = 0; i < pcm.length; i++) {
            // The short widens to int with its sign, and putLe16 keeps its low two bytes, so
            // negative samples are written correctly.
            putLe16(bytes, 44 + i * 2, pcm[i]);
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe16(byte[] b, int off, int v) {
        // Writes the low byte first; anything above bit 15 is dropped.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void putLe32(byte[] b, int off, int v) {
        putLe16(b, off, v);
        putLe16(b, off + 2, v >> 16);
    }
}
