/*
 * Fallback category with no MIME types, no extensions and a null tag, so it never matches by MIME
 * type, extension or tag.
 */
package com.taotao.utils.download.mime;

public class Other extends BaseMime{

    public Other(int icon,int showName) {
        super(icon,showName);
    }

    @Override
    public void initSpecialTag() {
        specialTag = null;
    }

    @Override
    public void initSpecialTagDefaultMime() {

    }
}
