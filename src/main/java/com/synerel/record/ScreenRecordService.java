/*
 * Records the device screen into an MP4 file by having a MediaProjection mirror the screen onto a
 * VirtualDisplay whose surface belongs to a MediaRecorder. Callers bind through RecordBinder, pass
 * the screen-capture permission result to setResultData, then call startRecord and later
 * stopRecord, pauseRecord or resumeRecord. startRecord prepares the recorder before it creates the
 * display, because the display draws into the recorder's surface. While recording, a main-thread
 * Handler ticks once a second into handleMessage, which counts seconds, reports an mm:ss string
 * through ScreenUtil and stops the recording when free storage runs low or the time limit is
 * reached.
 */
package com.synerel.record;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 屏幕录制服务
 */

public class ScreenRecordService extends Service implements Handler.Callback {
    /**
     * Message id of the one-second tick; startRecord, resumeRecord and handleMessage post it, and
     * pauseRecord and stopRecord remove it.
     */
    private static final int MSG_TYPE_COUNT_DOWN = 110;
    private static final String record_space_tip = "存储空间不足";
    private static final String record_time_end_tip = "录制已到限定时长";
    private static String can_not_record_tip = "暂时无法录制";
    private static String record_video_tip = "停止录制";

    /**
     * Number of ticks handled since the recording started; stopRecord resets it, and its value
     * decides whether the file is kept.
     */
    private int mRecordSeconds = 0;
    /**
     * Fallback limit used when CommonUtil.getMaxMinute returns 0; 30 minutes means the recording
     * stops on tick 1800.
     */
    private int MAX_MINUTE = 30;

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;

    private int mScreenDpi;
    /**
     * The permission result code and data are kept so startRecord can request a new projection
     * after stopRecord has dropped the old one.
     */
    private int mResultCode;
    private Intent mResultData;

    private MediaRecorder mMediaRecorder;

    private Handler mHandler;
    private int mRecordWidth;
    private int mRecordHeight;
    private boolean mIsRunning;
    private String mRecordFilePath;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and it only hands back this service instance so that
        // callers invoke its methods directly.
        return new RecordBinder();
    }

    public class RecordBinder extends Binder {
        public ScreenRecordService getRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIsRunning = false;
        mMediaRecorder = new MediaRecorder();
        // The handler runs on the main looper with this service as its callback, so every tick
        // reaches handleMessage on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored; START_STICKY asks the system to restart the service if it is
        // killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isReady() {
        return mMediaProjection != null && mResultData != null;
    }

    /**
     * After this call, setResultData must run again before a recording, because both the
     * projection and the result data are gone; setUpMediaRecorder creates a new recorder.
     */
    public void clearRecordElement() {
        clearAll();
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mResultData = null;
        mIsRunning = false;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setResultData(int resultCode, Intent resultData) {
        mResultCode = resultCode;
        mResultData = resultData;
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (null != mProjectionManager) {
            // If the manager is unavailable, the projection stays null and isReady reports false.
            mMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
        }
    }

    public boolean startRecord() {
        try {
            if (mIsRunning) {
                return false;
            }
            if (mMediaProjection == null) {
                // The projection is null after a previous stopRecord, so it is requested again
                // from the stored permission result; this needs setResultData to have run first.
                mMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
            }

            setUpMediaRecorder();
            createVirtualDisplay();

            mMediaRecorder.start();
            Log.i("startRecord", "开始录制");
            ScreenUtil.startRecord();
            // The first tick arrives one second after start, and mIsRunning becomes true only when
            // every step above has succeeded.
            mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000l);
            mIsRunning = true;
            return true;
        } catch (Exception e) {
            // Any failure during setup or start releases the virtual display and the projection, is
            // rethrown unchecked with its message and cause, and mIsRunning stays false.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            clearAll();
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public boolean stopRecord(String reason) {
        // handleMessage treats a false result as a failed stop and throws.
        if (!mIsRunning) {
            return false;
        }
        // The flag is cleared before anything is released, so a second call during the teardown
        // returns false.
        mIsRunning = false;

        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            // The recorder is released and dropped here, and setUpMediaRecorder creates a new one
            // on the next start.
            mMediaRecorder = null;
            mVirtualDisplay.release();
            mMediaProjection.stop();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mVirtualDisplay.release();
            mMediaProjection.stop();
        }
        mMediaProjection = null;

        // Pending ticks are removed so the count does not advance after the stop.
        mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);

        ScreenUtil.stopRecord(reason);
        // A recording of two ticks or less is deleted. For example, a stop after 2 seconds removes
        // the file, while a stop after 3 seconds keeps it and passes its size and duration on.
        if (mRecordSeconds <= 2) {
            FileUtil.deleteSDFile(mRecordFilePath);
        } else {
            FileUtil.fileScanVideo(this, mRecordFilePath, mRecordWidth, mRecordHeight, mRecordSeconds);//增加录制时长
        }
        // The count is reset so the next recording starts at 00:00.
        mRecordSeconds = 0;
        return true;
    }

    public void pauseRecord() {
        // pause and resume exist on MediaRecorder only from API level 24, so older devices ignore
        // these calls. The count ticks stop while paused and start again on resume.
        if (mMediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMediaRecorder.pause();
            mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
        }
    }

    public void resumeRecord() {
        if (mMediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMediaRecorder.resume();
            // The pending tick is removed before a new one is posted, so only one tick is ever
            // queued, even after a resume without a pause.
            mHandler.removeMessages(MSG_TYPE_COUNT_DOWN);
            mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000l);
        }
    }

    private void createVirtualDisplay() {
        mScreenDpi = CommonUtil.getScreenDpi();
        // The projection draws into the recorder's surface at the recorded width and height, so
        // both must already be set by setUpMediaRecorder.
        // Android 14 and later refuse a virtual display until a callback is registered.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {}, mHandler);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("MainScreen", mRecordWidth, mRecordHeight, mScreenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(), null, null);
    }

    private void setUpMediaRecorder() {
        String fileName = CommonUtil.getFileName();
        // Without a configured name, the file name is the current time down to milliseconds, in
        // the pattern yyyyMMddHHmmssSSS.
        if ("".equals(fileName) || fileName == null) {
            fileName= new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        }
        String filePath = CommonUtil.getFilePath();
        if ("".equals(filePath) || filePath == null) {
            // Without a configured folder, the file goes to the root of external storage.
            mRecordFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName + ".mp4";
        } else {
            mRecordFilePath = filePath + "/" + fileName + ".mp4";
        }

        final File file = new File(mRecordFilePath);

        // Missing parent folders are created so that prepare can open the output file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        System.out.println("录制的视频存储路径：" + file.getAbsolutePath());
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }

        // reset returns a reused recorder to its initial state so it can be configured again.
        mMediaRecorder.reset();

        boolean mute = CommonUtil.getMute();
        // When muted, no audio source or encoder is set. MediaRecorder needs its sources set
        // before the output format and its encoders after it, which is why the two audio checks
        // are split.
        if (!mute) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }

        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        if (!mute) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            int audioSamplingRate = CommonUtil.getAudioSamplingRate();
            // A value of 0 here, and for the audio bit rate below, leaves the recorder's default
            // in place.
            if (audioSamplingRate != 0) {
                mMediaRecorder.setAudioSamplingRate(audioSamplingRate);
            }
            int audioBitRate = CommonUtil.getAudioBitRate();
            if (audioBitRate != 0) {
                mMediaRecorder.setAudioEncodingBitRate(audioBitRate);
            }
        }
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mRecordWidth = CommonUtil.getScreenWidth();
        mRecordHeight = CommonUtil.getScreenHeight();

        Log.i("width", mRecordWidth + "");
        Log.i("height", mRecordHeight + "");

        System.out.println("修改前：" + mRecordWidth + ":" + mRecordHeight);
        // 把末位替换为 0（向下取整到 10 的倍数）
        mRecordWidth = mRecordWidth / 10 * 10;
        mRecordHeight = mRecordHeight / 10 * 10;
        System.out.println("修改后：" + mRecordWidth + ":" + mRecordHeight);

        // The rounded size, for example 1082 by 2345 turned into 1080 by 2340, is also used by
        // createVirtualDisplay and passed to the media scan when the recording stops.
        mMediaRecorder.setVideoSize(mRecordWidth, mRecordHeight);
        int frameRate = CommonUtil.getFrameRate();
        Log.i("frameRate", frameRate + "");
        // A configured frame rate of 0 means 30 frames per second.
        if (frameRate == 0) {
            mMediaRecorder.setVideoFrameRate(30);
        } else {
            mMediaRecorder.setVideoFrameRate(frameRate);
        }
        mMediaRecorder.setOutputFile(mRecordFilePath);
        int bitRate = CommonUtil.getBitRate();
        Log.i("bitRate", bitRate + "");
        // With no configured bit rate, the default is 3.6 bits per pixel per second; for 1080 by
        // 2340 that is 2,527,200 times 3.6, or 9,097,920 bits per second.
        if (bitRate == 0) {
            // 码率
            mMediaRecorder.setVideoEncodingBitRate((int) (mRecordWidth * mRecordHeight * 3.6));
        } else {
            mMediaRecorder.setVideoEncodingBitRate(bitRate);
        }
        try {
            // An IOException from prepare is rethrown unchecked, and the catch block in
            // startRecord then releases the projection.
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private Size getBestPreviewSize(int maxWidth, int maxHeight,
                                    Camera.Parameters paras) {
        Size bestSize = null;
        List<Size> sizeList = paras.getSupportedPreviewSizes();
        for (Size size : sizeList) {
            if (size.width <= maxWidth && size.height <= maxHeight) {
                if (bestSize == null) {
                    bestSize = size;
                } else {
                    int bestPixels = bestSize.width * bestSize.height;
                    int newPixels = size.width * size.height;
                    if (newPixels > bestPixels) {
                        bestSize = size;
                    }
                }
            }
        }
        return bestSize;
    }

    public void clearAll() {
        // The null check makes repeated calls harmless.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    public String getRecordFilePath() {
        return mRecordFilePath;
    }

    public String getSaveDirectory() {
        // Returns null when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TYPE_COUNT_DOWN) {
            // Free bytes are turned into whole megabytes by integer division, so 4,194,303 bytes
            // becomes 3 and stops the recording.
            long sdFreeSize = FileUtil.getSDFreeMemory() / (1024l * 1024l);
            // Less than 4 MB free stops the recording.
            boolean isSpaceLow = sdFreeSize < 4l;
            if (isSpaceLow) {
                boolean isStop = stopRecord(record_space_tip);
                if (!isStop) {
                    Log.i("fail", "停止失败：" + record_space_tip);
                    throw new RuntimeException("停止失败：" + record_space_tip);
                } else {
                    Log.i("success", record_space_tip);
                    mRecordSeconds = 0;
                }
            } else {
                mRecordSeconds++;
                int second = mRecordSeconds;
                int minute = 0;
                if (mRecordSeconds >= 60) {
                    minute = second / 60;
                    second %= 60;
                }
                // Minutes and seconds are padded to two digits. For example, 307 seconds shows as
                // "05:07" and 630 seconds as "10:30".
                ScreenUtil.onRecording((minute < 10 ? "0" + minute : minute + "") + ":" + (second < 10 ? "0" + second : second + ""));

                // The limit is read on every tick, so a changed setting takes effect during the
                // recording; 0 falls back to MAX_MINUTE.
                int maxMinute = CommonUtil.getMaxMinute();
                if (maxMinute == 0) {
                    maxMinute = MAX_MINUTE;
                }
                // A new tick is posted only while the count is under the limit. With 30 minutes,
                // tick 1800 stops the recording with the time-limit reason.
                if (mRecordSeconds < maxMinute * 60) {
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_COUNT_DOWN, 1000l);
                } else if (mRecordSeconds == maxMinute * 60) {
                    boolean isStop = stopRecord(record_time_end_tip);
                    if (!isStop) {
                        Log.i("fail", "停止失败：" + record_time_end_tip);
                        throw new RuntimeException("停止失败：" + record_time_end_tip);
                    } else {
                        Log.i("success", record_time_end_tip);
                        mRecordSeconds = 0;
                    }
                }
            }
        }
        // Every message is reported as handled, whatever its id.
        return true;
    }
}
