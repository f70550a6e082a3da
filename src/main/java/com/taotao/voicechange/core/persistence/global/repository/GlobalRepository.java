/*
 * Gives the rest of the app one process-wide object for saved recordings and favourites.
 * getInstance builds it lazily over the database returned by GlobalDatabase.getMgr. Recorder calls
 * pass straight to the recorder DAO. A favourite can point at a voice package or at an album item:
 * bundled packages are found by id, online ones by album and file name, and album items by url.
 * Each deleteCollection overload first looks the row up and then deletes it, doing nothing when no
 * row matches.
 */
package com.taotao.voicechange.core.persistence.global.repository;

import android.content.Context;

import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.core.changevoice.bean.AlbumItem;
import com.taotao.voicechange.core.persistence.global.GlobalDatabase;
import com.taotao.voicechange.core.persistence.global.db.bean.Collection;
import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;
import com.taotao.voicechange.core.persistence.global.db.dao.CollectionDao;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;

import java.util.List;

/**
 * The user's saved voices and favourites; every call runs on the caller's thread.
 */
public class GlobalRepository {
    /**
     * volatile makes a fully built instance visible to threads that read it without taking the
     * lock in getInstance.
     */
    private static volatile GlobalRepository sInstance;
    private final GlobalDatabase mDatabase;

    private GlobalRepository(Context context) {
        mDatabase = GlobalDatabase.getMgr(context);
    }

    public static GlobalRepository getInstance(Context context) {
        // In this double-checked locking, the outer check skips the lock once the instance exists,
        // and the inner check stops two threads that both saw null from building two repositories.
        // Only the context of the first call is used.
        if (sInstance == null) {
            synchronized (GlobalRepository.class) {
                if (sInstance == null) {
                    sInstance = new GlobalRepository(context);
                }
            }
        }
        return sInstance;
    }

    public List<Recorder> queryRecorders() {
        return mDatabase.recorderDao().query();
    }

    public void insertRecorder(String name, String path) {
        Recorder recorder = new Recorder();
        recorder.setName(name);
        recorder.setPath(path);
        mDatabase.recorderDao().insert(recorder);
    }

    public boolean isNameExist(String name) {
        // True when at least one saved recording has exactly this name.
        return mDatabase.recorderDao().queryByName(name) != null;
    }

    public void updateRecorder(Recorder recorder) {
        mDatabase.recorderDao().update(recorder);
    }

    public void deleteRecorder(Recorder recorder) {
        mDatabase.recorderDao().delete(recorder);
    }

    public List<Collection> queryCollections() {
        return mDatabase.collectionDao().query();
    }

    private Collection findCollection(VoicePackage voicePackage) {
        CollectionDao dao = mDatabase.collectionDao();
        // A bundled package (album_id 0) is matched by its id, and an online item by its album and
        // file name, which is the value insertCollection stores as its name.
        return voicePackage.isLocal() ? dao.queryLocal(voicePackage.getId())
                : dao.queryOnline(voicePackage.getAlbum_id(), voicePackage.getFile_name());
    }

    public boolean isCollected(VoicePackage voicePackage) {
        return findCollection(voicePackage) != null;
    }

    public boolean isCollected(AlbumItem albumItem) {
        return mDatabase.collectionDao().queryByUrl(albumItem.getUrl()) != null;
    }

    public void insertCollection(VoicePackage voicePackage) {
        Collection collection = new Collection();
        collection.setVoice_package_id(voicePackage.getId());
        collection.setAlbum_id(voicePackage.getAlbum_id());
        // An online item stores its file name, which findCollection looks up; a bundled one stores
        // its show name, which plays no part in the lookup because that goes by voice_package_id.
        collection.setName(voicePackage.isLocal() ? voicePackage.getShow_name() : voicePackage.getFile_name());
        mDatabase.collectionDao().insert(collection);
    }

    public void insertCollection(AlbumGroup albumGroup, AlbumItem albumItem) {
        Collection collection = new Collection();
        // Album items are stored with their group's album id, their name and their url; the
        // AlbumItem overloads of isCollected and deleteCollection look them up by url alone.
        collection.setAlbum_id(albumGroup.getAlbum_id());
        collection.setName(albumItem.getName());
        collection.setUrl(albumItem.getUrl());
        mDatabase.collectionDao().insert(collection);
    }

    public void deleteCollection(VoicePackage voicePackage) {
        delete(findCollection(voicePackage));
    }

    public void deleteCollection(AlbumItem albumItem) {
        delete(mDatabase.collectionDao().queryByUrl(albumItem.getUrl()));
    }

    private void delete(Collection collection) {
        // A lookup that found nothing passes null, which makes the deletion a no-op.
        if (collection != null) {
            mDatabase.collectionDao().delete(collection);
        }
    }
}
