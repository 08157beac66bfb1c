package com.lanlato.lifeintheuktest.bean;

import java.util.List;

/**
 * The bundled app list, as read from my_app_list.json.
 */
public class MyAppListBean {

    private List<MyAppBean> apps;

    public List<MyAppBean> getApps() {
        return apps;
    }

    public void setApps(List<MyAppBean> apps) {
        this.apps = apps;
    }
}
