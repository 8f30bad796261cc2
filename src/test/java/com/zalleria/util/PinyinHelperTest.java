package com.zalleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinHelperTest {
    /** Chinese becomes toneless lower-case pinyin, the rest stays, null gives "". */
    @Test
    public void sortKeysArePinyin() {
        assertEquals("xingyukafei", PinyinHelper.toPinyin("星语咖啡"));
        assertEquals("lvse7-11", PinyinHelper.toPinyin("绿色7-11"));
        assertEquals("KFC", PinyinHelper.toPinyin("KFC"));
        assertEquals("", PinyinHelper.toPinyin(null));
    }

    /** Keys order Chinese names alphabetically by their reading. */
    @Test
    public void keysSortByReading() {
        assertTrue(PinyinHelper.toPinyin("北京").compareTo(PinyinHelper.toPinyin("上海")) < 0);
        assertTrue(PinyinHelper.toPinyin("杭州").compareTo(PinyinHelper.toPinyin("南京")) < 0);
    }
}
