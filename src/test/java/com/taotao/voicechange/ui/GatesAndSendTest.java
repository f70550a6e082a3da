/*
 * Tests, run under Robolectric, of what stands in front of saving an effect in
 * DetailVoiceChangeActivity and of sending it to another app. The cases are ads turned off, a
 * VIP-only feature, a login required on one manufacturer, a file that is not audio, and the check
 * that the target app is installed. openEffects writes a tone as a WAV in the cache directory and
 * opens the effects screen on it, and most tests start from there. Activity starts and toasts that
 * follow a save or send are awaited with TestSupport.waitFor rather than checked right after the
 * tap.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.common.changesound.ChangeSound;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.env.RemoteConfigEnv;
import com.taotao.voicechange.ui.activity.DetailVoiceChangeActivity;
import com.taotao.voicechange.ui.activity.LoginActivity;
import com.taotao.voicechange.ui.activity.SaveVoiceChangeActivity;
import com.taotao.voicechange.ui.activity.SplashActivity;
import com.taotao.voicechange.ui.activity.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GatesAndSendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private DetailVoiceChangeActivity openEffects() throws Exception {
        // The recording is named recorder.wav in the cache directory, the same path that
        // aFailedSaveIsReportedAndNotListed fills with text.
        String recording = new File(app.getCacheDir(), "recorder.wav").getPath();
        ChangeSound.writeWav(recording, TestSupport.tone(300, ChangeSound.SAMPLE_RATE, 1));
        // The screen gets the file through the "path" extra and a "duration" extra of 1.
        Intent intent = new Intent(app, DetailVoiceChangeActivity.class).putExtra("path", recording).putExtra("duration", 1);
        return Robolectric.buildActivity(DetailVoiceChangeActivity.class, intent).setup().get();
    }

    @Test
    public void withAdsOffNoAdShowsAndSavingNeedsNoUnlock() throws Exception {
        // With ads off, the splash goes straight to MainActivity, the banner container stays empty
        // and no dialog appears.
        TestSupport.setAdOpen(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_banner_container)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());

        DetailVoiceChangeActivity detail = openEffects();
        // No unlock is needed here, so the save tap ends in SaveVoiceChangeActivity. The wait
        // covers the time between the tap and that start.
        TestSupport.clickText(detail.getWindow().getDecorView(), "保存");
        TestSupport.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(SaveVoiceChangeActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipFunctionAsksForVipBeforeSaving() throws Exception {
        // With has_vip_function set, the save tap shows a VIP dialog. Its button starts
        // VipActivity, and the test reads that start from the application, not from the effects
        // screen.
        TestSupport.setFeature(app, "has_vip_function", "1");
        DetailVoiceChangeActivity detail = openEffects();
        TestSupport.clickText(detail.getWindow().getDecorView(), "保存");
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通VIP会员");
        assertEquals(VipActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendGoesToTheInstalledAppOnly() throws Exception {
        // Unlocking for today first gets past the save gate, so only the installed-app check is
        // being tested.
        RemoteConfigEnv.fireUnlockToday(app);
        DetailVoiceChangeActivity detail = openEffects();
        View screen = detail.getWindow().getDecorView();
        TestSupport.clickText(screen, "发送到QQ");
        // Without QQ's package installed, sending is refused with a toast.
        TestSupport.waitFor(() -> "您没有安装QQ客户端哦".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package with QQ's name is enough for the check. The next tap sends an
        // ACTION_SEND aimed at that package, with a stream Uri whose path holds temp_qq_.
        Shadows.shadowOf(app.getPackageManager()).installPackage(qq);
        TestSupport.clickText(screen, "发送到QQ");
        TestSupport.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent send = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().contains("temp_qq_"));
    }

    @Test
    public void aFailedSaveIsReportedAndNotListed() throws Exception {
        RemoteConfigEnv.fireUnlockToday(app);
        File notAudio = new File(app.getCacheDir(), "recorder.wav");
        // Text bytes under a .wav name make processing fail. The expected result is the failure
        // toast, an empty recorder list and no screen started.
        java.nio.file.Files.write(notAudio.toPath(), "no audio".getBytes("UTF-8"));
        // This intent has no "duration" extra, unlike openEffects.
        Intent intent = new Intent(app, DetailVoiceChangeActivity.class).putExtra("path", notAudio.getPath());
        DetailVoiceChangeActivity detail = Robolectric.buildActivity(DetailVoiceChangeActivity.class, intent).setup().get();
        TestSupport.clickText(detail.getWindow().getDecorView(), "保存");
        TestSupport.waitFor(() -> "音频处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(GlobalRepository.getInstance(app).queryRecorders().isEmpty());
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void onAHuaweiPhoneSavingAsksToLogInFirst() throws Exception {
        // A HUAWEI manufacturer makes the save tap ask for login. A toast is shown and
        // LoginActivity starts with isFromSplash set to true.
        org.robolectric.shadows.ShadowBuild.setManufacturer("HUAWEI");
        DetailVoiceChangeActivity detail = openEffects();
        TestSupport.clickText(detail.getWindow().getDecorView(), "保存");
        assertEquals("需要先登录才能保存变声哦", ShadowToast.getTextOfLatestToast());
        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromSplash", false));
    }
}
