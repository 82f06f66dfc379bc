/*
 * Drives the Record module and the ScreenRecordService that Host.startApp returns. It covers
 * screen recording with its length and size rules, screenshots of the window and of the screen,
 * the screenshot listener, FLAG_SECURE toggling, file helpers and the device id. Host supplies the
 * activity, grants capture requests and advances the clock with idle, so recording timers fire
 * without real waiting. Every answer lands in answers, whose all list counts the calls and whose
 * last() is the newest map. Files live under Robolectric's external storage root.
 */
package com.synerel.record;

import static host.Host.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private ScreenRecordService service;
    private Activity activity;
    private Record record;
    private Host.Answers answers;
    private File root;

    @Before
    public void setUp() {
        service = Host.startApp();
        activity = Host.activity();
        record = Host.module(new Record(), activity);
        answers = new Host.Answers();
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * String.valueOf lets the check pass whether code is stored as a string or a number; this
     * module's text sits under message, not msg.
     */
    private static void assertAnswer(Map<String, Object> answer, String code, String message) {
        assertEquals(code, String.valueOf(answer.get("code")));
        assertEquals(message, answer.get("message"));
    }

    /** Starts a recording with these options, answering the capture request; returns its file. */
    private File startRecording(JSONObject options) throws IOException {
        record.startScreenRecord(options, answers);
        // The capture grant must report 1 for a recording, unlike the REQUEST_MEDIA_PROJECTION
        // that the camera screenshot expects.
        assertEquals(1, Host.grantCapture(activity, record));
        assertAnswer(answers.last(), "0", "开始录制");
        File video = new File(ScreenUtil.getScreenRecordFilePath());
        // The file is created by hand so tests can see whether stop keeps or deletes it.
        video.createNewFile();
        return video;
    }

    @Test
    public void recordingStartsAndStopsWithItsFile() throws IOException {
        File video = startRecording(options("fileName", "clip", "filePath", root + "/videos"));
        // A fileName of clip under a filePath of root/videos becomes root/videos/clip.mp4, with
        // .mp4 added.
        assertEquals(new File(root, "videos/clip.mp4"), video);

        // Five seconds is past the two-second limit, so the file must survive.
        Host.idle(Duration.ofSeconds(5));
        record.stopScreenRecord(answers);

        assertAnswer(answers.last(), "0", "录制成功");
        assertEquals(video.getPath(), answers.last().get("data"));
        assertTrue("a recording over 2 s is kept", video.exists());
    }

    @Test
    public void recordingStopsItselfAtMaxMinute() throws IOException {
        startRecording(options("maxMinute", 1));
        // A maxMinute of 1 means 60 s: after 59 s only the start answer exists, and the 60th
        // second adds the success answer without any stop call.
        Host.idle(Duration.ofSeconds(59));
        assertEquals(1, answers.all.size());

        Host.idle(Duration.ofSeconds(1));
        assertEquals(2, answers.all.size());
        assertAnswer(answers.last(), "0", "录制成功");
    }

    @Test
    public void recordingOfTwoSecondsOrLessIsDeleted() throws IOException {
        File video = startRecording(new JSONObject());
        // Exactly 2 s sits on the boundary and is still deleted.
        Host.idle(Duration.ofSeconds(2));
        record.stopScreenRecord(answers);

        assertAnswer(answers.last(), "0", "录制成功");
        assertFalse(video.exists());
    }

    @Test
    public void pausedTimeIsNotCounted() throws IOException {
        File video = startRecording(new JSONObject());
        Host.idle(Duration.ofSeconds(1));
        // 1 s, then 10 s paused, then 1 s counts as 2 s; if the pause were counted, 12 s would
        // keep the file.
        service.pauseRecord();
        Host.idle(Duration.ofSeconds(10));
        service.resumeRecord();
        Host.idle(Duration.ofSeconds(1));
        record.stopScreenRecord(answers);

        assertFalse("2 s recorded, so the clip is deleted", video.exists());
    }

    @Test
    public void recordingSizeIsRoundedDownToTens() throws IOException {
        // Each side is floored to a multiple of ten, so 1081 gives 1080 and 1111 gives 1110, as
        // read from the MainScreen virtual display.
        startRecording(options("recordWidth", 1081, "recordHeight", 1111));

        Point size = new Point();
        virtualDisplay("MainScreen").getRealSize(size);
        assertEquals(1080, size.x);
        assertEquals(1110, size.y);
    }

    /** A recorder whose stop fails, as a device's does when stopped right after its start. */
    @Implements(MediaRecorder.class)
    public static class FailingStopRecorder extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.stop so that every stop call throws.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = FailingStopRecorder.class)
    public void failedStopStillReleasesTheDisplay() throws IOException {
        startRecording(new JSONObject());
        // Even with stop throwing, stopScreenRecord must release the MainScreen virtual display.
        record.stopScreenRecord(answers);
        assertNull(virtualDisplay("MainScreen"));
    }

    /**
     * Returns the first display whose name matches, or null when none does, which is how the tests
     * detect a released display.
     */
    private Display virtualDisplay(String name) {
        DisplayManager displays = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : displays.getDisplays()) {
            if (name.equals(display.getName())) return display;
        }
        return null;
    }

    @Test
    public void recordingWithoutServiceAnswersError() {
        // With no service set, starting a recording answers code 1.
        ScreenUtil.setScreenService(null);
        record.startScreenRecord(new JSONObject(), answers);
        assertEquals("1", answers.last().get("code"));
    }

    @Test
    public void screenshotSavesWindowAsJpegOrAnswersError() throws IOException {
        String path = root + "/shots/view.jpg";
        // The window is saved as a JPEG at path, and data echoes the path.
        record.screenshot(options("path", path), answers);

        assertAnswer(answers.last(), "0", "截屏成功");
        assertEquals(path, answers.last().get("data"));
        assertTrue(new File(path).length() > 0);

        // A regular file cannot serve as a folder, so this second screenshot fails; the count of 2
        // shows it answered once.
        File notFolder = new File(root, "notes.txt");
        notFolder.createNewFile();
        record.screenshot(options("path", notFolder + "/view.jpg"), answers);
        assertEquals(2, answers.all.size());
        assertEquals("1", answers.last().get("code"));
        // The drawing cache must be switched off again even after a failure.
        assertFalse(activity.getWindow().getDecorView().isDrawingCacheEnabled());
    }

    @Test
    public void screenshotCameraCapturesAfterPermission() {
        record.screenshotCamera(options("path", root + "/full.jpg"), answers);
        // The screen screenshot asks for media projection; once granted, a screen-mirror virtual
        // display appears.
        assertEquals(Record.REQUEST_MEDIA_PROJECTION, Host.grantCapture(activity, record));
        assertNotNull("Shotter mirrors the screen into a virtual display", virtualDisplay("screen-mirror"));
    }

    @Test
    public void screenshotCameraAnswersWhenPermissionCancelled() {
        record.screenshotCamera(options("path", root + "/full.jpg"), answers);
        // Calling onActivityResult directly with RESULT_CANCELED and null data simulates the user
        // refusing capture.
        record.onActivityResult(Record.REQUEST_MEDIA_PROJECTION, Activity.RESULT_CANCELED, null);
        assertEquals("1", answers.last().get("code"));
    }

    @Test
    public void shotListenerReportsOnlyNewShots() {
        record.openScreenShotListener(answers);
        assertAnswer(answers.last(), "0", "开启监听截屏...");

        // A new image under Pictures/Screenshots is reported, with its path as data.
        String shot = root + "/Pictures/Screenshots/Screenshot_1.png";
        Host.addImage(shot);
        assertAnswer(answers.last(), "0", "监听到用户截屏");
        assertEquals(shot, answers.last().get("data"));

        // A camera photo under DCIM is not a screenshot, so the count stays at 2.
        Host.addImage(root + "/DCIM/Camera/IMG_2.jpg");
        assertEquals(2, answers.all.size());

        record.closeScreenShotListener(answers);
        assertAnswer(answers.last(), "0", "禁止监听截屏...");
        // After closing, new screenshots go unreported: the 3 answers are the open, one detection
        // and the close.
        Host.addImage(root + "/Pictures/Screenshots/Screenshot_3.png");
        assertEquals(3, answers.all.size());
    }

    @Test
    public void screenshotsForbiddenAndAllowedThroughFlagSecure() {
        // Forbidding screenshots sets FLAG_SECURE on the window, and allowing them clears it
        // again.
        record.closeScreenShot(answers);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        record.openScreenShot(answers);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertAnswer(answers.last(), "0", "开启截屏成功...");
    }

    @Test
    public void deleteFileRemovesFileOrReportsMissing() throws IOException {
        File file = new File(root, "gone.mp4");
        file.createNewFile();
        record.deleteFile(options("path", file.getPath()), answers);
        assertAnswer(answers.last(), "0", "删除成功");
        assertFalse(file.exists());

        // Deleting the same path a second time finds nothing and answers code 1.
        record.deleteFile(options("path", file.getPath()), answers);
        assertAnswer(answers.last(), "1", "删除失败，未找到文件");
    }

    @Test
    public void getFirstFileFindsOnlyMp4() throws IOException {
        File folder = new File(root, "clips");
        folder.mkdirs();
        new File(folder, "notes.txt").createNewFile();
        // A folder holding only a .txt file yields no result; once a.mp4 appears, data is a File,
        // not a path string.
        record.getFirstFile(options("path", folder.getPath()), answers);
        assertAnswer(answers.last(), "1", "未获取到文件");

        new File(folder, "a.mp4").createNewFile();
        record.getFirstFile(options("path", folder.getPath()), answers);
        assertEquals("0", answers.last().get("code"));
        assertEquals(new File(folder, "a.mp4"), answers.last().get("data"));
    }

    @Test
    public void refreshFolderScansThePath() {
        // refreshFolder takes no callback, so its effect shows only in the paths handed to the
        // media scanner.
        record.refreshFolder(options("path", root.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(root.getPath()));
    }

    @Test
    public void renameFileMovesTheFile() throws IOException {
        File old = new File(root, "old.mp4");
        old.createNewFile();
        // The file moves from oldPath to newPath, leaving nothing at the old path.
        record.renameFile(options("oldPath", old.getPath(), "newPath", root + "/new.mp4"), answers);

        assertAnswer(answers.last(), "0", "修改成功");
        assertFalse(old.exists());
        assertTrue(new File(root, "new.mp4").exists());
    }

    @Test
    public void getDeviceIdAnswersAndroidId() {
        // The Android ID placed in secure settings comes back under deviceId rather than data.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
        record.getDeviceId(answers);
        assertEquals("0123abcd", answers.last().get("deviceId"));
    }
}
