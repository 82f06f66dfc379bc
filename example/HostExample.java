import static host.Host.options;
import static host.Host.say;

import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.c.d.a;
import com.bun.supplier.InnerIdSupplier;
import com.privetro.jy_txrtc.JY_TXRTC;
import com.synerel.record.Record;

import host.Host;

import licence.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * The example start: does the host's part under Robolectric and calls each job as a script would,
 * printing each call and each answer. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bun.miitmdid")
public class HostExample {

    private static Host.Answers call(String what) {
        say("call " + what);
        return new Host.Answers();
    }

    @Test
    public void run() throws IOException, InterruptedException {
        Host.verbose = true;
        File root = Environment.getExternalStorageDirectory();
        say("== host: app created, Record_AppProxy.onCreate binds ScreenRecordService");
        Host.startApp();
        Activity activity = Host.activity();
        Record record = Host.module(new Record(), activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        say("== 1. screen recording");
        for (String name : new String[] {"first", "second"}) {
            JSONObject start = options("filePath", root + "/videos", "fileName", name, "recordWidth", 1081, "mute", true);
            Host.Answers answers = call("startScreenRecord " + start);
            record.startScreenRecord(start, answers);
            Host.grantCapture(activity, record);
            Host.idle(Duration.ofSeconds(5));
            say("call stopScreenRecord after 5 s");
            record.stopScreenRecord(answers);
        }
        JSONObject limited = options("fileName", "limited", "maxMinute", 1);
        record.startScreenRecord(limited, call("startScreenRecord " + limited + ", then 60 s pass"));
        Host.grantCapture(activity, record);
        Host.idle(Duration.ofSeconds(60));
        say("call stopScreenRecord while nothing records (no answer)");
        record.stopScreenRecord(new Host.Answers());

        say("== 2. view screenshot");
        for (String path : new String[] {root + "/shots/view1.jpg", ""}) {
            JSONObject shot = options("path", path);
            record.screenshot(shot, call("screenshot " + shot));
        }

        say("== 3. full-screen screenshot (Robolectric renders no frame into the virtual display)");
        JSONObject camera = options("path", root + "/shots/full.jpg");
        record.screenshotCamera(camera, call("screenshotCamera " + camera));
        say("system: request code " + Host.grantCapture(activity, record) + ", virtual display created");

        say("== 4. screenshot detection");
        Host.Answers shots = call("openScreenShotListener");
        record.openScreenShotListener(shots);
        for (String path : new String[] {root + "/Pictures/Screenshots/Screenshot_1.png", root + "/DCIM/Screenshots/Screenshot_2.jpg",
                root + "/DCIM/Camera/IMG_3.jpg"}) {
            say("system: image added to the media store " + path);
            Host.addImage(path);
        }
        record.closeScreenShotListener(call("closeScreenShotListener"));

        say("== 5. allow / forbid screenshots");
        record.closeScreenShot(call("closeScreenShot"));
        say("  FLAG_SECURE set: " + secure(activity));
        record.openScreenShot(call("openScreenShot"));
        say("  FLAG_SECURE set: " + secure(activity));

        say("== 6-9. files");
        File folder = new File(root, "files");
        folder.mkdirs();
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4", "d.mp4", "notes.txt"}) {
            new File(folder, name).createNewFile();
        }
        for (String name : new String[] {"a.mp4", "b.mp4", "missing.mp4"}) {
            JSONObject delete = options("path", new File(folder, name).getPath());
            record.deleteFile(delete, call("deleteFile " + delete));
        }
        File clips = new File(root, "clips");
        File empty = new File(root, "empty");
        clips.mkdirs();
        empty.mkdirs();
        new File(clips, "x.mp4").createNewFile();
        new File(empty, "readme.txt").createNewFile();
        for (File dir : new File[] {folder, clips, empty}) {
            JSONObject first = options("path", dir.getPath());
            record.getFirstFile(first, call("getFirstFile " + first));
        }
        for (String path : new String[] {folder.getPath(), root + "/videos"}) {
            JSONObject refresh = options("path", path);
            say("call refreshFolder " + refresh);
            record.refreshFolder(refresh);
        }
        for (String[] names : new String[][] {{"c.mp4", "c2.mp4"}, {"notes.txt", "notes2.txt"}, {"d.mp4", ""}}) {
            JSONObject rename = options("oldPath", new File(folder, names[0]).getPath(),
                    "newPath", names[1].isEmpty() ? "" : new File(folder, names[1]).getPath());
            record.renameFile(rename, call("renameFile " + rename + (names[1].isEmpty() ? " (no answer: newPath empty)" : "")));
        }
        String[] left = folder.list();
        java.util.Arrays.sort(left);
        say("  folder now holds " + java.util.Arrays.toString(left));

        say("== 10. device id");
        record.getDeviceId(call("getDeviceId"));
        record.getDeviceId(call("getDeviceId"));

        say("== 11-13. JY_TXRTC, with the licence server's stand-in (it always refuses)");
        LicenceServer licence = Host.startLicenceServer();
        JY_TXRTC rtc = Host.module(new JY_TXRTC(), activity);
        for (String user : new String[] {"user-1", "user-2"}) {
            JSONObject init = options("userid", user);
            Host.Answers answers = call("initPlugin " + init + ", waiting for its answer");
            rtc.initPlugin(init, answers);
            answers.await(1);
        }
        rtc.initPlugin(new JSONObject(), call("initPlugin {} (no userid)"));
        rtc.registerFunc(call("registerFunc"));
        JSONObject room = options("appId", "1400000000", "roomId", "1234", "userId", "user-1", "userSig", "sig", "appScene", "0");
        rtc.jy_enterRoom(room, call("jy_enterRoom " + room));
        rtc.jy_switchCamera(options("frontCamera", "1"), call("jy_switchCamera {\"frontCamera\":\"1\"}"));
        rtc.jy_muteLocalAudio(options("muteLocal", "1"), call("jy_muteLocalAudio {\"muteLocal\":\"1\"}"));
        JSONObject encoder = options("videoResolution", "108", "videoBitrate", "900", "videoFps", "15");
        rtc.jy_setVideoEncoderParam(encoder, call("jy_setVideoEncoderParam " + encoder));
        licence.stop();

        say("== 14. device-identifier supplier (Robolectric stands in for the vendor's native library)");
        InnerIdSupplier supplier = new a(activity.getApplicationContext());
        say("call isSupported -> " + supplier.isSupported());
        say("call getOAID -> " + supplier.getOAID());
        say("call getVAID -> " + supplier.getVAID());
        say("call getAAID -> " + supplier.getAAID());
        say("call getUDID -> " + supplier.getUDID());
        say("call shutDown");
        supplier.shutDown();
    }

    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
