package com.mw.health.mvc.presenter;

/**
 * Keeps one static CallBack and one static PayCallBack; each set replaces the previous one.
 */
public class CallBackUtils {
    private static CallBack mCallBack;
    private static PayCallBack payCallBack;

    public static void setCallBack(PayCallBack payCallBack) {
        CallBackUtils.payCallBack = payCallBack;
    }

    public static void setCallBack(CallBack callBack) {
        CallBackUtils.mCallBack = callBack;
    }

    /**
     * A callback must be set first; calling with the field still null throws NullPointerException.
     * The no-argument form passes an empty string.
     */
    public static void doCallBackMethod() {
        CallBackUtils.mCallBack.doSomeThing("");
    }

    public static void doCallBackMethod(String info) {
        CallBackUtils.mCallBack.doSomeThing(info);
    }

    public static void doCallPayBackMethod(String info) {
        CallBackUtils.payCallBack.payFinish(info);
    }
}
