/*
 * A mutable holder for one entry of the app list: display name, link, package id and an ordering
 * number, each with a getter and setter.
 */
package com.lanlato.lifeintheuktest.bean;

/**
 * One app of the bundled app list.
 */
public class MyAppBean {

    private String name;
    private String url;
    private String packageId;
    /**
     * An ordering number for the app; MyAppListAdapter shows only the name.
     */
    private int sequenceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }
}
