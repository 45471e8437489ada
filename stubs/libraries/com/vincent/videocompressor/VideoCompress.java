// Stand-in for VideoCompress of the vincent videocompressor library, which no registry here serves.
// Re-encoding is out of reach here, so the "compressed" video is an unchanged copy of the source.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes the source video to the destination off the main thread, reporting on the main thread. */
public class VideoCompress {
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied = false;
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    long total = Math.max(1, new File(srcPath).length()), done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        final float percent = Math.min(100f, done * 100f / total);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                    copied = true;
                } catch (IOException unreadable) {
                    copied = false;
                }
                final boolean success = copied;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) listener.onSuccess();
                        else listener.onFail();
                    }
                });
            }
        }).start();
    }
}
