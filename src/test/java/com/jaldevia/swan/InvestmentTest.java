package com.jaldevia.swan;

import static org.junit.Assert.assertEquals;

import com.jaldevia.swan.utils.ChineseNumberUtils;

import org.junit.Test;

/** Area H: investment customers. */
public class InvestmentTest {

    @Test
    public void visitNumberIsWrittenInChineseNumerals() {
        assertEquals("三", ChineseNumberUtils.toChineseNumber("3"));
        assertEquals("十五", ChineseNumberUtils.toChineseNumber("15"));
        assertEquals("二十", ChineseNumberUtils.toChineseNumber("20").replace("零", ""));
    }
}
