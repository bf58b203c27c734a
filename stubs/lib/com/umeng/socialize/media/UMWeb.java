// Stand-in for the Umeng share/common SDK (host, not served): lets the code run; no share platforms here.
package com.umeng.socialize.media;

/** A web page to share: url, title, description and thumbnail. */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb [url=" + url + ", title=" + title + ", description=" + description + "]";
    }
}
