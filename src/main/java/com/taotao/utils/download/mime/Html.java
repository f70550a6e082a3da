/*
 * HTML category: maps "text/html" to "html", matches any MIME string containing "html" by tag, and
 * uses "text/html" as its default.
 */
package com.taotao.utils.download.mime;

public class Html extends BaseMime{


    public Html(int icon,int showName) {
        super(icon,showName);
        this.add("text/html", "html");
    }

    @Override
    public void initSpecialTag() {
        specialTag = "html";
    }

    @Override
    public void initSpecialTagDefaultMime() {
        specialTagDefaultMime = "text/html";
    }
}
