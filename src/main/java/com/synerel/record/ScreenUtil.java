package com.synerel.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏工具：持有已绑定的录屏服务和录屏监听
 */
public class ScreenUtil {
    private static final String record_video_tip = "停止录制";

    private static ScreenRecordService s_ScreenRecordService;
    private static final List<RecordListener> s_RecordListeners = new ArrayList<>();

    public static void setScreenService(ScreenRecordService screenService) {
        s_ScreenRecordService = screenService;
    }

    public static void addRecordListener(RecordListener listener) {
        if (listener != null && !s_RecordListeners.contains(listener)) {
            s_RecordListeners.add(listener);
        }
    }

    private static ScreenRecordService getService() {
        if (s_ScreenRecordService == null) {
            throw new IllegalStateException("录屏服务未启动");
        }
        return s_ScreenRecordService;
    }

    /**
     * 已有录屏授权时直接录制，否则申请录屏授权，结果回到 onActivityResult
     */
    public static void startScreenRecord(Activity activity, int requestCode) {
        ScreenRecordService service = getService();
        if (service.isReady()) {
            service.startRecord();
            return;
        }
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), requestCode);
    }

    /**
     * 把录屏授权结果交给服务并开始录制
     */
    public static void setUpData(int resultCode, Intent resultData) {
        ScreenRecordService service = getService();
        service.setResultData(resultCode, resultData);
        service.startRecord();
    }

    public static void stopScreenRecord() {
        getService().stopRecord(record_video_tip);
    }

    public static String getScreenRecordFilePath() {
        return getService().getRecordFilePath();
    }

    public static void startRecord() {
        for (RecordListener listener : s_RecordListeners) {
            listener.onStartRecord();
        }
    }

    public static void stopRecord(String stopTip) {
        for (RecordListener listener : s_RecordListeners) {
            listener.onStopRecord(stopTip);
        }
    }

    public static void onRecording(String timeTip) {
        for (RecordListener listener : s_RecordListeners) {
            listener.onRecording(timeTip);
        }
    }

    public interface RecordListener {
        void onStartRecord();

        void onStopRecord(String stopTip);

        void onPauseRecord();

        void onResumeRecord();

        void onRecording(String timeTip);
    }
}
