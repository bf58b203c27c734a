/*
 * Holds contact filter choices in five slot lists plus a special-contact flag, and tests contacts
 * against them. An instance initializer fills each list with null slots, and a caller puts a value
 * into a slot to select it. getStr joins one list's non-null entries into a string, which check
 * uses to decide whether a category is active. getLists flattens all choices into one list. check
 * either compares tag presence only, when isSpecial is set, or runs each category test in turn and
 * rejects at the first mismatch.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.utils.StringArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactFilterBean implements Serializable {
    public ContactFilterBean() {
    }

    /**
     * Selector values for getStr. They number the categories, not positions inside a list.
     */
    private static final int SEX_INDEX = 0;//性别index
    private static final int IMPORTANT_INDEX = 1;//重要程度index
    private static final int RELATION_INDEX = 2;//业务合作index
    private static final int LIKE_INDEX = 3;//倾向index
    private static final int LEVEL_INDEX = 4;//个人阶层index

    private List<String> sex = null;
    private List<String> important = null;
    private List<String> relation = null;
    private List<String> like = null;
    private List<String> level = null;
    /**
     * Null means the category filters apply. True or false switches check to a tag-only test.
     */
    private Boolean isSpecial = null; // 重点联系人,重要联系人

    public List<String> getSex() {
        return sex;
    }

    public void setSex(List<String> sex) {
        this.sex = sex;
    }

    public List<String> getImportant() {
        return important;
    }

    public void setImportant(List<String> important) {
        this.important = important;
    }

    public List<String> getRelation() {
        return relation;
    }

    public void setRelation(List<String> relation) {
        this.relation = relation;
    }

    public List<String> getLike() {
        return like;
    }

    public void setLike(List<String> like) {
        this.like = like;
    }

    public List<String> getLevel() {
        return level;
    }

    public void setLevel(List<String> level) {
        this.level = level;
    }

    public Boolean getSpecial() {
        return isSpecial;
    }

    public void setSpecial(Boolean special) {
        isSpecial = special;
    }

    // 每个条件列表预留空位,null 表示该选项未选中
    {
        // Runs before the constructor body for every instance, giving sex 3 slots, important and
        // relation 6, and like and level 7. Replacing a list through a setter discards these
        // slots.
        sex = new ArrayList<String>();
        important = new ArrayList<String>();
        relation = new ArrayList<String>();
        like = new ArrayList<String>();
        level = new ArrayList<String>();

        sex.add(0, null);
        sex.add(1, null);
        sex.add(2, null);

        important.add(0, null);
        important.add(1, null);
        important.add(2, null);
        important.add(3, null);
        important.add(4, null);
        important.add(5, null);

        relation.add(0, null);
        relation.add(1, null);
        relation.add(2, null);
        relation.add(3, null);
        relation.add(4, null);
        relation.add(5, null);

        like.add(0, null);
        like.add(1, null);
        like.add(2, null);
        like.add(3, null);
        like.add(4, null);
        like.add(5, null);
        like.add(6, null);

        level.add(0, null);
        level.add(1, null);
        level.add(2, null);
        level.add(3, null);
        level.add(4, null);
        level.add(5, null);
        level.add(6, null);
    }

    // 所有内容性别/重要程度/个人阶层/业务合作(未填子处不使用）
    public List<String> getLists() {
        // Collects non-null entries in the fixed order sex, important, relation, like, level, then
        // adds the special-contact label only when isSpecial is true. For example, sex
        // [A,null,null] and important [null,B,null,null,null,null] give [A, B].
        List<String> lists = new ArrayList<String>();
        String value;

        for (int i = 0; i < sex.size(); i++) {
            value = sex.get(i);
            if (value != null) {
                lists.add(sex.get(i));
            }
        }
        for (int i = 0; i < important.size(); i++) {
            value = important.get(i);
            if (value != null) {
                lists.add(important.get(i));
            }
        }
        for (int i = 0; i < relation.size(); i++) {
            value = relation.get(i);
            if (value != null) {
                lists.add(relation.get(i));
            }
        }
        for (int i = 0; i < like.size(); i++) {
            value = like.get(i);
            if (value != null) {
                lists.add(like.get(i));
            }
        }
        for (int i = 0; i < level.size(); i++) {
            value = level.get(i);
            if (value != null) {
                lists.add(level.get(i));
            }
        }
        if (isSpecial != null) {
            if (isSpecial)
                lists.add("特殊联系人");
        }
        return lists;
    }

    /*
     * 返回某个条件的字符串
     */
    public String getStr(int index) {
        // An index outside the five constants keeps this fresh empty list, so the result is an
        // empty string.
        List<String> list = new ArrayList<String>();
        switch (index) {
            case SEX_INDEX:
                list = sex;
                break;
            case IMPORTANT_INDEX:
                list = important;
                break;
            case RELATION_INDEX:
                list = relation;
                break;
            case LIKE_INDEX:
                list = like;
                break;
            case LEVEL_INDEX:
                list = level;
                break;

        }

        // Entries are joined with no separator, so [A,null,B] gives "AB". Callers only test the
        // result for emptiness or for containing "所有".
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null)
                str = str + list.get(i);
        }
        return str;
    }


    /*
     * 检查是否符合过滤条件
     */
    public boolean check(ListUserContactBean lucb) {
        // A missing contact or missing base info fails the filter outright, before any category is
        // tested.
        if (lucb == null || lucb.getBaseInfo() == null) {
            return false;
        }
        if (isSpecial == null) {
            // Looked up once before the category tests, and used only by the level test below.
            FullUserContactBean fucb = FullUserContactBean.findByContactId(lucb.getContactId());
            FullContactBaseInfoBean fcbib = lucb.getBaseInfo();
            // The sex list is compared with a string looked up through StringArrayUtils from the
            // gender value, not with the raw gender.
            String sexStr = StringArrayUtils.valueAt(StringArrayUtils.KeyType.SEX, fcbib.getGender());

            // Every category follows one rule. It is inactive when its joined string is empty or
            // contains "所有". Otherwise the contact's value must be non-empty and equal one list
            // entry.
            if (!(getStr(SEX_INDEX).contains("所有") || getStr(SEX_INDEX).length() == 0) && (sexStr == null || sexStr.length() <= 0 || !sex.contains(sexStr)))
                return false;

            PersonalityInfoBean pib = lucb.getPersonalityInfo();
            if (pib != null) {
                String importantStr = pib.getImportanceToMe();

                if (!(getStr(IMPORTANT_INDEX).length() == 0 || getStr(IMPORTANT_INDEX).contains("所有")) && (importantStr == null || importantStr.length() <= 0 || !important.contains(importantStr)))
                    return false;

                String relationStr = pib.getBusinessConnection();

                // Example: relation [null,A,null,null,null,null] gives the joined string "A", so
                // the filter is active. A contact whose businessConnection is B is then not in the
                // list, and check returns false.
                if (!(getStr(RELATION_INDEX).length() == 0 || getStr(RELATION_INDEX).contains("所有")) && (relationStr == null || relationStr.length() <= 0 || !relation.contains(relationStr)))
                    return false;

                String likeStr = pib.getFriendshipToMe();
                if (!(getStr(LIKE_INDEX).length() == 0 || getStr(LIKE_INDEX).contains("所有")) && (likeStr == null || likeStr.length() <= 0 || !like.contains(likeStr)))
                    return false;
            } else {
                // Without personality info the contact has no importance, relation or like value,
                // so any of these three filters being active rejects it.
                if (!(getStr(IMPORTANT_INDEX).length() == 0 || getStr(IMPORTANT_INDEX).contains("所有")) ||
                        !(getStr(RELATION_INDEX).length() == 0 || getStr(RELATION_INDEX).contains("所有")) ||
                        !(getStr(LIKE_INDEX).length() == 0 || getStr(LIKE_INDEX).contains("所有")))
                    return false;
            }
            String levelStr = getStr(LEVEL_INDEX);

            // Level comes from the full contact's employee info. If the full contact or its
            // employee info is missing, an active level filter rejects the contact.
            if (fucb != null) {
                if (fucb.getEmployeeInfo() != null) {
                    String lev = fucb.getEmployeeInfo().getLevel();
                    if (!(levelStr.length() == 0 || levelStr.contains("所有")) && (lev == null || lev.length() <= 0 || !level.contains(lev)))
                        return false;
                } else {
                    if (!(levelStr.length() == 0 || levelStr.contains("所有")))
                        return false;
                }
            } else {
                if (!(levelStr.length() == 0 || levelStr.contains("所有")))
                    return false;
            }
        } else {
            boolean isHaveTag = lucb.getTag() != null;

            // isSpecial is unboxed here. True keeps only contacts with a tag and false keeps only
            // those without, ignoring every category list.
            if (isSpecial != isHaveTag) {
                return false;
            }
        }
        return true;
    }
}
