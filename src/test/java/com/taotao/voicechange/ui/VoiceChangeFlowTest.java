/*
 * Robolectric tests of recording, changing and saving a voice. setUp grants the recording and
 * storage permissions and makes every AudioRecord read a 440 Hz sine at 16000 samples per second,
 * sleeping for as long as the samples would last so that recording runs in real time.
 * microphoneInUse looks for a live thread named "audio_recorder". One test checks that leaving the
 * record tab ends that thread. The other records for about 1.5 s, applies "萝莉", unlocks saving
 * with the reward video, then checks that the saved wav ends with the label audio and that its
 * voice is pitched up 1.6 times.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.env.RemoteConfigEnv;
import com.taotao.voicechange.ui.activity.DetailVoiceChangeActivity;
import com.taotao.voicechange.ui.activity.SaveVoiceChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangeFlowTest {
    private static final int RATE = 16000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The microphone hears a 440 Hz tone, in real time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Each AudioRecord gets its own source, and mPosition carries across reads so the sine
            // stays continuous from one buffer to the next.
            private int mPosition;

            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, mPosition++) {
                    // Amplitude 8000 of a possible 32767; each sample advances the phase by
                    // 2π·440/16000, about 0.173 rad.
                    audioData[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * mPosition / RATE));
                }
                try {
                    // Sleeps for as long as the samples play: 1600 samples give 1600·1000/16000 =
                    // 100 ms.
                    Thread.sleep(size * 1000L / RATE);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see that it
                    // was asked to stop.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private static boolean microphoneInUse() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("audio_recorder".equals(thread.getName()) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leavingTheRecordTabEndsTheRecording() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mirror_button).performClick();
        // Idling with a 1 s limit lets delayed main-looper work from the click run before the
        // thread is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(microphoneInUse());
        main.findViewById(R.id.tab_save).performClick();
        ShadowLooper.idleMainLooper();
        // The recorder thread ends on its own time, so the test polls instead of asserting at
        // once.
        TestSupport.waitFor(() -> !microphoneInUse());
    }

    @Test
    public void recordChangeAndSaveAfterTheRewardUnlock() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.mirror_button);
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Recording at real-time pace, 1.5 s gives about 24000 samples, which later satisfies
        // voiceEnd > RATE.
        Thread.sleep(1500);
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second click stops recording and shows the play button; the third click opens the
        // detail screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_play).getVisibility());
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent detailIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DetailVoiceChangeActivity.class.getName(), detailIntent.getComponent().getClassName());

        DetailVoiceChangeActivity detail = Robolectric.buildActivity(DetailVoiceChangeActivity.class, detailIntent).setup().get();
        View screen = detail.getWindow().getDecorView();
        TestSupport.clickText(screen, "萝莉");
        // Saving needs today's unlock: the reward video unlocks it once watched to the end.
        TestSupport.clickText(screen, "保存");
        // Saving before the video must not count as today's unlock.
        assertFalse(RemoteConfigEnv.hasUnlockToday(app));
        // The video dialog is watched and then closed; only after both does the unlock hold.
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "看视频解锁");
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(RemoteConfigEnv.hasUnlockToday(app));
        TestSupport.clickText(screen, "保存");
        TestSupport.waitFor(() -> {
            Intent next = Shadows.shadowOf(detail).peekNextStartedActivity();
            return next != null && SaveVoiceChangeActivity.class.getName().equals(next.getComponent().getClassName());
        });

        List<Recorder> recorders = GlobalRepository.getInstance(app).queryRecorders();
        assertTrue(recorders.get(0).getName().endsWith("_萝莉.wav"));
        short[] saved = TestSupport.readPcm(recorders.get(0).getPath());
        short[] label = TestSupport.readPcm("src/main/assets/aigc_label.wav");
        // The last label.length samples of the saved file must equal the label wav exactly.
        assertArrayEquals(label, Arrays.copyOfRange(saved, saved.length - label.length, saved.length));
        int voiceEnd = saved.length - label.length;
        // At least one second, 16000 samples, of voice must come before the label.
        assertTrue(voiceEnd > RATE);
        // Leaves out RATE/10 = 1600 samples (0.1 s) at each end of the voice part before measuring
        // the frequency.
        double frequency = TestSupport.frequency(saved, RATE / 10, voiceEnd - RATE / 10, RATE);
        // 440·1.6 = 704 Hz expected, with an 8% tolerance of about 56.3 Hz.
        assertEquals(440 * 1.6, frequency, 440 * 1.6 * 0.08);
    }
}
