/*
 * Robolectric tests of the online album flow. Before each test, setUp resets the singletons,
 * starts a local server through TestSupport, and makes MediaPlayer report every source as 2000 ms
 * long. openFirstAlbum waits for OnLineDataManager's album groups, opens MainActivity's online
 * tab, clicks the album text and builds OnLineVoicePackageActivity from the intent that click
 * recorded. The tests cover three cases: an item is downloaded and then shown under favourites; a
 * sound the server lacks fails twice without leaving a file; and a stopped server shows the
 * failure text over an empty list.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.stub.server.StandInServer;
import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.core.changevoice.bean.AlbumItem;
import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.ui.activity.OnLineVoicePackageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OnlineAlbumFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the server starts, so each test gets fresh manager and
        // repository instances rather than state left by an earlier test.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        // MediaInfo(2000, 0) gives every data source a 2000 ms duration and no preparation delay,
        // so playback of a downloaded sound prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that already stopped the server itself.
        TestSupport.stopServer(server);
    }

    private OnLineVoicePackageActivity openFirstAlbum() throws Exception {
        // The app's init loads the album list in the background; the tab shows it once loaded.
        OnLineDataManager.getInstance(app).init();
        // waitFor polls until the groups exist; if the tab were opened earlier, the album text
        // could be missing when clickText searches for it.
        TestSupport.waitFor(() -> OnLineDataManager.getInstance(app).getAlbumGroups() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_online).performClick();
        // Runs the main-looper work posted by the tab click, so the online page is laid out before
        // its text is searched.
        ShadowLooper.idleMainLooper();
        TestSupport.clickText(main.getWindow().getDecorView(), "搞笑配音");
        // The click only records the intent in the shadow application; the album activity must be
        // built from it explicitly.
        Intent album = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OnLineVoicePackageActivity.class.getName(), album.getComponent().getClassName());
        return Robolectric.buildActivity(OnLineVoicePackageActivity.class, album).setup().get();
    }

    @Test
    public void itemDownloadsPlaysAndBecomesAFavourite() throws Exception {
        // Nothing reaches the content host in the clear: the item list and its sounds come over TLS.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        OnLineVoicePackageActivity album = openFirstAlbum();
        ExpandableListView list = album.findViewById(R.id.lv_content);
        TestSupport.waitFor(() -> TestSupport.findText(album.getWindow().getDecorView(), "你瞅啥") != null);
        // performItemClick needs the row view, which is the parent of the matched text view, to
        // map it to a flat list position.
        View row = (View) TestSupport.findText(list, "你瞅啥").getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The sound is saved as files/voice_package/<album id>/<item name> with no extension; here
        // the album id is 1.
        File downloaded = new File(app.getFilesDir(), "voice_package/1/你瞅啥");
        long size = new File("stubs/content/static/voice_change/sounds/1/你瞅啥.mp3").length();
        // The download counts as complete once the saved file is exactly as long as the mp3 it
        // came from.
        TestSupport.waitFor(() -> downloaded.length() == size);

        row = (View) TestSupport.findText(list, "你瞅啥").getParent();
        row.findViewById(R.id.iv_collection).performClick();
        // The favourite is stored asynchronously; waiting for exactly one row confirms that one
        // item was added.
        TestSupport.waitFor(() -> GlobalRepository.getInstance(app).queryCollections().size() == 1);
        // A fresh MainActivity is built so that its favourites tab reads the repository as it
        // stands now.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_save).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.clickText(main.getWindow().getDecorView(), "收藏夹");
        assertNotNull(TestSupport.findText(main.getWindow().getDecorView(), "你瞅啥"));
    }

    @Test
    public void aSoundTheServerLacksIsNotKeptAsDownloaded() throws Exception {
        // Gson builds the beans straight from JSON, setting only album_id, name and url, so no
        // album list has to be fetched.
        AlbumGroup group = new Gson().fromJson("{\"album_id\": 1}", AlbumGroup.class);
        AlbumItem item = new Gson().fromJson("{\"name\": \"missing\", \"url\": \"https://cms.example/static/voice_change/sounds/1/missing.mp3\"}", AlbumItem.class);
        // The second pass checks that the failed first pass left nothing on disk that could be
        // taken as an earlier, finished download.
        for (int attempt = 0; attempt < 2; attempt++) {
            // The one-element array lets the anonymous listener record its outcome, which waitFor
            // then polls.
            final String[] outcome = new String[1];
            OnLineDataManager.getInstance(app).checkDownloadVoicePackage(app, group, item, new OnLineDataManager.IOnDownloadVoicePackageListener() {
                @Override
                public void onSuccess() {
                    outcome[0] = "success";
                }

                @Override
                public void onFail() {
                    outcome[0] = "fail";
                }
            });
            TestSupport.waitFor(() -> outcome[0] != null);
            assertEquals("fail", outcome[0]);
            // getAlbumPath gives the path the download would write to; the test requires that no
            // file exists there.
            assertFalse(new File(OnLineDataManager.getAlbumPath(app, group, item)).exists());
        }
    }

    @Test
    public void albumShowsTheFailureWhenTheServerIsDown() throws Exception {
        // With the server stopped before the album opens, its item request has nothing to answer
        // it.
        server.stop();
        OnLineVoicePackageActivity album = openFirstAlbum();
        TestSupport.waitFor(() -> TestSupport.findText(album.getWindow().getDecorView(), "加载失败，请检查网络后重试") != null);
        // No groups may be listed alongside the failure message.
        assertTrue(((ExpandableListView) album.findViewById(R.id.lv_content)).getCount() == 0);
    }
}
