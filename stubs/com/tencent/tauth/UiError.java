// Stands in for the QQ SDK's com.tencent.tauth.UiError.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** What every QQ call answers here. */
    public static UiError unavailable() {
        return new UiError(-1, "QQ 在此不可用");
    }
}
