/*
 * Android package category: both the package-archive MIME type and the generic octet-stream type
 * map to the "apk" extension, and any MIME string containing "vnd.android.package-archive" matches
 * by tag.
 */
package com.taotao.utils.download.mime;

public class Apk extends BaseMime {

    public Apk(int icon,int showName) {
        super(icon,showName);
        this.add("application/vnd.android.package-archive", "apk");
        this.add("application/octet-stream", "apk");
    }

    @Override
    public void initSpecialTag() {
        specialTag = "vnd.android.package-archive";
    }

    @Override
    public void initSpecialTagDefaultMime() {
        specialTagDefaultMime = "application/vnd.android.package-archive";
    }
}
