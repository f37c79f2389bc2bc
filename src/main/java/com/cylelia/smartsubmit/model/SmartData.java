/*
 * Process-wide holder created once with a Context, keeping the signed-in User and reloading it
 * lazily from stored preferences.
 */
package com.cylelia.smartsubmit.model;

import android.content.Context;
import android.text.TextUtils;

import com.cylelia.smartsubmit.Preferences;

/**
 * SmartSubmit DataManager
 */
public class SmartData {
    private Context context;

    private SmartData(Context context) {
        this.context = context;
    }

    private static SmartData smartData = null;

    /**
     * 初始化 SmartSubmit
     *
     * @param context
     * @return
     */
    public static SmartData getSingleInstance(Context context) {
        // Not synchronized; later calls ignore their context and return the first instance.
        if (null == smartData) {
            smartData = new SmartData(context);
        }
        return smartData;
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static SmartData getInstance() {
        // Returns null until getSingleInstance has run once.
        return smartData;
    }

    /*****************************************************************************
     * 用户相关
     */

    private User user;

    public String getUserName() {
        // Reads the field directly, so setUser or getUser must have set it first.
        return user.userName;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        // Loads from the "user" preference only while no user is cached; an empty or missing
        // stored string leaves it null.
        if (user == null) {
            String json = Preferences.getString("user");
            if (!TextUtils.isEmpty(json)) {
                user = new User(json);
            }

        }
        return user;
    }

}
