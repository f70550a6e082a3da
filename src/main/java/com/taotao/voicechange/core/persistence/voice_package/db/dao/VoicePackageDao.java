/*
 * Declares reads of voice packages by category id or by package id, and a batch update that
 * returns the number of rows changed.
 */
package com.taotao.voicechange.core.persistence.voice_package.db.dao;

import com.taotao.voicechange.core.persistence.voice_package.db.bean.VoicePackage;

import java.util.List;

public interface VoicePackageDao {
    List<VoicePackage> query(int category);

    VoicePackage queryById(int id);

    int updateVoicePackage(VoicePackage... voicePackages);
}
