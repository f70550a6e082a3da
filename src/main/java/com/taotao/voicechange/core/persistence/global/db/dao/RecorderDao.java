package com.taotao.voicechange.core.persistence.global.db.dao;

import com.taotao.voicechange.core.persistence.global.db.bean.Recorder;

import java.util.List;

/**
 * The saved voices, newest first; queryByName returns null when nothing matches.
 */
public interface RecorderDao {
    List<Recorder> query();

    /**
     * Exact match on name. If several rows share it, only the first is returned.
     */
    Recorder queryByName(String name);

    long insert(Recorder recorder);

    int update(Recorder recorder);

    int delete(Recorder recorder);
}
