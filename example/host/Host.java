package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synerel.record.Record_AppProxy;
import com.synerel.record.ScreenRecordService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import licence.LicenceServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the host app and the system do for the plug-ins, under Robolectric. */
public class Host {
    public static boolean verbose = false;

    /** Starts the app as the host does: the app hook binds the real recording service. */
    public static ScreenRecordService startApp() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenRecordService service = Robolectric.setupService(ScreenRecordService.class);
        Intent intent = new Intent(app, ScreenRecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ScreenRecordService.class), service.onBind(intent));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        new Record_AppProxy().onCreate(app);
        idle(Duration.ZERO);
        return service;
    }

    /** Script options from key, value pairs. */
    public static JSONObject options(Object... pairs) {
        JSONObject options = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) options.put((String) pairs[i], pairs[i + 1]);
        return options;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Hands a module its page instance, as the host does when it creates the module. */
    public static <T extends WXSDKEngine.DestroyableModule> T module(T module, Activity activity) {
        module.mWXSDKInstance = new WXSDKInstance(activity);
        module.mUniSDKInstance = module.mWXSDKInstance;
        return module;
    }

    /** Answers the capture-permission request as the system does when the user allows it. */
    public static int grantCapture(Activity activity, WXSDKEngine.DestroyableModule module) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            return -1;
        }
        say("system: capture permission " + request.requestCode + " allowed");
        module.onActivityResult(request.requestCode, Activity.RESULT_OK, projectionResult());
        return request.requestCode;
    }

    private static Intent projectionResult() {
        Binder binder = new Binder();
        IInterface projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("asBinder")) return binder;
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == long.class) return 0L;
                    return null;
                });
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** Starts the licence server's stand-in and points the JVM's HTTP proxy at it. */
    public static LicenceServer startLicenceServer() throws IOException {
        LicenceServer server = new LicenceServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Lets time pass on the main thread, where the recording clock ticks. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Adds an image to the media store, as the system does after a screenshot. */
    public static void addImage(String path) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(uri, null);
        idle(Duration.ZERO);
    }

    public static void say(String line) {
        if (verbose) {
            System.out.println(line.replace(android.os.Environment.getExternalStorageDirectory().getPath(), "<storage>"));
        }
    }

    /** A script callback: keeps and prints each answer. */
    public static class Answers implements JSCallback {
        public final List<Map<String, Object>> all = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            invokeAndKeepAlive(data);
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized void invokeAndKeepAlive(Object data) {
            say("  -> " + JSON.toJSONString(data));
            all.add((Map<String, Object>) data);
            notifyAll();
        }

        /** Waits up to ten seconds for an answer given from another thread. */
        public synchronized Map<String, Object> await(int count) throws InterruptedException {
            for (int i = 0; i < 100 && all.size() < count; i++) wait(100);
            return last();
        }

        public synchronized Map<String, Object> last() {
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }
    }

    /** The media store: rows kept per table, newest first. */
    public static class MediaProvider extends ContentProvider {
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
            rows.add(0, values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : tables.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
