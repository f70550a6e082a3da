/*
 * Declares category lookups for a single row by numeric id, a single row by name, and all rows.
 */
package com.taotao.voicechange.core.persistence.voice_package.db.dao;

import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;

import java.util.List;

public interface CategoryDao {
    Category query(int id);

    Category query(String name);

    List<Category> query();
}
