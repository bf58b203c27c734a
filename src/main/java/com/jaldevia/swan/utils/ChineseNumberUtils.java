package com.jaldevia.swan.utils;

/**
 * Turns a string of decimal digits into Chinese numerals with place-value units.
 */
public class ChineseNumberUtils {

    /**
     * 把数字串逐位转成汉字，如 "15" 转成 "十五"
     */
    public static String toChineseNumber(String num) {
        String[] digitNames = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        // Unit for a digit that has k more digits after it is unitNames[k-1]. The table stops at 千亿, so
        // input longer than 12 digits goes past its end.
        String[] unitNames = new String[]{"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String s = "";
        int len = num.length();
        for (int i = 0; i < len; i++) {
            int digit = num.charAt(i) - '0';
            // The last digit and any zero get no unit. A run of zeros gives one "零" only when a
            // nonzero digit follows it, so "105" becomes "一百零五" and "100" becomes "一百".
            if (digit==0){
                if (len==1||(i<len-1&&num.charAt(i+1)!='0')){
                    s+=digitNames[digit];
                }
            }else if (i==len-1){
                s+=digitNames[digit];
            }else {
                s+=digitNames[digit]+unitNames[len-2-i];
            }
            System.out.println("  "+s);
        }
        System.out.println("----------------");
        System.out.println(s);
        // A leading "一十" becomes "十", so "15" gives "十五". "150" gives "一百五十".
        if (s.startsWith("一十")){
            s = s.substring(1,s.length());
        }
        return s;
    }

}
