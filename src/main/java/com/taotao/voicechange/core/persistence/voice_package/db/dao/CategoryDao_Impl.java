package com.taotao.voicechange.core.persistence.voice_package.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query acquires a pooled RoomSQLiteQuery and opens a cursor, and both are released in
 * finally, even when mapping throws.
 */
public final class CategoryDao_Impl implements CategoryDao {
    private final RoomDatabase db;

    public CategoryDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
    }

    @Override
    public List<Category> query() {
        // Rows come back ordered by priority, and the repository keeps this order for its category
        // list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM category order by priority", 0);
        Cursor query = DBUtil.query(this.db, acquire, false);
        try {
            // The cursor count only sizes the list up front; rows are still read one at a time.
            List<Category> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                list.add(entityFromCursor(query));
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public Category query(int id) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM category where id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = DBUtil.query(this.db, acquire, false);
        try {
            // Only the first row is mapped; if there are no rows the result is null.
            return query.moveToFirst() ? entityFromCursor(query) : null;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public Category query(String name) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM category where name = ?", 1);
        // A null name binds SQL NULL, and "name = NULL" never matches, so a null name always
        // returns null.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        Cursor query = DBUtil.query(this.db, acquire, false);
        try {
            return query.moveToFirst() ? entityFromCursor(query) : null;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Columns missing from the result keep the entity's default values because getColumnIndex
     * returns -1 for them.
     */
    private Category entityFromCursor(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("id");
        int columnIndex2 = cursor.getColumnIndex("name");
        int columnIndex3 = cursor.getColumnIndex("priority");
        Category category = new Category();
        if (columnIndex != -1) {
            category.setId(cursor.getInt(columnIndex));
        }
        if (columnIndex2 != -1) {
            category.setName(cursor.getString(columnIndex2));
        }
        if (columnIndex3 != -1) {
            category.setPriority(cursor.getInt(columnIndex3));
        }
        return category;
    }
}
