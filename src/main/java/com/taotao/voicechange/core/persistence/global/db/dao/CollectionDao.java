package com.taotao.voicechange.core.persistence.global.db.dao;

import com.taotao.voicechange.core.persistence.global.db.bean.Collection;

import java.util.List;

/**
 * The favourites, oldest first; single-row queries return null when nothing matches.
 */
public interface CollectionDao {
    List<Collection> query();

    /**
     * Only rows whose album_id is 0 can match, the same test as VoicePackage.isLocal.
     */
    Collection queryLocal(int voicePackageId);

    Collection queryOnline(int albumId, String name);

    Collection queryByUrl(String url);

    long insert(Collection collection);

    int delete(Collection collection);
}
