/*
 * Holds an idea's content text, a number kept as a string, and a photo URL, each stored and
 * returned unchanged.
 */
package com.jaldevia.swan.json;

public class IdeaBean {
    private String content;
    private String number;
    private String photoUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
