package com.mw.health.util;

import android.app.Activity;

/**
 * UserInfoActivity builds one for its photo choice and calls nothing on it.
 */
public class GetImg {
    public GetImg(Activity activity) {
    }
}
