/*
 * Persists string settings in one private preferences file and keeps the logged-in user and the
 * chosen city as Gson JSON under fixed keys. Every write goes through one shared editor and is
 * committed at once. The typed setters update an in-memory copy as well as the stored string, and
 * the getters parse the stored JSON only while that copy is null. A user or city is cleared by
 * storing an empty string, because a missing or empty value reads back as empty.
 */
package com.mw.health.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mw.health.app.App;
import com.mw.health.mvc.bean.UserCityBean;
import com.mw.health.mvp.model.bean.UserInfo;

/**
 * SharePreferences工具类
 */
public class SharePreferenceUtils {
    /**
     * Name of the preferences file; mode 0 opens it as private to the app.
     */
    private static String Infomation = "alliance";//SharePreferences保存的文件名
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static String userStr="user";

    public static String history_search="history";

    public static String modules="modules";
    public static String cityStr="city";
    public static String appCode="app_code";

    /**
     * Built when the class loads, so App.getContext() must already return a context by the time
     * this class is first used.
     */
    private static SharePreferenceUtils instance=new SharePreferenceUtils();
    public static SharePreferenceUtils getInstance(){
        return instance;
    }

    public SharePreferenceUtils(){
        sharedPreferences = App.getContext().getSharedPreferences(Infomation, 0);
        editor = sharedPreferences.edit();
    }


    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();

    }

    public void putUserString(String value){
        // Clearing the stored user also drops the cached one, so getUser reads the empty string
        // again and returns null.
        if(TextUtils.isEmpty(value))
            user=null;
        editor.putString(userStr, value);
        editor.commit();
    }

    public void putCityString(String value){
        editor.putString(cityStr, value);
        editor.commit();
    }

    public void putHistoryString( String value){
        editor.putString(history_search, value);
        editor.commit();
    }

    public String getStr(String key) {
        return sharedPreferences.getString(key, "");
    }

    private UserInfo user;
    private UserCityBean city;
    //登录用户
    public void setUser(UserInfo user){
        if(null!=user){
            this.user=user;
            Gson gson=new Gson();
            getInstance().putUserString(gson.toJson(user));
        }
        else {
            this.user=null;
            Gson gson=new Gson();
            getInstance().putUserString("");
        }
    }
    public void setCity(UserCityBean city){
        if(null!=city){
            this.city=city;
            Gson gson=new Gson();
            getInstance().putCityString(gson.toJson(this.city));
        }
        else {
            this.city=null;
            getInstance().putCityString("");
        }
    }

    /**
     * Parses the stored JSON once and caches it; an empty entry or a parse failure returns null
     * and leaves the cache unset, so the next call tries again.
     */
    public UserInfo getUser(){
        try{
            if(null==user){
                if("".equals(getStr(userStr)))
                    return null;
                else
                    return user=new Gson().fromJson(getStr(userStr),UserInfo.class);
            }
            else
                return user;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Same caching rules as getUser(), applied to the city entry; before any city is stored it gives
     * an empty one, which the screens fill and store once the location is known.
     */
    public UserCityBean getCity(){
        try{
            if(null==city){
                if("".equals(getStr(cityStr)))
                    return city=new UserCityBean();
                else
                    return city=new Gson().fromJson(getStr(cityStr),UserCityBean.class);
            }
            else
                return city;
        }
        catch(Exception e){
            return null;
        }
    }

}
