// Stand-in for Luban (top.zibin.luban), which no reachable registry serves: told when compression
// starts, of each compressed file, and of a failure.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
