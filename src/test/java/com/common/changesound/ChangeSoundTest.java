/*
 * Converts a short generated WAV with each voice in turn and checks the output samples. Before
 * each test, setUp writes a 1.5-second 300 Hz tone at the converter's sample rate into a temporary
 * folder. The save helper passes that file and the voice's type to saveSound, requires the return
 * code 0, and reads the written PCM back. The frequency helper then measures pitch from zero
 * crossings. Each test checks a different effect: pitch shift, echo after the end, slower
 * playback, or failure on bad input.
 */
package com.common.changesound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.changevoice.bean.VoiceChange;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class ChangeSoundTest {
    /**
     * Every length and window below is counted in samples at this rate, so 1.5 * RATE is the
     * length of the input tone.
     */
    private static final int RATE = ChangeSound.SAMPLE_RATE;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String input;

    @Before
    public void setUp() throws Exception {
        // The temporary folder is new for each test, so each test converts its own freshly written
        // tone.
        input = new File(folder.getRoot(), "recorder.wav").getPath();
        ChangeSound.writeWav(input, TestSupport.tone(300, RATE, 1.5));
    }

    private short[] save(VoiceChange voice) throws Exception {
        String out = new File(folder.getRoot(), voice.name() + ".wav").getPath();
        assertEquals(0, ChangeSound.saveSound(input, out, voice.getVoiceParams().getType()));
        return TestSupport.readPcm(out);
    }

    private static double frequency(short[] pcm) {
        // Skips a tenth of a second at both ends. Only the steady middle of the tone counts, and
        // edge effects of the conversion do not move the estimate.
        return TestSupport.frequency(pcm, RATE / 10, pcm.length - RATE / 10, RATE);
    }

    @Test
    public void pitchGoesUpOrDownAsTheVoiceSays() throws Exception {
        // The plain voice must keep 300 Hz within 3 Hz. The girl voice expects 300 × 1.6 = 480 Hz
        // within 5% (±24 Hz) while the length stays 1.5 s within 1/20 s. The other two voices
        // expect 600 Hz (±30) and 210 Hz (±10.5).
        assertEquals(300, frequency(save(VoiceChange.YUAN_SHENG)), 3);
        short[] girl = save(VoiceChange.LUO_LI);
        assertEquals(300 * 1.6, frequency(girl), 300 * 1.6 * 0.05);
        assertEquals(1.5 * RATE, girl.length, RATE / 20.0);
        assertEquals(600, frequency(save(VoiceChange.TOM_MAO)), 600 * 0.05);
        assertEquals(210, frequency(save(VoiceChange.CI_DA_SHU)), 210 * 0.05);
    }

    @Test
    public void valleyRepeatsTheSoundAfterItEnds() throws Exception {
        short[] valley = save(VoiceChange.KUAI_SU);
        assertTrue(valley.length > 2 * RATE);
        // The window starts 0.1 s and ends 0.2 s after the input's last sample. A peak above 1000,
        // against the tone's 8000, means sound is still there.
        int end = (int) (1.5 * RATE);
        double peak = 0;
        for (int i = end + RATE / 10; i < end + RATE / 5; i++) {
            peak = Math.max(peak, Math.abs(valley[i]));
        }
        assertTrue("echo heard after the voice ends: " + peak, peak > 1000);
    }

    @Test
    public void slowKeepsThePitchAndTakesLonger() throws Exception {
        short[] slow = save(VoiceChange.MAN_SU);
        // The expected length is 1.6 × 1.5 s = 2.4 s of samples, within 1/20 s, while the pitch
        // stays at 300 Hz.
        assertEquals(1.6 * 1.5 * RATE, slow.length, RATE / 20.0);
        assertEquals(300, frequency(slow), 300 * 0.05);
    }

    @Test
    public void saveFailsWithoutAWavToRead() throws Exception {
        File notWav = folder.newFile("note.wav");
        java.nio.file.Files.write(notWav.toPath(), "not audio".getBytes("UTF-8"));
        // Two cases must both give a nonzero code: a file that holds text instead of audio, and a
        // path that does not exist.
        assertNotEquals(0, ChangeSound.saveSound(notWav.getPath(), new File(folder.getRoot(), "a.wav").getPath(), 6));
        assertNotEquals(0, ChangeSound.saveSound(new File(folder.getRoot(), "missing.wav").getPath(), new File(folder.getRoot(), "b.wav").getPath(), 6));
    }
}
