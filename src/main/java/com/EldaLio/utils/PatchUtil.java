/*
 * Saves a bitmap as a PNG in LocalUserStore.SAVE_DIR once write-storage permission is held, and
 * keeps a single downloaded dex patch file along with its version records. The screenshot path
 * runs from requestScreenshotPermission through PermissionsUtil.checkAndRequestPermission; its
 * granted callback captures the window and hands it to saveScreenshot, which writes the file, asks
 * the media scanner to index it and shows a toast. saveScreenshotWithPermission does the same with
 * a bitmap and message the caller supplies. For the patch, getPatchDexFile picks one fixed
 * location, the cache dir or the external storage root according to useExternalStorage.
 * savePatchDex replaces the file there and records its versions, and deleteOldPatch and
 * patchDexExists act on that same file.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.EldaLio.common.LApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class PatchUtil {

    /**
     * Only savePatchDex writes this key, and only after the streamed bytes have been flushed.
     */
    public static final String DEX_VERSION_KEY = "PATCH_DEX_VERSION";    //补丁的版本
    public static final String SDK_VERSION_KEY = "PATCH_SDK_VERSION";    //保存补丁时的sdk版本

    /**
     * If the permission is already held or the app targets below API 23, the capture runs
     * synchronously inside this call; otherwise it runs later, when the permission result comes
     * back through PermissionsUtil.onRequestPermissionsResult.
     */
    public static void requestScreenshotPermission(final Activity activity){
        if (activity == null){
            return;
        }
        String hintMsg = "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码";
        String requestPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        PermissionsUtil.checkAndRequestPermission(activity, requestPermission, hintMsg, new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                // Any failure in capturing or saving is printed and swallowed, so the caller gets
                // no signal and no toast appears.
                try {
                    //开启Bitmap绘制缓冲
                    activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                    //获取缓冲图片
                    Bitmap bitmap = activity.getWindow().getDecorView().getDrawingCache();

                    //保存
                    saveScreenshot(activity, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                //拒绝该权限，什么都不做
            }
        });
    }

    /**
     * 保存截屏到本地
     */
    public static void saveScreenshot(Activity activity, Bitmap bitmap) {

        // A null activity or bitmap returns before any directory or file is touched.
        if(activity == null || bitmap == null){
            return;
        }

        // The result of mkdirs is ignored; if the directory still can't be made, opening the
        // stream below fails and the method returns.
        File sd = new File(LocalUserStore.SAVE_DIR);
        if (!sd.exists()) {
            sd.mkdirs();
        }

        // The name is SAVE_DIR followed by the current milliseconds and ".png". Two saves within
        // the same millisecond use the same name, and the second overwrites the first.
        String path = LocalUserStore.SAVE_DIR + System.currentTimeMillis() + ".png";
        File file = new File(path);
        try {
            // A failed createNewFile is only logged, because the FileOutputStream below creates or
            // truncates the file on its own.
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return; // the file cannot be written (no storage permission): nothing to compress into
        }

        //压缩成png, 100%显示效果
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        // The result of compress is not checked, so a bitmap that fails to encode still goes on to
        // the scan and the toast.
        try {
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The scan broadcast and the toast sit inside this try, so an IOException from close skips
        // both.
        try {
            if (outputStream != null){
                outputStream.close();
            }
            // 刷新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);

            //toast提示
            Toast.makeText(activity,"注册界面已截屏，图片保存到手机相册里", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请权限后保存图片到本地
     * @param activity 调用的activity
     * @param bitmap 需要保存的bitmap，来源于截屏或view的绘制
     * @param permissionHintMsg 保存成功后的提示内容
     */
    public static void saveScreenshotWithPermission(Activity activity, Bitmap bitmap, String permissionHintMsg){
        // The bitmap is captured before permission is asked. permissionHintMsg is the toast shown
        // after a successful save; the text shown on denial is the fixed hintMsg.
        if(activity == null || bitmap == null){
            return;
        }

        String hintMsg = "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码";
        String requestPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        PermissionsUtil.checkAndRequestPermission(activity, requestPermission, hintMsg, new PermissionsUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                saveBitmapToAlbum(activity, bitmap, permissionHintMsg);
            }

            @Override
            public void onDenied() {
                //App就拒绝了权限，什么都不做
            }
        });
    }

    /**
     * Unlike saveScreenshot, this closes the stream in a finally block and always sends the scan
     * broadcast, even when flush or close fails. A null or empty msg falls back to the default
     * toast text.
     */
    private static void saveBitmapToAlbum(Activity activity, Bitmap bitmap, String msg){
        File sd = new File(LocalUserStore.SAVE_DIR);
        if (!sd.exists()) {
            sd.mkdirs();
        }
        String path = LocalUserStore.SAVE_DIR + System.currentTimeMillis() + ".png";
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e){}
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return; // the file cannot be written (no storage permission): nothing to compress into
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream); //压缩成png, 100%显示效果
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);  //刷新相册
        if (!TextUtils.isEmpty(msg)){
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show(); //给出提示
        } else {
            Toast.makeText(activity, "图片已保存到相册中", Toast.LENGTH_SHORT).show(); //给出提示
        }
    }


    /**
     * 标识补丁包的存储位置
     * true: 补丁包文件保存在sd卡
     * false: 保存在应用的私有目录中
     */
    private static boolean useExternalStorage = false;

    /**
     * 获取补丁dex包路径
     */
    public static String getPatchDexPath(Context context){
        // Builds the same path that getPatchDexFile uses, so the two must stay in step whenever
        // the location changes.
        StringBuilder path = new StringBuilder();
        if (useExternalStorage){
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "patch_dex.jar");
        } else {
            path.append(context.getCacheDir().getAbsolutePath() + File.separator + "patch_dex.jar");
        }
        return path.toString();
    }

    /**
     * 获取补丁dex包文件
     */
    public static File getPatchDexFile(Context context){
        // Only builds a File object and does no I/O, so the file need not exist.
        if (useExternalStorage){
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "patch_dex.jar");
        } else {
            return new File(context.getCacheDir().getAbsolutePath() + File.separator + "patch_dex.jar");
        }
    }

    /**
     * 保存补丁包
     * @return false为保存失败
     */
    public static boolean savePatchDex(Context context, ResponseBody responseBody, int dexVer) {
        // 保存之前，先判断文件是否已经存在，若存在，删除原有文件
        InputStream inputStream = null;
        // The inner try/finally closes both streams, and the outer catch turns any IOException
        // from reading, writing or closing into a false result.
        FileOutputStream fileOutputStream = null;
        try {
            try {
                // Deleting first, together with the delete in the catch, means a failed download
                // leaves no patch file at all, neither the old one nor a partial one.
                if (patchDexExists(context)) {
                    deleteOldPatch(context);
                }

                //保存
                File destFile = getPatchDexFile(context);

                // Each read fills up to 4096 bytes, and only the bytes read are written. A
                // 10000-byte body goes out as 4096, 4096 and 1808 bytes, and then read returns -1.
                byte[] fileReader = new byte[4096];
                inputStream = responseBody.byteStream();

                fileOutputStream = new FileOutputStream(destFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(fileReader, 0, read);
                }
                fileOutputStream.flush();


                //保存补丁版本
                LocalUserStore.putInt(context, DEX_VERSION_KEY, dexVer);
                // The SDK version comes from the app context's manifest meta-data, not from the
                // context passed in; when it is empty, the fixed fallback "6.2" is stored.
                String sdkVer = NetworkUtils.getMetaData(LApplication.getAppContext(), "okSdkVersion");
                if (!TextUtils.isEmpty(sdkVer)){
                    LocalUserStore.putString(context, SDK_VERSION_KEY, sdkVer);
                } else {
                    LocalUserStore.putString(context, SDK_VERSION_KEY, "6.2");
                }

                LogUtils.logDebug("=====  已经保存 补丁文件 " + "patch_dex.jar" + " 文件到本地 ！  =====");
                // The finally block still runs before true is returned, and an IOException from
                // close there turns the result into false.
                return true;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fileOutputStream != null){
                    fileOutputStream.close();
                }
            }
        }catch (IOException e){
            // a download cut off partway leaves no part-written patch for a later start to load
            deleteOldPatch(context);
            // Only IOException is caught here; for example, a null responseBody throws out of the
            // method.
            return false;
        }
    }


    /**
     * 删除旧的补丁包
     */
    public static void deleteOldPatch(Context context) {
        // Nothing happens if no file is present. The result of delete is ignored and exceptions
        // are swallowed. getPatchDexFile always returns a new File, so oldDex is never null.
        if (patchDexExists(context)) {
            try {
                File oldDex = getPatchDexFile(context);
                if (oldDex != null){
                    oldDex.delete();
                    LogUtils.logDebug("删除了旧补丁文件");
                }
            } catch (Exception e) { }
        }
    }


    /**
     * Checks only the location that useExternalStorage currently selects.
     */
    public static boolean patchDexExists(Context context) {
        File patchFile = getPatchDexFile(context);
        if (patchFile.exists()) {
            return true;
        }
        return false;
    }
}
