// Stand-in for Luban (top.zibin.luban), which no reachable registry serves: compresses pictures into
// a target folder off the main thread. A picture no larger than ignoreBy KB is passed on as it is;
// a larger one is decoded with an inSampleSize that brings its longer side to at most 1280 px and
// written as JPEG (quality 80). Callbacks run on the main thread: onStart, then onSuccess(File) per
// picture or onError(Throwable).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final String path : paths) {
                        File out = null;
                        Throwable error = null;
                        try {
                            out = compress(new File(path), dir);
                        } catch (Throwable e) {
                            error = e;
                        }
                        final File result = out;
                        final Throwable failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) return;
                                if (failure != null) listener.onError(failure);
                                else listener.onSuccess(result);
                            }
                        });
                    }
                }
            }).start();
        }

        /**
         * Luban picks its sample size by its own ratio, turns JPEGs by their EXIF orientation and
         * writes with quality 60. This stub only doubles the sample size until the longer side is
         * at most 1280 px (4000 px gives 4, then 1000), never rotates and writes with quality 80.
         */
        private File compress(File source, File dir) throws IOException {
            if (!source.isFile()) throw new IOException("no such picture: " + source);
            if (source.length() <= ignoreKb * 1024L) return source;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
            int side = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (side / sample > MAX_SIDE) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
            if (bitmap == null) throw new IOException("cannot decode picture: " + source);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create folder: " + dir);
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream os = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
