package com.taotao.utils.download.mime;

public class Text extends BaseMime {

    public Text(int icon, int showName) {
        super(icon, showName);
        this.add("text/plain", "txt");
        this.add("text/xml", "xml");
        this.add("application/rtf", "rtf");
    }

    /**
     * Any MIME type containing this text counts as a text in the special-tag check.
     */
    @Override
    public void initSpecialTag() {
        // This tag is narrower than the other kinds' tags: text/xml and application/rtf match only
        // through the list above.
        specialTag = "text/plain";
    }

    @Override
    public void initSpecialTagDefaultMime() {
        specialTagDefaultMime = "text/plain";
    }
}
