/*
 * Provides the data for online albums. It parses the bundled list of album groups in the
 * background, fetches each album's item list as JSON, and downloads voice package files. The item
 * list for album N is cached at files/jsons/album_item_N.json and reused while it parses to a
 * non-empty list. Voice packages are stored at files/voice_package/N/itemName and are downloaded
 * only when that file is missing. Results of background work reach listeners on the main thread
 * through ThreadUtil. Cache hits and rejected input call the listener right away, on the caller's
 * thread.
 */
package com.taotao.voicechange.core.changevoice.online;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taotao.core.utils.FileUtil;
import com.taotao.core.utils.LogUtil;
import com.taotao.utils.ThreadUtil;
import com.taotao.voicechange.core.changevoice.bean.AlbumGroup;
import com.taotao.voicechange.core.changevoice.bean.AlbumItem;
import com.taotao.voicechange.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OnLineDataManager {
  /**
   * The %d is filled with the album id, so album 12 is requested as album_item_12.json.
   */
  public static final String ALBUM_ITEMS_URL =
      "https://cms.example/static/voice_change/jsons/album_item_%d.json";

  private static volatile OnLineDataManager sMgr;
  private Context mContext;
  /**
   * Stays null until the background parse in init finishes. It is never cleared after that.
   */
  private List<AlbumGroup> mAlbumGroups;

  private OnLineDataManager(Context context) {
    mContext = context;
  }

  public static OnLineDataManager getInstance(Context context) {
    if (null == sMgr) {
      synchronized (OnLineDataManager.class) {
        if (null == sMgr) {
          sMgr = new OnLineDataManager(context);
        }
      }
    }
    return sMgr;
  }

  /**
   * Returns before parsing happens. If the asset is empty or missing, mAlbumGroups keeps its old
   * value.
   */
  public void init() {
    ThreadUtil.runOnBackground(new Runnable() {
      @Override public void run() {
        String content = CommonUtils.getFromAssets(mContext, "album_groups.so");
        if (TextUtils.isEmpty(content)) {
          return;
        }
        Gson gson = new Gson();
        mAlbumGroups = gson.fromJson(content, new TypeToken<List<AlbumGroup>>() {
        }.getType());
      }
    });
  }

  /**
   * While the list is missing or empty, this starts a load and returns null, so callers must ask
   * again later. Each such call schedules another background parse.
   */
  public List<AlbumGroup> getAlbumGroups() {
    if (null == mAlbumGroups || mAlbumGroups.size() == 0) {
      init();
      return null;
    }
    return mAlbumGroups;
  }

  /**
   * A null listener makes this a no-op. A null group, a null context or an id of 0 or less fails
   * at once. A valid cache calls onSuccess synchronously; otherwise the list is fetched from the
   * network.
   */
  public void checkRequestAlbumGroupDetail(Context context, final AlbumGroup albumGroup,
      IOnRequestAlbumGroupDetailListener listener) {
    if (listener == null) {
      return;
    }
    if (null == albumGroup || albumGroup.getAlbum_id() <= 0 || null == context) {
      listener.onFail();
      return;
    }
    String absolutePathParent = context.getFilesDir().getAbsolutePath() + File.separator + "jsons";
    String fileName = String.format("album_item_%d.json", albumGroup.getAlbum_id());
    File local = new File(absolutePathParent + File.separator + fileName);
    LogUtil.d("File Path " + local.getAbsolutePath());
    List<AlbumItem> albumItems = checkLocalDataAvailable(local.getAbsolutePath());
    if (null == albumItems || albumItems.size() == 0) {
      LogUtil.d("Need Request");
      realRequestAlbumGroupDetail(mContext, albumGroup, listener);
    } else {
      LogUtil.d("Local Exist and available");
      listener.onSuccess(albumItems);
    }
  }

  /**
   * 可用返回 list，不可用返回null
   */
  private List<AlbumItem> checkLocalDataAvailable(String local) {
    if (TextUtils.isEmpty(local)) {
      return null;
    }
    File file = new File(local);
    if (!file.exists()) {
      return null;
    }
    byte[] bytes = FileUtil.getBytes(local);
    String json = new String(bytes);
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    Gson gson = new Gson();
    List<AlbumItem> list = null;
    try {
      list = gson.fromJson(json, new TypeToken<List<AlbumItem>>() {
      }.getType());
    } catch (Exception e) {
      LogUtil.e(e);
      FileUtil.deleteFile(new File(local));
      return null;
    }
    if (list == null || list.size() == 0) {
      return null;
    }
    return list;
  }

  private void realRequestAlbumGroupDetail(Context context, final AlbumGroup albumGroup,
      final IOnRequestAlbumGroupDetailListener listener) {
    // Creates the cache folder if needed and deletes any old file for this album first, so a stale
    // copy never outlives a new request.
    File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "jsons");
    if (!file.exists()) {
      file.mkdirs();
    }
    String fileName = String.format("album_item_%d.json", albumGroup.getAlbum_id());
    final File realFile = new File(file.getAbsolutePath() + File.separator + fileName);
    if (realFile.exists()) {
      FileUtil.deleteFile(realFile);
    }
    ThreadUtil.runOnBackground(new Runnable() {
      @Override public void run() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get()
            .url(String.format(ALBUM_ITEMS_URL, albumGroup.getAlbum_id()))
            .build();
        Call call = client.newCall(request);
        // The HTTP status is not checked here. Whatever body arrives is written to the file, and
        // the parse check below then accepts it only as a non-empty item list.
        try (Response response = call.execute()) {
          if (null == response) {
            LogUtil.d("Request but data is empty");
            dispatchFail(listener);
            return;
          }
          InputStream inputStream = response.body().byteStream();
          try (FileOutputStream fileOutputStream = new FileOutputStream(realFile)) {
            // Copies the body in 2048-byte chunks until read returns -1.
            byte[] buffer = new byte[2048];
            int len = 0;
            while (-1 != (len = inputStream.read(buffer))) {
              fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
          }
          inputStream.close();
          // Re-reads the file it just wrote. Success requires that the file parse to at least one
          // item.
          List<AlbumItem> items = checkLocalDataAvailable(realFile.getAbsolutePath());
          if (null == items || items.size() == 0) {
            LogUtil.d("##################request fail##################");
            dispatchFail(listener);
          } else {
            LogUtil.d("!!!!!!!!!!!!!!!!request success!!!!!!!!!!!!!!!!");
            dispatchSuccess(listener, items);
          }
        } catch (IOException e) {
          LogUtil.d("request fail");
          LogUtil.e(e);
          dispatchFail(listener);
        }
      }
    });
  }

  /**
   * Posts to the main thread; the listener is checked for null there.
   */
  private void dispatchFail(final IOnRequestAlbumGroupDetailListener listener) {
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override public void run() {
        if (listener == null) {
          return;
        }
        listener.onFail();
      }
    });
  }

  private void dispatchSuccess(final IOnRequestAlbumGroupDetailListener listener,
      final List<AlbumItem> items) {
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override public void run() {
        if (listener == null) {
          return;
        }
        listener.onSuccess(items);
      }
    });
  }

  // 检测音频包是否需要下载或缓存
  public void checkDownloadVoicePackage(Context context, AlbumGroup albumGroup,
      final AlbumItem item, final IOnDownloadVoicePackageListener listener) {
    if (listener == null) {
      return;
    }
    // Checks that the item has a URL and that a context is present.
    if (TextUtils.isEmpty(item.getUrl()) || null == context) {
      listener.onFail();
      return;
    }
    LogUtil.d("download url " + item.getUrl());
    // The path is null when the item name is empty or resolves outside the album folder. Either
    // case reports failure without downloading.
    String filePath = getAlbumPath(context, albumGroup, item);
    if (TextUtils.isEmpty(filePath)) {
      listener.onFail();
      return;
    }
    final File voicePackageFile = new File(filePath);
    // Any existing file counts as a complete package. That is why a failed download below deletes
    // whatever it had written.
    if (voicePackageFile.exists()) {
      LogUtil.d("Already exist not need download");
      listener.onSuccess();
      return;
    }
    ThreadUtil.runOnBackground(new Runnable() {
      @Override public void run() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(item.getUrl()).build();
        Call call = client.newCall(request);
        // The response is closed when this block ends. Every outcome from here on reaches the
        // listener on the main thread.
        try (Response response = call.execute()) {
          // An error status has no voice package in its body.
          if (null == response || !response.isSuccessful()) {
            LogUtil.d("Request but data is empty");
            ThreadUtil.runOnMainThread(new Runnable() {
              @Override public void run() {
                listener.onFail();
              }
            });
            return;
          }
          InputStream inputStream = response.body().byteStream();
          try (FileOutputStream fileOutputStream = new FileOutputStream(voicePackageFile)) {
            byte[] buffer = new byte[2048];
            int len = 0;
            while (-1 != (len = inputStream.read(buffer))) {
              fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
          }
          inputStream.close();
          ThreadUtil.runOnMainThread(new Runnable() {
            @Override public void run() {
              listener.onSuccess();
            }
          });
        } catch (Exception e) {
          LogUtil.e(e);
          // A part of the file would later pass for the whole package.
          FileUtil.deleteFile(voicePackageFile);
          ThreadUtil.runOnMainThread(new Runnable() {
            @Override public void run() {
              listener.onFail();
            }
          });
        }
      }
    });
  }

  /**
   * Builds files/voice_package/<albumId>/<itemName>, creating the album folder as a side effect
   * even when it then returns null. For example, album 7 and name "a.mp3" give
   * .../voice_package/7/a.mp3, while a name of "../x" resolves outside the folder and yields null.
   */
  public static String getAlbumPath(Context context, AlbumGroup albumGroup, AlbumItem item) {
    if (item == null || TextUtils.isEmpty(item.getName())) {
      return null;
    }
    File voicePackageFileParent =
        new File(context.getFilesDir().getAbsolutePath() + File.separator + "voice_package"
            + File.separator
            + albumGroup.getAlbum_id());
    if (!voicePackageFileParent.exists()) {
      voicePackageFileParent.mkdirs();
    }
    String path = context.getFilesDir().getAbsolutePath()
        + File.separator
        + "voice_package"
        + File.separator
        + albumGroup.getAlbum_id()
        + File.separator
        + item.getName();
    if (!isInsideFolder(voicePackageFileParent, path)) {
      return null;
    }
    return path;
  }

  /**
   * Canonical paths resolve "." and "..". Appending the separator stops .../7 from matching
   * .../70/..., and a path equal to the folder itself fails; for example, the name "." resolves to
   * .../7 and is rejected. If canonicalization throws, the path is treated as outside.
   */
  private static boolean isInsideFolder(File folder, String path) {
    try {
      String folderPath = folder.getCanonicalPath();
      String filePath = new File(path).getCanonicalPath();
      return filePath.startsWith(folderPath + File.separator);
    } catch (IOException e) {
      LogUtil.e(e);
      return false;
    }
  }

  /**
   * Works like the overload above but takes a raw id and name. Both overloads must build the same
   * path, or downloads and lookups will disagree about where a package lives.
   */
  public static String getAlbumPath(Context context, int albumId, String itemName) {
    if (TextUtils.isEmpty(itemName)) {
      return null;
    }
    File voicePackageFileParent =
        new File(context.getFilesDir().getAbsolutePath() + File.separator + "voice_package"
            + File.separator
            + albumId);
    if (!voicePackageFileParent.exists()) {
      voicePackageFileParent.mkdirs();
    }
    String path = context.getFilesDir().getAbsolutePath()
        + File.separator
        + "voice_package"
        + File.separator
        + albumId
        + File.separator
        + itemName;
    if (!isInsideFolder(voicePackageFileParent, path)) {
      return null;
    }
    return path;
  }

  /**
   * Callbacks for background outcomes run on the main thread. The existing-file and bad-input
   * cases call back on the caller's thread.
   */
  public interface IOnDownloadVoicePackageListener {
    void onSuccess();

    void onFail();
  }

  public interface IOnRequestAlbumGroupDetailListener {
    void onSuccess(List<AlbumItem> list);

    void onFail();
  }
}
