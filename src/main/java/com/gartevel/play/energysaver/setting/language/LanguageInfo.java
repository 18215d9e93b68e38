/*
 * Holds one language entry, parsed from the language asset or loaded from saved preferences. An
 * index of -1 means no saved choice exists. The alias is what LanguageHelper.applyLocale maps to a
 * Locale.
 */
package com.gartevel.play.energysaver.setting.language;

public class LanguageInfo {
    private int index; // Index of the language.
    private String country; //country abbr name.
    private String language;
    private String label;// A description information for language.
    private String alias;

    public String getAlias() {
        return alias;
    }

    /**
     * No check is made on the value; -1 is the "nothing saved" marker set by
     * LanguageHelper.loadLanguageInfo.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
