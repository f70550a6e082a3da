package com.taotao.utils.download.mime;

public class Image extends BaseMime {

    public Image(int icon, int showName) {
        super(icon, showName);
        // Both jpg and jpeg map to image/jpeg.
        this.add("image/jpeg", "jpg");
        this.add("image/jpeg", "jpeg");
        this.add("image/png", "png");
        this.add("image/gif", "gif");
        this.add("image/tiff", "tif");
        this.add("image/bmp", "bmp");
        this.add("image/vnd.adobe.photoshop", "psd");
        this.add("image/webp", "webp");
    }

    /**
     * Any MIME type containing this text counts as an image in the special-tag check.
     */
    @Override
    public void initSpecialTag() {
        specialTag = "image/";
    }

    @Override
    public void initSpecialTagDefaultMime() {
        specialTagDefaultMime = "image/*";
    }
}
