package com.mw.health.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ listener that hands a non-empty JSON answer to doComplete and tells the user of errors.
 */
public abstract class BaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
            doComplete((JSONObject) response);
        } else {
            ToastUtils.showToast("QQ登录失败");
        }
    }

    protected abstract void doComplete(JSONObject values);

    @Override
    public void onError(UiError e) {
        ToastUtils.showToast(e.errorMessage);
    }

    @Override
    public void onCancel() {
    }
}
