package com.zallalor.timber.Contact.model;

/**
 * One contact row: its section letter, the lowercase pinyin of the name, the display name and
 * the phone number.
 */
public class Pinyin {
    private String sectionLetter;
    private String namePinyin;
    private String name;
    private String number;

    public String getSectionLetter() {
        return sectionLetter;
    }

    public void setSectionLetter(String sectionLetter) {
        this.sectionLetter = sectionLetter;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
