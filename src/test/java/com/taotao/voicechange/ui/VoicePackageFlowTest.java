/*
 * Robolectric tests of voice packages and saved recordings, each starting from reset singletons
 * with no server. The first test adds an item from the "萝莉" package to favourites and finds only
 * that item in the favourites list. The second checks that DetailVoicePackageFragment stays
 * registered on EventBus across a detach and attach and is unregistered once removed. The third
 * renames a recording, which is refused while the name is taken, and then deletes it.
 */
package com.taotao.voicechange.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.taotao.voicechange.MainActivity;
import com.taotao.voicechange.R;
import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.ui.fragment.DetailVoicePackageFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoicePackageFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void favouriteAPackageAndFindItInTheFavourites() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.tab_voice_package).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.clickText(screen, "萝莉");
        assertNotNull(TestSupport.findText(screen, "哥哥你好"));
        View row = TestSupport.findText(screen, "哥哥你好");
        // The collect icon sits in the row that contains the item text, so it is looked up from
        // the text view's parent.
        View collect = ((View) row.getParent()).findViewById(R.id.iv_collection);
        collect.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已添加到我的收藏夹", ShadowToast.getTextOfLatestToast());
        // Exactly one collection row confirms a single favourite was stored.
        assertEquals(1, GlobalRepository.getInstance(app).queryCollections().size());

        main.findViewById(R.id.tab_save).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.clickText(screen, "收藏夹");
        assertNotNull(TestSupport.findText(screen, "哥哥你好"));
        // A text that was not added must not appear among the favourites.
        assertNull(TestSupport.findText(screen, "你好呀"));
    }

    @Test
    public void favouritesListMadeAgainWithoutBeingDestroyed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is added straight into the content view, separate from MainActivity's own
        // tabs.
        DetailVoicePackageFragment favourites = new DetailVoicePackageFragment();
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, favourites).commitNow();
        // Detaching tears down the fragment's view but keeps the fragment, and attaching builds
        // the view again; EventBus throws if an already registered subscriber registers a second
        // time.
        fragments.beginTransaction().detach(favourites).commitNow();
        fragments.beginTransaction().attach(favourites).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(favourites));
        fragments.beginTransaction().remove(favourites).commitNow();
        // Removing the fragment destroys it, and at that point it must no longer be registered.
        assertFalse(EventBus.getDefault().isRegistered(favourites));
    }

    @Test
    public void renameAndDeleteARecording() throws Exception {
        GlobalRepository repository = GlobalRepository.getInstance(app);
        // Rows are inserted straight into the repository; the paths point to no real files.
        repository.insertRecorder("a.wav", "/x/a.wav");
        repository.insertRecorder("b.wav", "/x/b.wav");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.tab_save).performClick();
        ShadowLooper.idleMainLooper();
        View row = (View) TestSupport.findText(screen, "b.wav").getParent();
        row.findViewById(R.id.iv_modify).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("a.wav");
        // "a.wav" already belongs to the other row, so the rename must be refused.
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("名称已经存在", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("c.wav");
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("名称修改成功", ShadowToast.getTextOfLatestToast());
        // isNameExist reads the repository, confirming that the new name was stored and not just
        // shown on screen.
        assertTrue(repository.isNameExist("c.wav"));

        row = (View) TestSupport.findText(screen, "c.wav").getParent();
        row.findViewById(R.id.iv_del).performClick();
        // Deleting needs the confirmation dialog's OK button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Of the two inserted recordings only a.wav remains, and the renamed row is gone from the
        // screen.
        assertEquals(1, repository.queryRecorders().size());
        assertNull(TestSupport.findText(screen, "c.wav"));
    }
}
