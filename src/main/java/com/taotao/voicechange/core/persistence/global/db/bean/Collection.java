/*
 * Holds one favourite row and turns it into a VoicePackage. An online item, with a nonzero
 * album_id, becomes a new package from the album id, the name and the album's local path.
 * Otherwise the bundled package is looked up by voice_package_id. If the lookup fails, a new
 * package holding only that id and the row's name is returned.
 */
package com.taotao.voicechange.core.persistence.global.db.bean;

import android.content.Context;

import com.taotao.voicechange.core.changevoice.online.OnLineDataManager;
import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;
import com.taotao.voicechange.core.persistence.voice_package.repository.VoicePackageRepository;

/**
 * A row of the collection table: a favourite, either a bundled voice package (voice_package_id,
 * album_id 0) or an item of an online album (album_id, name, url).
 */
public class Collection {
    private int id;
    private int voice_package_id;
    private int album_id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVoice_package_id() {
        return voice_package_id;
    }

    public void setVoice_package_id(int voice_package_id) {
        this.voice_package_id = voice_package_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The voice package the favourite names; never null.
     */
    public VoicePackage getVoicePackage(Context context) {
        // album_id picks the kind: a row with album_id 0 and voice_package_id 7 goes to the
        // repository lookup for package 7.
        if (album_id != 0) {
            // The online package's id is the album id, not voice_package_id.
            return new VoicePackage(album_id, name, OnLineDataManager.getAlbumPath(context, album_id, name));
        }
        VoicePackage voicePackage = VoicePackageRepository.getMgr(context).findVoicePackage(voice_package_id);
        // A bundled package missing from the repository still gives a package, so the method never
        // returns null.
        if (voicePackage == null) {
            voicePackage = new VoicePackage();
            voicePackage.setId(voice_package_id);
            voicePackage.setShow_name(name);
        }
        return voicePackage;
    }
}
