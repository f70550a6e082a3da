package com.taotao.utils.download.db;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.File;

/**
 * A download task: a row of the tasks table.
 */
public class TaskModel {
    private final int id;
    private final String name;
    private final String url;
    private final String path;
    private final boolean isDirectory;
    private final long createTime;
    /**
     * status, packageName and mime are set after creation and default to 0 and null until then.
     */
    private int status;
    private String packageName;
    private String mime;

    /**
     * @param id          the downloader's id of the task
     * @param path        the file, or the folder the file named name goes into when isDirectory
     * @param createTime  seconds
     */
    public TaskModel(int id, String name, String url, String path, boolean isDirectory, long createTime) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.isDirectory = isDirectory;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * The downloaded file.
     */
    public String getAbsolutePath() {
        // With isDirectory the file sits inside path under name: path /sdcard/dl and name a.apk
        // give /sdcard/dl/a.apk.
        return isDirectory ? path + File.separator + name : path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    /**
     * Whether the task names a place for its file.
     */
    public boolean isAvailable() {
        // A null or empty path means there is nowhere to write, whatever the other fields hold.
        return !TextUtils.isEmpty(path);
    }

    /**
     * The row's columns; the row id is left to the database.
     */
    public ContentValues toContentValues() {
        // Keys are the tasks table's column names. The task id goes to download_id, not to the row
        // id, and is_directory is stored as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("download_id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("path", path);
        values.put("is_directory", isDirectory ? 1 : 0);
        values.put("status", status);
        values.put("package_name", packageName);
        values.put("create_time", createTime);
        values.put("mime", mime);
        return values;
    }

    @Override
    public String toString() {
        return "TaskModel{id=" + id + ", name='" + name + "', url='" + url + "', path='" + path + "', status=" + status + ", mime='" + mime + "'}";
    }
}
