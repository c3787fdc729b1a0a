package com.mw.health.camera.camera2;

/** The camera hands a taken JPEG and a finished recording back through this. */
public interface OnGetCamerDataListener {

    void onGetCapture(byte[] jpeg);

    void onGetRecordData(String path);
}
