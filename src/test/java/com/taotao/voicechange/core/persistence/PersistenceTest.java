/*
 * Tests the two local stores: the bundled voice-package catalogue and the global store of
 * favourites and recordings. setUp drops the cached repositories and databases before each test.
 * Each test therefore gets new instances on its own application, since Robolectric keeps static
 * fields between tests. The tests cover catalogue order and content, adding and removing a
 * favourite, and inserting, renaming and deleting recordings.
 */
package com.taotao.voicechange.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taotao.voicechange.TestSupport;
import com.taotao.voicechange.core.persistence.global.db.bean.Collection;
import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;
import com.taotao.voicechange.core.persistence.global.repository.GlobalRepository;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;
import com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository;
import com.taotao.voicechange.utils.RawUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from empty global tables, which the single-entry collection check below
        // depends on.
        TestSupport.resetSingletons();
    }

    @Test
    public void shippedCategoriesComeInPriorityOrderWithTheirBundledPackages() {
        VoicePackageRepository repository = VoicePackageRepository.getMgr(context);
        List<Category> categories = repository.getCategories();
        // At least two categories must be shipped, and each one's priority must be no greater than
        // the next one's.
        assertTrue(categories.size() > 1);
        for (int i = 1; i < categories.size(); i++) {
            assertTrue(categories.get(i - 1).getPriority() <= categories.get(i).getPriority());
        }
        for (Category category : categories) {
            List<VoicePackage> packages = repository.getVoicePackages(category);
            assertFalse(packages.isEmpty());
            for (VoicePackage voicePackage : packages) {
                assertEquals(category.getId(), voicePackage.getCategory());
                assertTrue(voicePackage.isLocal());
                // Each bundled package's file name must resolve to a raw resource, with 0 meaning
                // not found. The name is used as the failure message.
                assertTrue(voicePackage.getFile_name(), RawUtils.getRawIdByName(context, voicePackage.getFile_name()) != 0);
            }
        }
        VoicePackage first = repository.getVoicePackages(categories.get(0)).get(0);
        // Looking up the first package by its id must return an entry with the same show name.
        assertEquals(first.getShow_name(), repository.findVoicePackage(first.getId()).getShow_name());
    }

    @Test
    public void favouriteIsAddedFoundAndRemoved() {
        VoicePackageRepository packages = VoicePackageRepository.getMgr(context);
        // Uses the second package of the first category, so that category needs at least two
        // packages.
        VoicePackage voicePackage = packages.getVoicePackages(packages.getCategories().get(0)).get(1);
        GlobalRepository repository = GlobalRepository.getInstance(context);
        assertFalse(repository.isCollected(voicePackage));
        repository.insertCollection(voicePackage);
        assertTrue(repository.isCollected(voicePackage));
        List<Collection> collections = repository.queryCollections();
        assertEquals(1, collections.size());
        // The stored favourite must lead back to the same package through its getVoicePackage
        // lookup.
        assertEquals(voicePackage.getId(), collections.get(0).getVoicePackage(context).getId());
        repository.deleteCollection(voicePackage);
        assertFalse(repository.isCollected(voicePackage));
        assertTrue(repository.queryCollections().isEmpty());
    }

    @Test
    public void recordingIsInsertedRenamedAndDeleted() {
        GlobalRepository repository = GlobalRepository.getInstance(context);
        repository.insertRecorder("a.wav", "/x/a.wav");
        repository.insertRecorder("b.wav", "/x/b.wav");
        List<Recorder> recorders = repository.queryRecorders();
        // b.wav is inserted last and comes back first, so the list must be ordered newest first.
        assertEquals("b.wav", recorders.get(0).getName());
        assertTrue(repository.isNameExist("a.wav"));
        Recorder recorder = recorders.get(0);
        recorder.setName("c.wav");
        // Updating the renamed record must replace b.wav rather than add a third name, as both
        // isNameExist checks show.
        repository.updateRecorder(recorder);
        assertFalse(repository.isNameExist("b.wav"));
        assertTrue(repository.isNameExist("c.wav"));
        repository.deleteRecorder(recorder);
        assertNull(findByName(repository.queryRecorders(), "c.wav"));
        assertNotNull(findByName(repository.queryRecorders(), "a.wav"));
    }

    /**
     * Returns the first recording whose name equals the given one, or null if none does. It calls
     * getName on each recording, so every name in the list must be non-null.
     */
    private static Recorder findByName(List<Recorder> recorders, String name) {
        for (Recorder recorder : recorders) {
            if (recorder.getName().equals(name)) {
                return recorder;
            }
        }
        return null;
    }
}
