package com.taotao.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.stub.server.StandInServer;
import com.taotao.utils.download.db.TaskModel;
import com.taotao.voicechange.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String URL = "http://cms.example/static/voice_change/images/album_2.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The manager is given both storage permissions before any test starts a download.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Runs after each test, so the proxy properties do not leak into later tests.
        TestSupport.stopServer(server);
    }

    @Test
    public void downloadReachesTheServerAndKeepsItsTask() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(app);
        // The system starts the download service FileDownloader asked for.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        // Robolectric only records a started service. Building it and running startCommand is what
        // brings up the download process the manager waits for.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        File dir = new File(app.getFilesDir(), "downloads");
        // The last argument is false and the three others are null. The call must return true to
        // show the request was accepted.
        assertTrue(manager.downloadAccordingFileNameAndDirectory(URL, "album_2.png", dir.getPath(), null, false, null));
        File file = new File(dir, "album_2.png");
        // The download completes on other threads. waitFor runs the main looper until TaskManager
        // reports the task as completed, or fails after 30 seconds.
        TestSupport.waitFor(() -> {
            TaskModel task = TaskManager.getMgr(app).getTask(URL);
            return task != null && task.getStatus() == FileDownloadStatus.completed;
        });
        // Equal lengths show the whole stub body was written, not a partial file.
        assertEquals(new File("stubs/content/static/voice_change/images/album_2.png").length(), file.length());
        TaskModel task = TaskManager.getMgr(app).getTask(URL);
        assertEquals(file.getPath(), task.getAbsolutePath());
        assertEquals("image/png", task.getMime());
        // A download id nobody started has no size yet, and so no progress.
        assertEquals(0, manager.getProgress(12345));
    }

    @Test
    public void aTaskKeepsItsMillisecondCreationTime() {
        // The value ends in 123, so losing the millisecond part on its way to storage would change
        // it.
        long created = 1765584000123L;
        TaskManager tasks = TaskManager.getMgr(app);
        tasks.addTask("com.example.app", "http://cms.example/app.apk", new File(app.getFilesDir(), "app.apk").getPath(), created, "application/vnd.android.package-archive");
        // This is the only task added here, so it is read back as the first entry of
        // getTasks(false).
        TaskModel task = tasks.getTasks(false).get(0);
        assertEquals(created, (long) task.toContentValues().getAsLong("create_time"));
    }
}
