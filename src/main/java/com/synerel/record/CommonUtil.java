package com.synerel.record;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 录屏参数：由 Record 设置，录屏服务读取；0 表示使用默认值
 */
public class CommonUtil {
    private static int displayWidth;
    private static int displayHeight;
    private static int screenDpi;

    private static int screenWidth;
    private static int screenHeight;
    private static int bitRate;
    private static int frameRate;
    private static int audioSamplingRate;
    private static int audioBitRate;
    private static int maxMinute;
    private static String filePath = "";
    private static String fileName = "";
    private static boolean mute;

    /**
     * 读取屏幕的宽、高和密度
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        screenDpi = metrics.densityDpi;
    }

    public static int getScreenDpi() {
        return screenDpi;
    }

    public static int getScreenWidth() {
        return screenWidth == 0 ? displayWidth : screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        CommonUtil.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight == 0 ? displayHeight : screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        CommonUtil.screenHeight = screenHeight;
    }

    public static int getBitRate() {
        return bitRate;
    }

    public static void setBitRate(int bitRate) {
        CommonUtil.bitRate = bitRate;
    }

    public static int getFrameRate() {
        return frameRate;
    }

    public static void setFrameRate(int frameRate) {
        CommonUtil.frameRate = frameRate;
    }

    public static int getAudioSamplingRate() {
        return audioSamplingRate;
    }

    public static void setAudioSamplingRate(int audioSamplingRate) {
        CommonUtil.audioSamplingRate = audioSamplingRate;
    }

    public static int getAudioBitRate() {
        return audioBitRate;
    }

    public static void setAudioBitRate(int audioBitRate) {
        CommonUtil.audioBitRate = audioBitRate;
    }

    public static int getMaxMinute() {
        return maxMinute;
    }

    public static void setMaxMinute(int maxMinute) {
        CommonUtil.maxMinute = maxMinute;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String filePath) {
        CommonUtil.filePath = filePath;
    }

    public static String getFileName() {
        return fileName;
    }

    public static void setFileName(String fileName) {
        CommonUtil.fileName = fileName;
    }

    public static boolean getMute() {
        return mute;
    }

    public static void setMute(boolean mute) {
        CommonUtil.mute = mute;
    }
}
