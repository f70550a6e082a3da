/*
 * Reads category rows through Room. Each query acquires a pooled statement, binds its argument,
 * runs it against the database and maps rows with entityFromCursor. The cursor is closed and the
 * statement released in a finally block. Single-row lookups return the first matching row, or null
 * when none matches. The list query returns every category ordered by priority.
 */
package com.taotao.voicechange.core.persistence.voice_package.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.taotao.voicechange.core.persistence.voice_package.db.bean.Category;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDao_Impl implements CategoryDao {
    private final RoomDatabase db;

    public CategoryDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
    }

    @Override
    public List<Category> query() {
        // A zero argument count means the statement has no placeholders, and rows come back sorted
        // by ascending priority.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM category order by priority", 0);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // The cursor's row count presizes the list so it does not grow during the copy.
            List<Category> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(entityFromCursor(cursor));
            }
            return list;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Category query(int id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM category where id = ?", 1);
        statement.bindLong(1, id);
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            // If several rows share an id, only the first is used; with no matching row the result
            // is null.
            return cursor.moveToFirst() ? entityFromCursor(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Category query(String name) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM category where name = ?", 1);
        // Binding null makes the condition name = NULL, which SQL never treats as true, so a null
        // name always yields null.
        if (name == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, name);
        }
        Cursor cursor = DBUtil.query(this.db, statement, false);
        try {
            return cursor.moveToFirst() ? entityFromCursor(cursor) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private Category entityFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int nameIndex = cursor.getColumnIndex("name");
        int priorityIndex = cursor.getColumnIndex("priority");
        Category category = new Category();
        // A column absent from the result reports index -1, and that field then keeps the value
        // Category's constructor gave it.
        if (idIndex != -1) {
            category.setId(cursor.getInt(idIndex));
        }
        if (nameIndex != -1) {
            category.setName(cursor.getString(nameIndex));
        }
        if (priorityIndex != -1) {
            category.setPriority(cursor.getInt(priorityIndex));
        }
        return category;
    }
}
