/*
 * Describes a share: a name, plus a nested PersonalContent that holds the page, title and content
 * text. The nested object is never created here, so getPersonalContent returns null until one is
 * set, and a caller must create and attach it before filling its fields.
 */
package com.jaldevia.swan.json;

public class ShareBean {
    private String name;
    private ShareBean.PersonalContent personalContent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShareBean.PersonalContent getPersonalContent() {
        return personalContent;
    }

    public void setPersonalContent(ShareBean.PersonalContent personalContent) {
        this.personalContent = personalContent;
    }

    /**
     * Static nested class, so it can be built without a ShareBean; the setter stores the
     * reference, so changing the object after setPersonalContent changes what the outer bean
     * returns.
     */
    public static class PersonalContent {
        private String sharePage;
        private String shareTitle;
        private String shareContent;

        public String getSharePage() {
            return sharePage;
        }

        public void setSharePage(String sharePage) {
            this.sharePage = sharePage;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }
    }
}
