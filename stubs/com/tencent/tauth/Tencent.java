// Stands in for the QQ SDK's com.tencent.tauth.Tencent: QQ is not available here, so login and
// share answer onError, and no session is ever valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;
    private String openId;

    private Tencent() {
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * Unlike the QQ SDK, which opens QQ authorization and answers the listener later, this stub
     * calls onError at once and returns -1.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(UiError.unavailable());
        return -1;
    }

    public void logout(Context context) {
        openId = null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(UiError.unavailable());
    }
}
