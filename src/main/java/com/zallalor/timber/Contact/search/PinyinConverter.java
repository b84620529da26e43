/*
 * Builds a search key one char at a time: pinyin4j readings for Chinese characters, lowercase and
 * without tone marks as the static block sets, and the lowercased char for anything else.
 */
package com.zallalor.timber.Contact.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/** Turns a name into lowercase pinyin for search. */
public class PinyinConverter {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Chinese characters become their first pinyin reading; other characters are lowercased. */
    public static String toLowerPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // For a char with no readings pinyin4j gives null, and a format exception is
                // swallowed, so both cases fall through to lowercasing.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
            }
            // A character with several readings uses only the first; Locale.US keeps lowercasing
            // free of locale rules such as the Turkish dotless i.
            if (readings != null && readings.length > 0)
                sb.append(readings[0]);
            else
                sb.append(String.valueOf(c).toLowerCase(Locale.US));
        }
        return sb.toString();
    }
}
