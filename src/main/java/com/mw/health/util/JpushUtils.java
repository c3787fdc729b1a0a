/*
 * Binds this device's JPush alias to the logged-in user's id and clears it on logout. setAlias
 * reads the saved user, resets the alias to empty, then sets the id with its dashes removed.
 * removeAlias clears notifications, empties the alias and stops the push service. Results arrive
 * in mAliasCallback, which logs them. For code 6002 it posts a delayed message so mHandler retries
 * the same alias with the same callback.
 */
package com.mw.health.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mw.health.app.App;
import com.mw.health.mvp.model.bean.UserInfo;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushUtils {
    private String TAG = "JPushHelper";
    public static JpushUtils instance;

    public static JpushUtils getInstance() {
        if (instance == null) {
            instance = new JpushUtils();
            return instance;
        } else {
            return instance;
        }
    }

    private static final int MSG_SET_ALIAS = 1001;

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e(TAG, logs);
                    break;

                case 6002:
                    // Retry after a delay
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 6);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.e(TAG, "Set alias in handler." + (String) msg.obj);
                    JPushInterface.setAliasAndTags(App.getInstance(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.e(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    //设置极光别名
    private void setAlias(String alias) {
        // Only null is rejected; an empty string is still sent to JPush.
        if (alias == null) {
            return;
        }

        // resumePush runs before each alias call, so the service is active again even after
        // removeAlias has stopped it.
        JPushInterface.resumePush(App.getInstance());
        JPushInterface.setAliasAndTags(App.getInstance(), alias, null, mAliasCallback);
    }

    public void setAlias() {
        if (SharePreferenceUtils.getInstance().getUser() != null) {
            UserInfo userInfo = SharePreferenceUtils.getInstance().getUser();
            if (userInfo != null) {
                // getId must be non-null. For example, an id of a1-b2-c3 becomes a1b2c3.
                String id = userInfo.getId().replace("-", "");
                setAlias("");
                setAlias(id);
            }
        }
    }

    public void removeAlias() {
        JPushInterface.clearAllNotifications(App.getInstance());
        setAlias("");
        // stopPush is called only after the request for the empty alias has been issued.
        JPushInterface.stopPush(App.getInstance());
    }

    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
}
