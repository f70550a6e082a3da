/*
 * Process-wide registry of download categories that turns a MIME type, file name or extension into
 * a category and a MIME string. The constructor registers seven categories in a fixed order.
 * parseMime scans that list in three passes (exact MIME type, then extension, then special-tag
 * substring) and returns the first match, so list order breaks ties and Other is the fallback.
 * parseMimeByMimeAndFileName and parseMimeByExtension build on parseMime and turn the chosen
 * category back into a MIME string.
 */
package com.taotao.utils.download.mime.utils;

import android.text.TextUtils;

import com.taotao.utils.LogUtil;
import com.taotao.utils.R;
import com.taotao.utils.download.mime.Apk;
import com.taotao.utils.download.mime.BaseMime;
import com.taotao.utils.download.mime.Html;
import com.taotao.utils.download.mime.Image;
import com.taotao.utils.download.mime.Music;
import com.taotao.utils.download.mime.Other;
import com.taotao.utils.download.mime.Text;
import com.taotao.utils.download.mime.Video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlobalMimeManager {
    /**
     * Registration order here is lookup priority: Apk is checked first and Other last.
     */
    List<BaseMime> mimes = new ArrayList<>();

    private BaseMime mApk, mImage, mVideo, mMusic, mHtml, mText, mOther;

    private GlobalMimeManager() {
        mApk = new Apk(R.drawable.icon_apk,R.string.type_apk);
        mimes.add(mApk);

        mImage = new Image(R.drawable.icon_image,R.string.type_image);
        mimes.add(mImage);

        mVideo = new Video(R.drawable.icon_video,R.string.type_video);
        mimes.add(mVideo);

        mMusic = new Music(R.drawable.icon_music,R.string.type_music);
        mimes.add(mMusic);

        mHtml = new Html(R.drawable.icon_html,R.string.type_html);
        mimes.add(mHtml);

        mText = new Text(R.drawable.icon_text,R.string.type_text);
        mimes.add(mText);

        mOther = new Other(R.drawable.icon_other,R.string.type_other);
        mimes.add(mOther);
    }

    /**
     * Holder-class idiom: the instance is created when GlobalMimeHolder is first loaded, which the
     * JVM does once and thread-safely.
     */
    public static GlobalMimeManager getInstance() {
        return GlobalMimeHolder.HOLDER;
    }

    public static final class GlobalMimeHolder {
        private static final GlobalMimeManager HOLDER = new GlobalMimeManager();
    }


    public Set<String> getMimes(Class<? extends BaseMime> clazz) {
        LogUtil.d("getMimes "+clazz.getSimpleName());
        // Other has no MIME types of its own, so for it the method returns a new set holding the
        // union of every other category's types.
        if (isOther(clazz)) {
            Set<String> mimes =  new HashSet<String>();
            for (BaseMime mime : this.mimes) {
                if (mime instanceof Other) {
                    continue;
                }
                mimes.addAll(mime.getMimes());
            }
            return mimes;
        } else {
            for (BaseMime mime : this.mimes) {
                // The class must match exactly, so a subclass of a registered category is not
                // found here; returns that category's live key set, or null.
                if (mime.getClass().equals(clazz)) {
                    return mime.getMimes();
                }
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so a caller's changes affect later lookups.
     */
    public List<BaseMime> getMimeCategories() {
        return this.mimes;
    }

    public BaseMime getMime(Class<? extends BaseMime> clazz) {
        for (BaseMime mime : this.mimes) {
            if (mime.getClass().equals(clazz)) {
                return mime;
            }
        }

        return null;
    }

    public boolean isOther(Class<? extends BaseMime> clazz) {
        return Other.class.equals(clazz);
    }

    /**
     * A non-empty mimeType is returned unchanged; otherwise the category comes from the file name
     * alone. For "song.xyz" with no category claiming "xyz", parseMime falls back to Other and the
     * result is null.
     */
    public String parseMimeByMimeAndFileName(String mimeType,String fileName) {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        BaseMime baseMime = parseMimeByFileName(null,fileName);
        String mime = null;
        if (baseMime != null) {
            // Other means no category claimed the extension, which is reported as null rather than
            // as a MIME string.
            if (baseMime instanceof Other) {
                mime = null;
            } else {
                mime = baseMime.parseMimeByFileName(fileName);
                if (TextUtils.isEmpty(mime)) {
                    mime = baseMime.getSpecialTagDefaultMime();
                }
            }
        }

        return mime;
    }

    /**
     * A leading dot is accepted, since both parseMime and BaseMime.parseMimeByExtension strip one.
     */
    public String parseMimeByExtension(String extension) {
        if (TextUtils.isEmpty(extension) ||
                TextUtils.isEmpty(extension.trim())) {
            return null;
        }
        BaseMime baseMime = parseMime(null,extension);
        String mime = null;
        if (baseMime != null) {
            // As above, a fallback to Other becomes null so that callers can apply their own
            // default.
            if (baseMime instanceof Other) {
                mime = null;
            } else {
                mime = baseMime.parseMimeByExtension(extension);
                if (TextUtils.isEmpty(mime)) {
                    mime = baseMime.getSpecialTagDefaultMime();
                }
            }
        }

        return mime;
    }

    /**
     * A blank name, a name without a dot, or a name ending in a dot passes a null extension, so
     * only mimeType can decide; failing that, the result is Other.
     */
    public BaseMime parseMimeByFileName(String mimeType,String fileName) {
        String extension;
        if (TextUtils.isEmpty(fileName) ||
                TextUtils.isEmpty(fileName.trim()) ||
                !fileName.contains(".")||
                fileName.endsWith(".")) {
            return parseMime(mimeType, null);
        }
        // Takes the text after the last dot, e.g. "movie.final.mp4" gives "mp4".
        extension = fileName.lastIndexOf(".") == -1 ?
                null : fileName.substring(fileName.lastIndexOf(".") + 1);


        return parseMime(mimeType,extension);
    }

    /**
     * Three passes in priority order, and within each pass the first category in registration
     * order wins. A MIME type such as "text/html;charset=utf-8" misses the exact pass but can
     * still match in the tag pass, where Html's tag is "html", after the extension pass has had
     * its chance.
     */
    public BaseMime parseMime(String mimeType,String extension) {
        // first check according mime type
        if (!TextUtils.isEmpty(mimeType)) {
            for (BaseMime mime : this.mimes) {
                if (mime.isMeAccordingMime(mimeType)) {
                    LogUtil.d("From mime name "+mime.getName());
                    return mime;
                }
            }
        }

        // second contains extension
        if (!TextUtils.isEmpty(extension)) {
            // Strips one leading dot so ".mp4" and "mp4" are matched alike.
            if (extension.startsWith(".") && !TextUtils.equals(extension, ".") ) {
                extension = extension.substring(1);
            }

            for (BaseMime mime : this.mimes) {
                if (mime.isMeAccordingExtension(extension)) {
                    LogUtil.d("From extension "+mime.getName());
                    return mime;
                }
            }
        }

        // third check special tag
        if (!TextUtils.isEmpty(mimeType)) {
            for (BaseMime mime : this.mimes) {
                if (mime.isMeAccordingSpecialTag(mimeType)) {
                    LogUtil.d("From special tag "+mime.getName());
                    return mime;
                }
            }
        }

        // Reached for null or unmatched input; the two MIME-string methods above turn Other into
        // null.
        LogUtil.d("From default name other");
        // fall back to other
        return mOther;
    }


}
