/*
 * A plain pair of key and value strings. DatabaseOperation folds a list of these into a map, where
 * a repeated key keeps the last value read.
 */
package com.lanlato.lifeintheuktest.bean;

/**
 * One key/value row of the Settings table.
 */
public class UserSettingBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
