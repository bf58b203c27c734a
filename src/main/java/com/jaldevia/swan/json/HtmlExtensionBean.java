/*
 * Exposes content, title and url as read-only strings; this class never assigns them, so they stay
 * null unless written from outside it.
 */
package com.jaldevia.swan.json;

public class HtmlExtensionBean {

    private String content;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
