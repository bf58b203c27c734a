/*
 * Holds a city's name, code and ad code, and gives it a pinyin spelling and an upper-case first
 * letter so city lists can be sorted and grouped by letter. The pinyin is filled in lazily by
 * getFirstChar from cityName, or directly by setPinyin. compareTo reads only those stored values,
 * so getFirstChar or setPinyin has to run on every bean before sorting, or all unset beans compare
 * as equal.
 */
package com.jaldevia.swan.entity.address;

import android.support.annotation.NonNull;

import com.jaldevia.swan.utils.PinyinUtils;

public class CityBean implements Comparable<CityBean> {
    public String cityName;
    public String cityCode;
    public String cityAdCode;
    /**
     * Null until getFirstChar, setPinyin or setFirstChar sets it; as set by getFirstChar or
     * setPinyin it is one upper-case ASCII letter or "#".
     */
    private String firstChar = null;
    private String pinyin = null;

    public CityBean() {
    }

    /**
     * Arguments come as code, name, ad code, which is not field order; no pinyin is computed here.
     */
    public CityBean(String cityCode, String cityName, String cityAdCode) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityAdCode = cityAdCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityAdCode() {
        return cityAdCode;
    }

    public void setCityAdCode(String cityAdCode) {
        this.cityAdCode = cityAdCode;
    }

    /**
     * 获取字拼音的首字母
     *
     * @return string
     */
    public String getFirstChar() {
        // Computed from cityName only while no pinyin is set, so a pinyin given through
        // setPinyin is kept. getPinyin returns null until this method or setPinyin has run.
        if (pinyin == null) pinyin = PinyinUtils.toPinyin(cityName);
        // A null or empty pinyin leaves firstChar as it was, which is null on a fresh bean.
        if (pinyin != null && pinyin.length() > 0) {
            String head = pinyin.substring(0, 1);
            // Only the first character is tested, e.g. "chengdu" gives "C" and "3xyz" gives "#".
            if (head.matches("[A-Za-z]")) {
                firstChar = head.toUpperCase().substring(0, 1);
            } else {
                firstChar = "#";
            }
        }
        return firstChar;
    }

    /**
     * getFirstChar overwrites this value whenever pinyin is non-empty, while compareTo reads the
     * field exactly as set.
     */
    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    /**
     * 获取拼音
     *
     * @return string
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * 设置拼音
     *
     * @param pinyin 拼音
     */
    public void setPinyin(String pinyin) {
        // Null stores "#" in both fields, which sorts the bean last and stops getFirstChar from
        // recomputing pinyin from cityName.
        if (pinyin == null) {
            this.pinyin = "#";
            this.firstChar = "#";
        } else {
            this.pinyin = pinyin;
            if (pinyin != null && pinyin.length() > 0) {
                String head = pinyin.substring(0, 1);
                // Same rule as getFirstChar, e.g. "shanghai" gives "S" and "_x" gives "#"; an
                // empty string leaves firstChar unchanged.
                if (head.matches("[A-Za-z]")) {
                    firstChar = head.toUpperCase().substring(0, 1);
                } else {
                    firstChar = "#";
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints code, name and ad code only; pinyin and firstChar are left out.
        return "CityBean{" +
                "cityCode=" + cityCode +
                ", cityName='" + cityName + '\'' +
                ", cityAdCode=" + cityAdCode +
                '}';
    }

    @Override
    public int compareTo(@NonNull CityBean o) {
        if (this == o) return 0;
        // Order is: missing pinyin first, "#" entries last, the rest by case-sensitive String
        // order. Both sides read the stored firstChar.
        if (this.getPinyin() == null && (o == null || o.getPinyin() == null))
            return 0;
        if (this.getPinyin() == null) return -1;
        if (o == null || o.getPinyin() == null) return 1;
        if ("#".equals(this.firstChar) && "#".equals(o.firstChar)) return 0;
        if ("#".equals(this.firstChar)) return 1;
        if ("#".equals(o.firstChar)) return -1;
        // Full pinyin strings are compared, so "Beijing" sorts before "aomen" because 'B' (66) is
        // below 'a' (97).
        return this.getPinyin().compareTo(o.getPinyin());
    }
}
