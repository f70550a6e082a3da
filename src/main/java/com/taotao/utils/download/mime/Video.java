package com.taotao.utils.download.mime;

public class Video extends BaseMime {

    public Video(int icon, int showName) {
        super(icon, showName);
        this.add("video/mp4", "mp4");
        this.add("video/x-msvideo", "avi");
        this.add("video/mpeg", "mpg");
        this.add("video/quicktime", "mov");
        this.add("video/x-ms-asf", "asf");
        // RealMedia has an application/ type, so only this entry, and not the video/ tag, makes rm
        // a video.
        this.add("application/vnd.rn-realmedia", "rm");
        this.add("video/3gpp", "3gp");
    }

    /**
     * Any MIME type containing this text counts as a video in the special-tag check.
     */
    @Override
    public void initSpecialTag() {
        specialTag = "video/";
    }

    @Override
    public void initSpecialTagDefaultMime() {
        specialTagDefaultMime = "video/*";
    }
}
