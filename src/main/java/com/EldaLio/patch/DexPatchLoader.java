/*
 * Loads a patch file from a path into a DexClassLoader whose parent is this class's own loader,
 * and keeps the result in a static field. A missing file or any error is only logged and leaves
 * the previous loader in place.
 */
package com.EldaLio.patch;

import com.EldaLio.utils.LogUtils;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 用 DexClassLoader 加载下载好的补丁 jar，加载出的 ClassLoader 留在 patchClassLoader。
 */
public class DexPatchLoader {

    private static ClassLoader patchClassLoader;

    public static void loadPatch(String dexPath) {
        try {
            File dexFile = new File(dexPath);
            if (!dexFile.exists()) {
                LogUtils.logDebug("补丁文件不存在 " + dexPath);
                return;
            }
            // The file's own directory is passed as the optimized-output directory. The null
            // argument means no native library path is given.
            patchClassLoader = new DexClassLoader(dexPath, dexFile.getParent(), null, DexPatchLoader.class.getClassLoader());
            LogUtils.logDebug("已加载补丁文件 " + dexPath);
        } catch (Throwable e) {
            LogUtils.logDebug("加载补丁文件出错 " + e);
        }
    }
}
