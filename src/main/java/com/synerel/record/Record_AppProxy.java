/*
 * Runs at application start through the AppHookProxy hook. It binds ScreenRecordService with
 * BIND_AUTO_CREATE, passes the bound service to ScreenUtil when the service connects, and
 * registers the singleton Record's listener with ScreenUtil so recorder events reach JavaScript.
 */
package com.synerel.record;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import io.dcloud.weex.AppHookProxy;

public class Record_AppProxy implements AppHookProxy {
    private ServiceConnection mServiceConnection;

    @Override
    public void onCreate(Application application){
        startScreenRecordService(application);
    }

    /**
     * 开启录制服务
     * @param application
     */
    private void startScreenRecordService(Application application){

        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {

                // The binder is cast to ScreenRecordService.RecordBinder, so this connection works
                // only for that service.
                ScreenUtil.setScreenService(((ScreenRecordService.RecordBinder) iBinder).getRecordService());
            }
        };
        Intent intent = new Intent(application.getApplicationContext(), ScreenRecordService.class);
        application.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        Log.i("init","初始化");
        // Registered right away, without waiting for the connection, on the same singleton whose
        // recordJsCallback the module fills in.
        ScreenUtil.addRecordListener(Record.getInstance().getRecordListener());
    }
}
