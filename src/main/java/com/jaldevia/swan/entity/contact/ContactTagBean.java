/*
 * Groups contacts under a tag name: ContactTagBean pairs the name with a list of UserContactsBean
 * entries, and both are Serializable. Each UserContactsBean carries an id, a name, a company name,
 * optional BaseInfoBean profile details, a selection flag and org and customer flags. Its pinyin
 * and firstChar drive alphabetical grouping: getFirstChar recomputes both from the name through
 * PinyinUtils, setPinyin derives firstChar from a given spelling, and compareTo reads the stored
 * fields, so one of these has to run before sorting or every bean compares equal. getHeadPhotoUrl
 * picks the BaseInfoBean photo before the bean's own URL.
 */
package com.jaldevia.swan.entity.contact;

import android.support.annotation.NonNull;

import com.jaldevia.swan.json.contact.NameValuePairOfStringAndString;
import com.jaldevia.swan.utils.PinyinUtils;

import java.io.Serializable;
import java.util.List;

public class ContactTagBean implements Serializable{

    private String tagName;

    private List<UserContactsBean> userContacts;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<UserContactsBean> getUserContacts() {
        return userContacts;
    }

    public void setUserContacts(List<UserContactsBean> userContacts) {
        this.userContacts = userContacts;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * through getUserContacts.
     */
    public ContactTagBean(String tagName, List<UserContactsBean> userContacts) {
        this.tagName = tagName;
        this.userContacts = userContacts;
    }

    @Override
    public String toString() {
        return "ContactTagBean{" +
                "tagName='" + tagName + '\'' +
                ", userContacts=" + userContacts +
                '}';
    }

    /**
     * One contact row in a tag; equals is not overridden, so the Comparable order and isSame
     * decide how entries are sorted and matched.
     */
    public static class UserContactsBean implements Serializable,Comparable<UserContactsBean>{

        /**
         * Constructors taking an int id widen it into this long field.
         */
        private long id;
        private String name;
        private String userCompanyName;
        /**
         * BaseInfoBean implements Serializable, so a bean whose baseInfo is set can be serialized.
         */
        private BaseInfoBean baseInfo;
        //自定义用  标记是否被选中
        private boolean isSelected;
        /**
         * Both start null and stay null until getFirstChar, setPinyin or setFirstChar runs;
         * compareTo places beans with a null pinyin first.
         */
        private String firstChar = null;//首字母
        private String pinyin = null;//拼音
        /**
         * isSame treats the id as unique only together with this flag, so an organisation and a
         * person sharing id 7 are different entries.
         */
        private boolean isOrg;
        private boolean isCustomer;

        /**
         * Prefers the BaseInfoBean photo: with a baseInfo photo "a.png" and headPhotoUrl "b.png"
         * it returns "a.png", with no baseInfo it returns "b.png", and with neither it returns
         * null.
         */
        public String getHeadPhotoUrl() {
            if (baseInfo != null && baseInfo.getPhotoUrl() != null) {
                return baseInfo.getPhotoUrl();
            } else if(headPhotoUrl != null){
                return headPhotoUrl;
            }
            return null;
        }

        /**
         * Recomputes on every call: pinyin is overwritten with PinyinUtils.toPinyin(name), then
         * firstChar becomes the upper-case first letter or "#". When that result is null or empty,
         * pinyin takes that value while firstChar keeps whatever it held before, which is null on
         * a fresh bean. Calling this on each bean before sorting is what gives compareTo current
         * fields.
         */
        public String getFirstChar() {
            pinyin = PinyinUtils.toPinyin(name);
            if (pinyin != null && pinyin.length() > 0) {
                String firstLetter = pinyin.substring(0, 1);
                if (firstLetter.matches("[A-Za-z]")) {
                    firstChar = firstLetter.toUpperCase().substring(0, 1);
                } else {
                    firstChar = "#";
                }
            }
            return firstChar;
        }

        /**
         * Fallback photo that getHeadPhotoUrl returns only when baseInfo has no photo URL.
         */
        private String headPhotoUrl;

        public void setHeadPhotoUrl(String headPhotoUrl) {
            this.headPhotoUrl = headPhotoUrl;
        }

        /**
         * Sets the letter without touching pinyin; the next getFirstChar or setPinyin call
         * replaces it.
         */
        public void setFirstChar(String firstChar) {
            this.firstChar = firstChar;
        }


        public String getPinyin() {
            return pinyin;
        }

        /**
         * A null spelling stores "#" in both fields, which puts the bean in the trailing "#" group
         * of compareTo rather than the leading null-pinyin group. Otherwise firstChar follows the
         * same letter-or-"#" rule as getFirstChar, e.g. "li" gives "L" and "3d" gives "#".
         */
        public void setPinyin(String pinyin) {
            if (pinyin == null) {
                this.pinyin = "#";
                this.firstChar = "#";
            } else {
                this.pinyin = pinyin;
                // An empty spelling is stored but leaves firstChar as it was, since there is no
                // first character to read.
                if (pinyin != null && pinyin.length() > 0) {
                    String firstLetter = pinyin.substring(0, 1);
                    if (firstLetter.matches("[A-Za-z]")) {
                        firstChar = firstLetter.toUpperCase().substring(0, 1);
                    } else {
                        firstChar = "#";
                    }
                }

            }
        }

        /**
         * The overloads differ in which optional parts they set; unset flags stay false and unset
         * references stay null. This one keeps the photo inside baseInfo.
         */
        public UserContactsBean(int id, String name, String userCompanyName, BaseInfoBean baseInfo) {
            this.id = id;
            this.name = name;
            this.userCompanyName = userCompanyName;
            this.baseInfo = baseInfo;
        }

        /**
         * Sets only the fallback photo URL, so getHeadPhotoUrl returns it directly while baseInfo
         * stays null.
         */
        public UserContactsBean(int id, String name, String userCompanyName, String headPhotoUrl) {
            this.id = id;
            this.name = name;
            this.userCompanyName = userCompanyName;
            this.headPhotoUrl = headPhotoUrl;
        }

        public UserContactsBean(long id, String name, String userCompanyName, boolean isOrg) {
            this.id = id;
            this.name = name;
            this.userCompanyName = userCompanyName;
            this.isOrg = isOrg;
        }

        public UserContactsBean(long id, String name, String userCompanyName, boolean isOrg, String headPhotoUrl) {
            this.id = id;
            this.name = name;
            this.userCompanyName = userCompanyName;
            this.isOrg = isOrg;
            this.headPhotoUrl = headPhotoUrl;
        }

        /**
         * The only constructor that sets isCustomer; with every other one it stays false.
         */
        public UserContactsBean(long id, String name, String userCompanyName, boolean isOrg,boolean isCustomer, String headPhotoUrl) {
            this.id = id;
            this.name = name;
            this.userCompanyName = userCompanyName;
            this.isOrg = isOrg;
            this.isCustomer = isCustomer;
            this.headPhotoUrl = headPhotoUrl;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserCompanyName() {
            return userCompanyName;
        }

        public void setUserCompanyName(String userCompanyName) {
            this.userCompanyName = userCompanyName;
        }

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isOrg() {
            return isOrg;
        }

        public void setOrg(boolean org) {
            isOrg = org;
        }

        public boolean isCustomer() {
            return isCustomer;
        }

        public void setCustomer(boolean customer) {
            isCustomer = customer;
        }

        /**
         * Uses only its two arguments and ignores the bean it is called on; both must be non-null.
         * Two beans match when id and isOrg both agree, e.g. id 7 with isOrg true and id 7 with
         * isOrg false do not match.
         */
        public boolean isSame(UserContactsBean bean1, UserContactsBean bean2) {
            return (bean1.getId() == bean2.getId()) && (bean1.isOrg() == bean2.isOrg());
        }

        /**
         * Short label for avatars: a name of Latin letters only gives its first letter, e.g. "Tom"
         * gives "T". Other names give their last character, the marker name "发起人" gives "我", and
         * null or an empty name gives "无".
         */
        public String getShortName() {
            if (name == null || name.length() == 0) {
                return "无";
            } else if (name.matches("^[A-Za-z]+$")) {
                return String.valueOf(name.charAt(0));
            } else if("发起人".equals(name)){
                return "我";
            }else {
                // Takes one char from the end, e.g. "张伟" gives "伟".
                return name.substring(name.length() - 1, name.length());
            }
        }

        /**
         * Reads the pinyin and firstChar fields as they stand, not through getFirstChar, on both
         * beans.
         */
        @Override
        public int compareTo(@NonNull UserContactsBean bean) {

            // Null cases are settled first: two null pinyins are equal, a null pinyin here sorts
            // first, and a null other pinyin sorts after this one. The argument is checked for
            // null despite the annotation, a null bean counting like one with a null pinyin.
            if (this == bean || (pinyin == null && (bean == null || bean.getPinyin() == null))) {
                return 0;
            } else if (pinyin == null) {
                return -1;
            } else if (bean == null || bean.getPinyin() == null) {
                return 1;
            } else {
                // With both pinyins present, the "#" group goes after every letter group and all
                // "#" entries compare equal whatever their pinyin, e.g. "zhao" with "Z" sorts
                // before "123" with "#".
                if ("#".equals(firstChar) && "#".equals(bean.firstChar)) {
                    return 0;
                } else if ("#".equals(firstChar)) {
                    return 1;
                } else if ("#".equals(bean.firstChar)) {
                    return -1;
                }
                // Case is ignored, so the order matches the upper-cased firstChar groups.
                return pinyin.compareToIgnoreCase(bean.getPinyin());
            }
        }

        @Override
        public String toString() {
            return "UserContactsBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", userCompanyName='" + userCompanyName + '\'' +
                    ", baseInfo=" + baseInfo +
                    ", isSelected=" + isSelected +
                    ", firstChar='" + firstChar + '\'' +
                    ", pinyin='" + pinyin + '\'' +
                    ", isOrg=" + isOrg +
                    ", headPhotoUrl='" + headPhotoUrl + '\'' +
                    '}';
        }

        /**
         * Plain holder of profile details; numeric and flag values are boxed Integer and Boolean,
         * so a missing value stays null instead of 0 or false.
         */
        public static class BaseInfoBean implements Serializable {
            private String alias;
            private String baseContact;
            private String birthDate;
            private Boolean birthFlag;
            private String blood;
            private String createdDate;
            private String email;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getBaseContact() {
                return baseContact;
            }

            public void setBaseContact(String baseContact) {
                this.baseContact = baseContact;
            }

            public String getBirthDate() {
                return birthDate;
            }

            public void setBirthDate(String birthDate) {
                this.birthDate = birthDate;
            }

            public Boolean getBirthFlag() {
                return birthFlag;
            }

            public void setBirthFlag(Boolean birthFlag) {
                this.birthFlag = birthFlag;
            }

            public String getBlood() {
                return blood;
            }

            public void setBlood(String blood) {
                this.blood = blood;
            }

            public String getCreatedDate() {
                return createdDate;
            }

            public void setCreatedDate(String createdDate) {
                this.createdDate = createdDate;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public List<NameValuePairOfStringAndString> getEmailList() {
                return emailList;
            }

            public void setEmailList(List<NameValuePairOfStringAndString> emailList) {
                this.emailList = emailList;
            }

            public List<NameValuePairOfStringAndString> getEmails() {
                return emails;
            }

            public void setEmails(List<NameValuePairOfStringAndString> emails) {
                this.emails = emails;
            }

            public String getEnglishName() {
                return englishName;
            }

            public void setEnglishName(String englishName) {
                this.englishName = englishName;
            }

            public String getEthnic() {
                return ethnic;
            }

            public void setEthnic(String ethnic) {
                this.ethnic = ethnic;
            }

            public String getFirstLetter() {
                return firstLetter;
            }

            public void setFirstLetter(String firstLetter) {
                this.firstLetter = firstLetter;
            }

            public String getFixedNumber() {
                return fixedNumber;
            }

            public void setFixedNumber(String fixedNumber) {
                this.fixedNumber = fixedNumber;
            }

            public List<NameValuePairOfStringAndString> getFixedNumberList() {
                return fixedNumberList;
            }

            public void setFixedNumberList(List<NameValuePairOfStringAndString> fixedNumberList) {
                this.fixedNumberList = fixedNumberList;
            }

            public List<NameValuePairOfStringAndString> getFixedNumbers() {
                return fixedNumbers;
            }

            public void setFixedNumbers(List<NameValuePairOfStringAndString> fixedNumbers) {
                this.fixedNumbers = fixedNumbers;
            }

            public Integer getGender() {
                return gender;
            }

            public void setGender(Integer gender) {
                this.gender = gender;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            /**
             * Accessor pair for the isNeighbor field, named without the is prefix.
             */
            public Boolean getNeighbor() {
                return isNeighbor;
            }

            public void setNeighbor(Boolean neighbor) {
                isNeighbor = neighbor;
            }

            public String getMobileNumber() {
                return mobileNumber;
            }

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

            public List<NameValuePairOfStringAndString> getMobileNumberList() {
                return mobileNumberList;
            }

            public void setMobileNumberList(List<NameValuePairOfStringAndString> mobileNumberList) {
                this.mobileNumberList = mobileNumberList;
            }

            public List<NameValuePairOfStringAndString> getMobileNumbers() {
                return mobileNumbers;
            }

            public void setMobileNumbers(List<NameValuePairOfStringAndString> mobileNumbers) {
                this.mobileNumbers = mobileNumbers;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getParty() {
                return party;
            }

            public void setParty(String party) {
                this.party = party;
            }

            /**
             * getHeadPhotoUrl returns this value ahead of the outer bean's headPhotoUrl whenever
             * it is non-null.
             */
            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            public String getQq() {
                return qq;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public String getReligion() {
                return religion;
            }

            public void setReligion(String religion) {
                this.religion = religion;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getTiming() {
                return timing;
            }

            public void setTiming(String timing) {
                this.timing = timing;
            }

            public String getWechat() {
                return wechat;
            }

            public void setWechat(String wechat) {
                this.wechat = wechat;
            }

            public Integer getWeight() {
                return weight;
            }

            public void setWeight(Integer weight) {
                this.weight = weight;
            }

            /**
             * The remaining fields are declared after the accessors; each one has a getter and
             * setter above.
             */
            private String englishName;
            private String ethnic;
            /**
             * A plain stored value, not derived from name the way the outer bean's firstChar is.
             */
            private String firstLetter;
            private String fixedNumber;
            private List<NameValuePairOfStringAndString> fixedNumberList;
            private List<NameValuePairOfStringAndString> fixedNumbers;
            private Integer gender;
            private String height;
            /**
             * A boxed Integer held apart from the outer bean's long id; nothing in these classes
             * keeps the two in step.
             */
            private Integer id;

            private Boolean isNeighbor;
            private String mobileNumber;
            private List<NameValuePairOfStringAndString> mobileNumberList;
            private List<NameValuePairOfStringAndString> emails;
            private List<NameValuePairOfStringAndString> emailList;
            private List<NameValuePairOfStringAndString> mobileNumbers;

            private String name;
            private String party;
            private String photoUrl;
            private String qq;
            private String religion;
            private String remark;
            private String timing;
            private String wechat;
            private Integer weight;
        }
    }
}
