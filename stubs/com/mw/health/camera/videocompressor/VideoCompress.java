// Stand-in for the video compressor library (com.mw.health.camera.videocompressor.VideoCompress):
// it does not transcode; it copies src to dest on a worker thread and reports start, progress and
// success (failure if the copy fails).
package com.mw.health.camera.videocompressor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    listener.onFail();
                    return;
                }
                listener.onProgress(100);
                listener.onSuccess();
            }
        }).start();
    }
}
