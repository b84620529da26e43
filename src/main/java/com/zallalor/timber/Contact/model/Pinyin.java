package com.zallalor.timber.Contact.model;

/**
 * One contact row. ContactActivity keeps the section letter in fullPinyin, the lowercase pinyin
 * of the name in displayText, the name in firstLetters and the number in pinyin.
 */
public class Pinyin {
    private String fullPinyin;
    private String displayText;
    private String firstLetters;
    private String pinyin;

    public String getFullPinyin() {
        return fullPinyin;
    }

    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
