package com.taotao.utils.download.mime;

public class Music extends BaseMime {

    public Music(int icon, int showName) {
        super(icon, showName);
        // Each add pairs a MIME type with a file extension. Other audio/ types still count as
        // music through the special tag.
        this.add("audio/mpeg", "mp3");
        this.add("audio/x-wav", "wav");
        this.add("audio/midi", "mid");
        this.add("audio/mp4", "m4a");
        this.add("audio/aac", "aac");
        this.add("audio/ogg", "ogg");
        this.add("audio/amr", "amr");
    }

    /**
     * Any MIME type containing this text counts as music in the special-tag check.
     */
    @Override
    public void initSpecialTag() {
        specialTag = "audio/";
    }

    @Override
    public void initSpecialTagDefaultMime() {
        specialTagDefaultMime = "audio/*";
    }
}
