package com.taotao.voicechange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: Robolectric keeps static fields from test to test, so each test drops the app's
 * singletons and gets new ones on its own application.
 */
public final class TestSupport {
    /**
     * Class and static-field names that resetSingletons clears. Renaming a field there makes
     * resetSingletons throw until this table follows.
     */
    private static final String[][] SINGLETONS = {
            {"com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository", "sMgr"},
            {"com.taotao.voicechange.core.persistence.voice_package.VoicePackageDatabase", "sMgr"},
            {"com.taotao.voicechange.core.persistence.global.GlobalDatabase", "sMgr"},
            {"com.taotao.voicechange.core.persistence.global.repository.GlobalRepository", "sInstance"},
            {"com.taotao.utils.http.AppManager", "sInstance"},
            {"com.common.login.http.utils.LoginUtil", "sCurUser"},
            {"com.taotao.voicechange.core.floatball.FloatManager", "sMgr"},
            {"com.taotao.voicechange.core.changevoice.online.OnLineDataManager", "sMgr"},
    };

    private TestSupport() {
    }

    /**
     * Starts the stand-in server on a free port and sends the app's HTTP through it as a proxy, and
     * its HTTPS through its CONNECT tunnel, trusting the stand-in's certificate; stopServer undoes
     * all.
     */
    public static com.stub.server.StandInServer startServer() throws IOException {
        com.stub.server.StandInServer server = new com.stub.server.StandInServer(0, new java.io.File("stubs/content"));
        server.start();
        // These are JVM-wide properties. They stay in force for every later test until stopServer
        // clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
        System.setProperty("javax.net.ssl.trustStore", com.stub.server.StandInServer.KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", com.stub.server.StandInServer.KEY_STORE_PASSWORD);
        return server;
    }

    public static void stopServer(com.stub.server.StandInServer server) {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(key);
        }
        server.stop();
    }

    /**
     * Sets a remote-config feature for this test, as the config server would.
     */
    @SuppressWarnings("unchecked")
    public static void setFeature(android.content.Context context, String key, String value) throws Exception {
        com.taotao.utils.http.AppManager manager = com.taotao.utils.http.AppManager.getInstance();
        // The lookup runs first so that the manager has its mFeatures map. The put then overrides
        // that one key in the map.
        manager.getFeatureValue(context, key, null);
        Field features = manager.getClass().getDeclaredField("mFeatures");
        features.setAccessible(true);
        ((java.util.Map<String, String>) features.get(manager)).put(key, value);
    }

    /**
     * Switches the ads on or off for this test, as the config server would.
     */
    public static void setAdOpen(android.content.Context context, boolean open) throws Exception {
        com.taotao.utils.http.AppManager manager = com.taotao.utils.http.AppManager.getInstance();
        // The same pattern: the config is read once, then its ad_open entry is set.
        manager.isAdOpen(context);
        Field config = manager.getClass().getDeclaredField("mConfig");
        config.setAccessible(true);
        ((org.json.JSONObject) config.get(manager)).put("ad_open", open);
    }

    /**
     * Logs in on the login screen with the code the stand-in sent.
     */
    public static void login(com.stub.server.StandInServer server, String phone) throws Exception {
        android.app.Activity login = org.robolectric.Robolectric.buildActivity(
                com.taotao.voicechange.ui.activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.taotao.voicechange.R.id.et_phonenum)).setText(phone);
        login.findViewById(com.taotao.voicechange.R.id.tv_send_code).performClick();
        waitFor(() -> server.sentCode(phone) != null);
        ((TextView) login.findViewById(com.taotao.voicechange.R.id.et_code)).setText(server.sentCode(phone));
        ((android.widget.CheckBox) login.findViewById(com.taotao.voicechange.R.id.cb_privacy_agreement)).setChecked(true);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        login.findViewById(com.taotao.voicechange.R.id.tv_login).performClick();
        waitFor(login::isFinishing);
    }

    public static void resetSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            Object instance = field.get(null);
            // Databases are closed before the field is cleared. The next getMgr then opens a new
            // one on the current application.
            if (instance instanceof androidx.room.RoomDatabase) {
                ((androidx.room.RoomDatabase) instance).close();
            }
            field.set(null, null);
        }
        // ButterKnife drops clicks until a post on the old main looper turns them back on.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /**
     * Runs the main looper, its clock going on as the real one, until the condition holds
     * (background work posts back to it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError after 30 s of real time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock 20 ms and sleeps 20 ms. Delayed posts and
            // background threads both make progress.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The visible view under root whose text is the given text.
     */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares any CharSequence the view holds, not only a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // The text itself may not be clickable, so the nearest clickable ancestor is found. If
        // none is, the topmost view reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A tone of the given frequency, amplitude 8000.
     */
    public static short[] tone(double frequency, int sampleRate, double seconds) {
        // The sample count is truncated. For example, 1.5 s at 8000 samples/s gives 12000 samples.
        short[] pcm = new short[(int) (sampleRate * seconds)];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
        }
        return pcm;
    }

    /**
     * The samples of the data chunk of a 16-bit mono WAV.
     */
    public static short[] readPcm(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Skips the 12-byte RIFF header to reach the first chunk.
            long pos = 12;
            while (pos < file.length()) {
                file.seek(pos);
                byte[] id = new byte[4];
                file.readFully(id);
                // WAV sizes are little-endian, and readInt reads big-endian, so the bytes are
                // reversed.
                int size = Integer.reverseBytes(file.readInt());
                if ("data".equals(new String(id, "US-ASCII"))) {
                    byte[] data = new byte[size];
                    file.readFully(data);
                    short[] pcm = new short[size / 2];
                    for (int i = 0; i < pcm.length; i++) {
                        // The low byte is masked to drop its sign. The high byte carries the
                        // sample's sign.
                        pcm[i] = (short) ((data[2 * i] & 0xff) | data[2 * i + 1] << 8);
                    }
                    return pcm;
                }
                // Each chunk has an 8-byte header, and odd-sized chunks are padded to an even
                // length.
                pos += 8 + size + (size & 1);
            }
        }
        // Thrown when no data chunk is found before the end of the file.
        throw new IOException("no data chunk in " + path);
    }

    /**
     * The frequency of a tone, from its zero crossings.
     */
    public static double frequency(short[] pcm, int from, int to, int sampleRate) {
        int crossings = 0;
        for (int i = from + 1; i < to; i++) {
            if ((pcm[i - 1] < 0) != (pcm[i] < 0)) {
                crossings++;
            }
        }
        // A sine wave crosses zero twice per period. For example, 600 crossings over one second of
        // samples give 300 Hz.
        return crossings / 2.0 * sampleRate / (to - from);
    }
}
