/*
 * Base for one download category. It holds two lookup maps between MIME types and extensions, plus
 * a "special tag" substring, and answers whether a MIME type, an extension or a tag-bearing MIME
 * string belongs to the category. Subclasses fill the maps with add in their constructors and set
 * the tag in initSpecialTag, which the base constructor calls before the subclass constructor body
 * runs. The base constructor calls only initSpecialTag, so specialTagDefaultMime is set only when
 * initSpecialTagDefaultMime or its setter is called.
 */
package com.taotao.utils.download.mime;

import android.text.TextUtils;

import com.taotao.utils.download.mime.utils.ExtensionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseMime {

    /**
     * Forward and reverse maps. Each keeps the first pairing added for a key, so several MIME
     * types can point to one extension while that extension maps back only to the first of them.
     */
    private final Map<String, String> mimeTypeToExtensionMap = new HashMap<>();
    private final Map<String, String> extensionToMimeTypeMap = new HashMap<>();

    private int icon;
    private int showName;
    protected String name;
    protected String specialTag;
    protected String specialTagDefaultMime;

    /**
     * name defaults to the subclass's simple class name, e.g. "Apk".
     */
    protected BaseMime(int icon, int showName) {
        this.icon = icon;
        this.showName = showName;
        this.name = this.getClass().getSimpleName();
        // This runs from the super constructor, before subclass field initialisers, so an override
        // should only assign specialTag.
        initSpecialTag();
    }

    public abstract void initSpecialTag();

    public abstract void initSpecialTagDefaultMime();

    /**
     * A repeated key is ignored in each map independently. With Apk's two calls, both MIME types
     * map to "apk", while "apk" keeps "application/vnd.android.package-archive".
     */
    protected void add(String mimeType, String extension) {
        if (!mimeTypeToExtensionMap.containsKey(mimeType)) {
            mimeTypeToExtensionMap.put(mimeType, extension);
        }
        if (!extensionToMimeTypeMap.containsKey(extension)) {
            extensionToMimeTypeMap.put(extension, mimeType);
        }
    }

    /**
     * Returns null rather than an empty array when the category has no MIME types, as for one that
     * never calls add.
     */
    public String[] getMimeArray() {
        if (mimeTypeToExtensionMap == null || mimeTypeToExtensionMap.size() == 0) {
            return null;
        }
        return mimeTypeToExtensionMap.keySet().toArray(
                new String[mimeTypeToExtensionMap.size()]);
    }

    public Set<String> getMimes() {
        if (mimeTypeToExtensionMap == null || mimeTypeToExtensionMap.size() == 0) {
            return null;
        }
        // Returns the live key set of the internal map, not a copy.
        return mimeTypeToExtensionMap.keySet();
    }

    public boolean isMeAccordingMime(String mimeType){
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(mimeType.trim())) {
            return false;
        }

        // Exact, case-sensitive match; the MIME type is not trimmed before the lookup.
        return mimeTypeToExtensionMap.containsKey(mimeType);
    }

    public boolean isMeAccordingExtension(String extension){
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(extension.trim())) {
            return false;
        }

        return extensionToMimeTypeMap.containsKey(extension);
    }

    /**
     * Loose match: true when the tag appears anywhere in the string, e.g. "text/html;
     * charset=utf-8" contains "html".
     */
    public boolean isMeAccordingSpecialTag(String mimeType) {
        if (TextUtils.isEmpty(mimeType) ||
                TextUtils.isEmpty(mimeType.trim()) ||
                TextUtils.isEmpty(specialTag)) {
            return false;
        }

        return mimeType.contains(specialTag);
    }


    /**
     * Uses the text after the last dot, so "a.tar.gz" looks up "gz"; a name with no dot or ending
     * in a dot gives null.
     */
    public String parseMimeByFileName(String fileName){
        String extension = ExtensionUtils.parseExtensionWithoutDotByFileName(fileName);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return extensionToMimeTypeMap.get(extension);
    }

    public String parseMimeByExtension(String extension){
        if (TextUtils.isEmpty(extension) ||
                TextUtils.isEmpty(extension.trim())) {
            return null;
        }

        // Strips one leading dot so ".apk" and "apk" resolve alike; a lone "." is left unchanged.
        if (extension.startsWith(".") && !TextUtils.equals(extension, ".") ) {
            extension = extension.substring(1);
        }

        return extensionToMimeTypeMap.get(extension);
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getShowName() {
        return showName;
    }

    public void setShowName(int showName) {
        this.showName = showName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialTag() {
        return specialTag;
    }

    public void setSpecialTag(String specialTag) {
        this.specialTag = specialTag;
    }


    public String getSpecialTagDefaultMime() {
        return specialTagDefaultMime;
    }

    public void setSpecialTagDefaultMime(String specialTagDefaultMime) {
        this.specialTagDefaultMime = specialTagDefaultMime;
    }
}
