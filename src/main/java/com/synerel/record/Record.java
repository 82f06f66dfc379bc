/*
 * Bridges JavaScript calls from a Weex page to screen recording, screenshots, screenshot
 * detection, screenshot blocking and small file helpers. It answers through
 * JSCallback.invokeAndKeepAlive, so one callback can fire many times. Recording and capture
 * callbacks live on the static singleton from getInstance, so recordListener and onActivityResult
 * reach whichever callback the latest call stored. Recording runs startScreenRecord, then a
 * RESULT_OK with REQUEST_CODE goes into ScreenUtil.setUpData, and events come back through
 * recordListener. Full-screen capture runs screenshotCamera, then the system consent screen, then
 * onActivityResult, which passes the grant to Shotter. In-window capture draws the view cache
 * straight to a JPEG.
 */
package com.synerel.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Record extends WXSDKEngine.DestroyableModule {
    /**
     * Request code for the MediaProjection consent screen started by shotScreenCamera;
     * onActivityResult matches on it to tell capture results apart from recording ones.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;

    /**
     * Lazily created shared instance; recording and capture callbacks are written to it rather
     * than to this, so that code holding only the singleton can reach them.
     */
    private static Record instance;

    public static Record getInstance(){
        if (instance == null) instance = new Record();
        return instance;
    }

    /**
     * Latest JS callback for recording; both startScreenRecord and stopScreenRecord overwrite it,
     * so start and stop events are delivered to whichever of those calls came last.
     */
    private JSCallback recordJsCallback;

    private JSCallback shotJsCallback;
    /**
     * Activity and target path are set by the screenshot methods on this module instance and read
     * later by shotScreen, shotScreenCamera and onActivityResult.
     */
    private Activity shotActivity;
    private String shotPath;

    /**
     * Receives every detected screenshot; it is replaced on each openScreenShotListener call, so
     * later shots go to the newest callback.
     */
    private JSCallback shotListenerJsCallback;
    private ScreenShotListenManager screenShotListenManager;
    /**
     * True while the listen manager is running; it keeps start and stop from being issued twice in
     * a row.
     */
    private boolean isHasScreenShotListener = false;

    /**
     * Request code passed to ScreenUtil.startScreenRecord; onActivityResult treats a RESULT_OK
     * carrying this code as the recording grant.
     */
    private int REQUEST_CODE = 1;


    /**
     * Nothing is released here; the listen manager is stopped only through
     * closeScreenShotListener.
     */
    @Override
    public void destroy() {}

    /**
     * 提供给Record_AppProxy调用
     */
    public ScreenUtil.RecordListener getRecordListener(){
        return recordListener;
    }
    /**
     * Forwards recorder events to recordJsCallback as code "0" results; pause, resume and progress
     * events are ignored, and a missing callback is only logged.
     */
    private ScreenUtil.RecordListener recordListener = new ScreenUtil.RecordListener() {
        @Override
        public void onStartRecord() {
            Log.i("回调onStartRecord成功","进来了");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code","0");
            jsonObject.put("message","开始录制");
            if( getInstance().recordJsCallback != null) {
                getInstance().recordJsCallback.invokeAndKeepAlive(jsonObject);
            } else {
                Log.i("回调onStartRecord失败","回调为空");
            }
        }

        @Override
        public void onStopRecord(String path) {
            Log.i("回调onStopRecord成功",path);
            JSONObject jsonObject = new JSONObject();
            if( getInstance().recordJsCallback != null) {
                jsonObject.put("code","0");
                jsonObject.put("message","录制成功");
                // The reported path is read from ScreenUtil.getScreenRecordFilePath(); the path
                // argument is only logged.
                jsonObject.put("data",ScreenUtil.getScreenRecordFilePath());
                getInstance().recordJsCallback.invokeAndKeepAlive(jsonObject);
            } else {
                Log.i("回调onStopRecord失败","回调为空");
            }
        }

        @Override
        public void onPauseRecord() {}

        @Override
        public void onResumeRecord() {}

        @Override
        public void onRecording(String duration) {}

    };

    /**
     * Every option may be left out: a missing numeric key becomes 0, a missing path or name
     * becomes "", and mute defaults to false, and these values go to CommonUtil as they are. The
     * callback is stored before the context check, so when the module is not attached to an
     * Activity nothing starts and no answer is sent, yet later recorder events still go to this
     * callback.
     */
    @JSMethod(uiThread = true)
    public void startScreenRecord(JSONObject options, JSCallback jsCallback) {
        int screenWidth = (options.containsKey("recordWidth") ? options.getIntValue("recordWidth") : 0);
        int screenHeight = (options.containsKey("recordHeight") ? options.getIntValue("recordHeight") : 0);
        int bitRate = (options.containsKey("bitRate") ? options.getIntValue("bitRate") : 0);
        int frameRate = (options.containsKey("frameRate") ? options.getIntValue("frameRate") : 0);
        int audioSamplingRate = (options.containsKey("audioSamplingRate") ? options.getIntValue("audioSamplingRate") : 0);
        int audioBitRate = (options.containsKey("audioBitRate") ? options.getIntValue("audioBitRate") : 0);
        int maxMinute = (options.containsKey("maxMinute") ? options.getIntValue("maxMinute") : 0);
        String filePath = (options.containsKey("filePath") ? options.getString("filePath") : "");
        String fileName = (options.containsKey("fileName") ? options.getString("fileName") : "");
        boolean mute = (options.containsKey("mute") ? options.getBoolean("mute") : false);

        Log.i("开始录制startScreenRecord","看看有没有回调" + jsCallback);
        // Stored on the singleton because recordListener reads getInstance().recordJsCallback.
        getInstance().recordJsCallback = jsCallback;
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Activity context = (Activity) mWXSDKInstance.getContext();
            CommonUtil.init(context);
            CommonUtil.setScreenWidth(screenWidth);
            CommonUtil.setScreenHeight(screenHeight);
            CommonUtil.setBitRate(bitRate);
            CommonUtil.setFrameRate(frameRate);
            CommonUtil.setAudioSamplingRate(audioSamplingRate);
            CommonUtil.setAudioBitRate(audioBitRate);
            CommonUtil.setMaxMinute(maxMinute);
            CommonUtil.setFilePath(filePath);
            CommonUtil.setFileName(fileName);
            CommonUtil.setMute(mute);
            // Settings are pushed into CommonUtil and permissions are checked before recording
            // starts; any exception thrown while starting is returned as code "1" with its
            // message.
            PermissionUtils.checkPermission(context);

            try {
                ScreenUtil.startScreenRecord(context, REQUEST_CODE);
            } catch (Exception e) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","1");
                jsonObject.put("message",e.getMessage());
                jsCallback.invokeAndKeepAlive(jsonObject);
            }

            Log.i("普通startScreenRecord","执行了方法");
        }
    }

    /**
     * Replacing recordJsCallback here means the onStopRecord result, and any error from
     * ScreenUtil.stopScreenRecord, reaches this stop callback instead of the start one. As with
     * starting, a non-Activity context sends no answer.
     */
    @JSMethod(uiThread = true)
    public void stopScreenRecord(JSCallback jsCallback) {
        Log.i("结束录制stopScreenRecord","看看有没有回调" + jsCallback);
        getInstance().recordJsCallback = jsCallback;
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {

            try {
                ScreenUtil.stopScreenRecord();
            } catch (Exception e) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","1");
                jsonObject.put("message",e.getMessage());
                getInstance().recordJsCallback.invokeAndKeepAlive(jsonObject);
            }

            Log.i("普通stopScreenRecord","执行了方法");
        }
    }

    /**
     * The manager is built once per module instance, and its onShot handler always reads the
     * current shotListenerJsCallback. Listening starts only when it is not already running; a
     * repeat call while listening sends no confirmation but still redirects future shots to the
     * new callback.
     */
    @JSMethod(uiThread = true)
    public void openScreenShotListener(JSCallback jsCallback) {
        getInstance().shotListenerJsCallback = jsCallback;
        if (screenShotListenManager == null) {
            screenShotListenManager = ScreenShotListenManager.newInstance(mWXSDKInstance.getContext());
            screenShotListenManager.setListener(
                    new ScreenShotListenManager.OnScreenShotListener() {
                        public void onShot(String imagePath) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code","0");
                            jsonObject.put("message","监听到用户截屏");
                            jsonObject.put("data",imagePath);
                            getInstance().shotListenerJsCallback.invokeAndKeepAlive(jsonObject);
                        }
                    }
            );
        }

        if (!isHasScreenShotListener) {
            screenShotListenManager.startListen();
            isHasScreenShotListener = true;
            jsCallback.invokeAndKeepAlive(new JSONObject(){{
                put("code", 0);
                put("message", "开启监听截屏...");
            }});
        }
    }

    /**
     * Answers only when a manager exists and is listening; otherwise the callback is never
     * invoked.
     */
    @JSMethod(uiThread = true)
    public void closeScreenShotListener(JSCallback jsCallback) {
        if (screenShotListenManager != null && isHasScreenShotListener) {
            screenShotListenManager.stopListen();
            isHasScreenShotListener = false;
            jsCallback.invokeAndKeepAlive(new JSONObject(){{
                put("code", 0);
                put("message", "禁止监听截屏...");
            }});
        }
    }

    /**
     * Clears FLAG_SECURE so the window may be captured again; closeScreenShot sets the flag, which
     * makes the system block screenshots of this window.
     */
    @JSMethod(uiThread = true)
    public void openScreenShot(JSCallback jsCallback) {
        setWindowSecure(false);
        jsCallback.invokeAndKeepAlive(new JSONObject(){{
            put("code", 0);
            put("message", "开启截屏成功...");
        }});
    }

    @JSMethod(uiThread = true)
    public void closeScreenShot(JSCallback jsCallback) {
        setWindowSecure(true);
        jsCallback.invokeAndKeepAlive(new JSONObject(){{
            put("code", 0);
            put("message", "禁止截屏成功...");
        }});
    }

    /**
     * Casts the Weex context to Activity without a check, so the module is expected to live in an
     * Activity. The flag is read first, so the window is only updated when its state actually
     * changes.
     */
    private void setWindowSecure(boolean isSecure) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (isSecure) {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0){ return; }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0){ return; }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * The path option may be left out; an empty path makes shotScreen build a default file name.
     */
    @JSMethod(uiThread = true)
    public void screenshot(JSONObject options, JSCallback jsCallback) {
        System.out.println("截图进来了");
        shotActivity = (Activity) mWXSDKInstance.getContext();
        getInstance().shotJsCallback = jsCallback;
        this.shotPath = (options.containsKey("path") ? options.getString("path") : "");

        //普通截图方法，只能对窗口内的控件截图
        shotScreen();
    }
    /**
     * Only sets up state and asks for consent here; the image is written later, after
     * onActivityResult receives the grant. Below API level 21 a code "1" result is sent at once.
     */
    @JSMethod(uiThread = true)
    public void screenshotCamera(JSONObject options, JSCallback jsCallback) {
        shotActivity = (Activity) mWXSDKInstance.getContext();
        getInstance().shotJsCallback = jsCallback;
        this.shotPath = (options.containsKey("path") ? options.getString("path") : "");

        //高级截图方法，在5.0以后方法，能全屏截图
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            shotScreenCamera();
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code","1");
            jsonObject.put("message","版本过低，无法截屏");
            getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * 普通截屏方式
     */
    private void shotScreen(){

        // Draws the decor view's drawing cache, so only what this window draws is captured. The
        // copy detaches the bitmap from the cache, which is destroyed once the file is written.
        View rootView = shotActivity.getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        try {

            //创建文件并保存
            if( "".equals(shotPath) ){
                //生成文件名称
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // The default name is a 17-digit timestamp down to milliseconds (pattern
                // yyyyMMddHHmmssSSS), saved as a .jpg in the external storage root.
                String fileName = format.format(new Date());
                shotPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+fileName+".jpg";
            }

            File file = new File(shotPath);
            File parentFolder = new File(file.getParent());

            // Parent folders are created first; a failure to create them surfaces as the
            // IOException handled below.
            if(!parentFolder.exists()){  //父路径不存在就新建多级文件夹
                parentFolder.mkdirs();
            }

            // If createNewFile returns false, the call ends with code "1"; an exception thrown by
            // it is only printed, and the write below is still attempted.
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code","1");
                        jsonObject.put("message","创建文件失败");
                        getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // JPEG at quality 100; try-with-resources closes the stream even when compress or
            // flush fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }

            //刷新文件夹
            refreshFolder(shotPath);

            // After the media scan request, code "0" is reported with the saved path, and then the
            // drawing cache is released.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code","0");
            jsonObject.put("message","截屏成功");
            jsonObject.put("data",shotPath);
            getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);

            rootView.destroyDrawingCache();
            rootView.setDrawingCacheEnabled(false);
        } catch (IOException e) {
            // On an IOException the cache is released the same way, and the exception message is
            // returned as code "1".
            e.printStackTrace();
            rootView.destroyDrawingCache();
            rootView.setDrawingCacheEnabled(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code","1");
            jsonObject.put("message",e.getMessage());
            getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * mediaProject方式获取截屏功能
     */
    private void shotScreenCamera(){
        // Launches the system screen-capture consent activity; the outcome arrives in
        // onActivityResult with REQUEST_MEDIA_PROJECTION.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) shotActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            shotActivity.startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code","1");
            jsonObject.put("message","版本过低，无法截屏");
            getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * Deletes only a regular file; a directory, a missing path or a failed delete all give code
     * "1". A successful delete is followed by a media scan of the path so galleries drop the
     * entry.
     */
    @JSMethod(uiThread = true)
    public void deleteFile(JSONObject options, JSCallback jsCallback) {
        String deletePath =  (options.containsKey("path") ? options.getString("path") : "");

        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            File file = new File(deletePath);
            if (file.isFile() && file.exists() && file.delete()) {
                refreshFolder(file.getAbsolutePath());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","0");
                jsonObject.put("message","删除成功");
                jsCallback.invokeAndKeepAlive(jsonObject);

            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","1");
                jsonObject.put("message","删除失败，未找到文件");
                jsCallback.invokeAndKeepAlive(jsonObject);
            }
        }
    }

    /**
     * Reports the first file that getFiles finds in the folder given by path, with the File itself
     * put in data. File.listFiles gives no particular order, so "first" is whichever entry the
     * system lists first.
     */
    @JSMethod(uiThread = true)
    public void getFirstFile(JSONObject options, JSCallback jsCallback) {
        String getPath = (options.containsKey("path") ? options.getString("path") : "");
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            List<File> list = new ArrayList<>();
            getFiles(list, getPath);
            if (list.size()>0) {
                File file = list.get(0);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","0");
                jsonObject.put("message","获取的文件名为：【" + file.getName() + "】");
                jsonObject.put("data",file.getAbsoluteFile());
                jsCallback.invokeAndKeepAlive(jsonObject);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","1");
                jsonObject.put("message","未获取到文件");
                jsCallback.invokeAndKeepAlive(jsonObject);
            }
        }
    }

    /**
     * Appends to filelist, without clearing it, each non-directory entry directly under strPath
     * whose name ends in "mp4"; the check has no dot, so a name like "clipmp4" matches too. A
     * missing or unreadable folder makes listFiles return null and leaves the list unchanged.
     */
    public static void getFiles(List<File> filelist, String strPath) {
        try {
            File dir = new File(strPath);
            File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // 只取当前目录下的mp4文件，不进入子文件夹
                    if (!files[i].isDirectory() && fileName.endsWith("mp4")) {
                        filelist.add(files[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JS entry point with no callback; a missing path option becomes "".
     */
    @JSMethod(uiThread = true)
    public void refreshFolder(JSONObject options) {
        String refreshPath = (options.containsKey("path") ? options.getString("path") : "");
        refreshFolder(refreshPath);
    }

    /**
     * 刷新相册方法
     * @param path
     */
    private void refreshFolder(String path){
        // Asks the media scanner to index the path so galleries show a new file or drop a deleted
        // one; completion is only logged. Nothing is scanned unless the module sits in an
        // Activity.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            //刷新相册
            MediaScannerConnection.scanFile(mWXSDKInstance.getContext(), new String[] {path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("扫描完成："+path);
                        }
                    });
        }
    }

    /**
     * 修改文件名，无法修改文件夹名
     *
     * @param options 类型对象
     */
    @JSMethod(uiThread = true)
    public void renameFile(JSONObject options, JSCallback jsCallback) {
        // An empty oldPath or newPath returns without calling jsCallback.
        String oldPath = (options.containsKey("oldPath") ? options.getString("oldPath") : "");
        String newPath = (options.containsKey("newPath") ? options.getString("newPath") : "");
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        if (TextUtils.isEmpty(newPath)) {
            return;
        }
        createFile(new File(oldPath), new File(newPath));

        // Success is judged from the file system afterwards, not from renameTo: the new path must
        // exist and the old one must be gone. If the move fails after createFile made an empty
        // target, both files exist and code "1" is sent. If oldPath equals newPath, the old path
        // still exists, so that also gives "1".
        boolean moved = new File(newPath).exists() && !new File(oldPath).exists();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code",moved ? "0" : "1");
        jsonObject.put("message",moved ? "修改成功" : "修改失败");
        jsCallback.invokeAndKeepAlive(jsonObject);
    }

    /**
     * 获取手机唯一标识
     */
    @JSMethod(uiThread = true)
    public void getDeviceId(JSCallback jsCallback) {
        // Answers with only a deviceId field, holding Settings.Secure.ANDROID_ID, or "" when
        // reading it throws; there is no code field, and a non-Activity context sends nothing.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Context context = mWXSDKInstance.getContext();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId",getAndroidId(context));

            jsCallback.invokeAndKeepAlive(jsonObject);

        }
    }

    /**
     * 获取Android唯一标识
     *
     * @param context 上下文
     * @return AndroidId
     */
    private static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A REQUEST_MEDIA_PROJECTION result other than RESULT_OK means consent was refused and is
        // reported as code "1". A granted one builds a Shotter from the result code and data,
        // hands it shotPath, and reports the path given to onFinish after a media scan.
        super.onActivityResult(requestCode, resultCode, data);
        //高级截图方法，在5.0以后方法，能全屏截图
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode != Activity.RESULT_OK) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code","1");
            jsonObject.put("message","用户取消了截屏授权");
            getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // shotActivity and shotPath were set by screenshotCamera on this module instance, so
            // the grant must arrive at the same instance that asked for it.
            Shotter shotter = new Shotter(shotActivity, resultCode, data);
            shotter.startScreenShot(new Shotter.OnShotListener() {
                @Override
                public void onFinish(String path) {
                    refreshFolder(path);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code","0");
                    jsonObject.put("message","截屏成功");
                    jsonObject.put("data",path);
                    getInstance().shotJsCallback.invokeAndKeepAlive(jsonObject);
                }
            }, shotPath);
        }

        // Only a granted recording result is handed to ScreenUtil.setUpData; a refused one gets no
        // answer here. Errors from setUpData reach recordJsCallback only if one is set.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                ScreenUtil.setUpData(resultCode,data);
            } catch (Exception e) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","1");
                jsonObject.put("message",e.getMessage());
                if( getInstance().recordJsCallback != null) {
                    getInstance().recordJsCallback.invokeAndKeepAlive(jsonObject);
                }
            }
        }
    }

    /**
     * 创建文件是否存在，移动文件到新文件
     * @param sourceFile
     * @param targetFile
     */
    private void createFile(File sourceFile, File targetFile) {
        // Moves sourceFile onto targetFile: a missing target is first created as an empty file,
        // while an existing one is renamed onto directly. Exceptions from createNewFile are only
        // printed.
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String sPath = sourceFile.getAbsolutePath();
            String dPath = targetFile.getAbsolutePath();
            renameFile(sPath, dPath);
        } else {
            String sPath = sourceFile.getAbsolutePath();
            if (!TextUtils.isEmpty(sPath)) {
                String dPath = targetFile.getAbsolutePath();
                renameFile(sPath, dPath);
            }
        }
    }

    /**
     * 移动文件到新路径
     *
     * @param sPath 原文件路径
     * @param dPath 新文件路径
     */
    private void renameFile(String sPath, String dPath) {
        // The boolean from renameTo is ignored; renameFile(JSONObject) checks the outcome itself.
        // Both the old and the new path are scanned, so the media store removes the old entry and
        // adds the new one.
        if (TextUtils.isEmpty(sPath)) {
            return;
        }
        if (TextUtils.isEmpty(dPath)) {
            return;
        }
        File file = new File(sPath);
        file.renameTo(new File(dPath));

        //通过MediaScannerConnection系统方法通知媒体库更新,刷新相册
        MediaScannerConnection.scanFile(mWXSDKInstance.getContext(), new String[]{sPath,dPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

    }

}
