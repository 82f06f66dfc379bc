/*
 * Exposes Tencent TRTC real-time audio and video calls to Weex/uni-app JavaScript as module
 * methods. initPlugin must run first: it sends the userid, the app package name and the platform
 * to a remote check endpoint. Only a server code of 1 sets isInit and attaches a
 * TRTCCloudListener, which forwards room and user events to the initPlugin callback. Every jy_
 * method checks isInit and answers code "1" while it is false; otherwise it turns string options
 * into TRTC parameters and calls the shared TRTCCloud instance, with no reply on success. destroy
 * detaches the listener.
 */
package com.privetro.jy_txrtc;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JY_TXRTC extends WXSDKEngine.DestroyableModule {

    /**
     * Tag used by every Log.d call in this module.
     */
    private static String TAG = "JY_TXRTCProxy";

    /**
     * Holds the callback from the latest initPlugin call. The TRTC listener sends every room and
     * user event through it, so JavaScript gets the init result and later events on one callback,
     * told apart by the fun field.
     */
    private JSCallback resultCallBack;

    // 判断是否初始化成功
    private Boolean isInit = false;

    /**
     * Runs off the UI thread, and the check itself runs on a further thread, so this method
     * returns before any result. The callback can fire several times: first the init result, then
     * events.
     */
    @JSMethod(uiThread = false)
    public void initPlugin(final JSONObject options, final JSCallback callback) {

        // 定义结果回调函数
        this.resultCallBack = callback;

        Log.d(TAG, "调用了方法:" + "initPlugin");

        // 判断传递过来的 options 参数是否包含有 userid 字段
        if (!options.containsKey("userid")) {
            // A missing userid fails at once through the one-shot invoke, and no request is made;
            // resultCallBack has already been replaced by this callback.
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "缺少userid参数，请仔细核对");
            callback.invoke(returnDataJson);
            return;
        }

        // 获取当前项目的包名
        final String packageName = this.mUniSDKInstance.getContext().getPackageName();

        // 取出userid字段的内容值
        final String userid = (String)options.get("userid");
        // These strings are only logged; the request URL is built again inline below, with userid,
        // package and system as query parameters.
        final String log = packageName+"android"+userid+"http://key.plugin-auth.example/check.php?";
        Log.d(TAG, log);

        final String log1 = "http://key.plugin-auth.example/check.php?userid=" +  userid + "&package=" + packageName + "&system=android";
        Log.d(TAG, log1);


        // 开启一个线程异步请求接口
        new Thread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "Thread run");

                try {
                    // A new client is built for each call, and the request has no body, so the
                    // check is a plain GET keyed by userid and package name.
                    OkHttpClient httpClient = new OkHttpClient();
                    final Request request = new Request.Builder().url("http://key.plugin-auth.example/check.php?userid=" +  userid + "&package=" + packageName + "&system=android").build();

                    Response httpResponse = httpClient.newCall(request).execute();

                    // The asynchronous call decides the result. Its callbacks run later on
                    // OkHttp's dispatcher thread after run has returned, so the catch at the end
                    // of run does not cover them.
                    httpClient.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {

                            // Network failure: isInit is cleared and code "1" is reported with
                            // invokeAndKeepAlive, so the callback stays usable.
                            Log.d(TAG, "失败了 = "+e.toString());

                            // 失败
                            isInit = false;
                            JSONObject returnDataJson = new JSONObject();
                            returnDataJson.put("code", "1");
                            returnDataJson.put("msg", "服务器请求失败");
                            callback.invokeAndKeepAlive(returnDataJson);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            Log.d(TAG, "成功了 = "+response.body());

                            // The body must be JSON with a code field. It is read once with
                            // string(), because an OkHttp response body can only be consumed one
                            // time.
                            JSONObject postJson = JSON.parseObject(response.body().string());
                            Log.d(TAG, postJson.getString("code"));

                            // Only a code that parses to 1 passes, so "1" or "01" succeed and "2"
                            // goes to the else branch. A non-numeric code throws
                            // NumberFormatException here, outside any catch in this file.
                            if (Integer.parseInt(postJson.getString("code")) == 1) {

                                // 成功
                                isInit = true;

                                // Server code 1 is reported to JavaScript as code "0", the
                                // plugin's success value; every failure path reports "1".
                                JSONObject returnDataJson = new JSONObject();
                                returnDataJson.put("code", "0");
                                returnDataJson.put("msg", "初始化成功");
                                // The success result goes out before the listener is attached, so
                                // events raised before setListener are not forwarded. Each
                                // successful initPlugin installs a new listener on the shared
                                // TRTCCloud instance.
                                callback.invokeAndKeepAlive(returnDataJson);

                                // 开始监听
                                TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).setListener(new TRTCCloudListener() {
                                    // 错误回调
                                    @Override
                                    public void onError(int errCode, String errMsg, Bundle extInfo) {
                                        // Every forwarded event checks resultCallBack for null and
                                        // sends code, msg and fun with invokeAndKeepAlive. Code
                                        // 400 marks an SDK error; its data holds errCode as a
                                        // number, errMsg, and extInfo as text.
                                        super.onError(errCode, errMsg, extInfo);

                                        Log.d(TAG, "onError = " + errCode + ", msg = " + errMsg);
                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "400");
                                            tempDataJson.put("msg", "发生错误");
                                            tempDataJson.put("fun", "onError");

                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("code", errCode);
                                            dataJson.put("errmsg", errMsg);
                                            dataJson.put("extInfo", extInfo.toString());

                                            tempDataJson.put("data", dataJson);
                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }

                                    // 进入房间回调
                                    @Override
                                    public void onEnterRoom(long result) {
                                        // Code 100; the SDK's result value is passed through
                                        // unchanged as data.result.
                                        super.onEnterRoom(result);

                                        Log.d(TAG, "onEnterRoom = " + result);

                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "100");
                                            tempDataJson.put("msg", "进入房间回调");
                                            tempDataJson.put("fun", "onEnterRoom");

                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("result", result);

                                            tempDataJson.put("data", dataJson);
                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }

                                    // 离开房间回调
                                    @Override
                                    public void onExitRoom(int reason) {
                                        // Code 110; the exit reason is stored as data.result, not
                                        // as data.reason as in onRemoteUserLeaveRoom.
                                        super.onExitRoom(reason);

                                        Log.d(TAG, "onExitRoom = " + reason);

                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "110");
                                            tempDataJson.put("msg", "离开房间回调");
                                            tempDataJson.put("fun", "onExitRoom");

                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("result", reason);

                                            tempDataJson.put("data", dataJson);
                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }

                                    // 远端用户视频可用状态变化
                                    @Override
                                    public void onUserVideoAvailable(String userId, boolean available) {
                                        // Code 200. Unlike most events, userId and available sit
                                        // at the top level with no data object, and available is
                                        // the string "1" or "0".
                                        super.onUserVideoAvailable(userId, available);

                                        Log.d(TAG, "onUserVideoAvailable = " + userId + ", ava = " + available);

                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "200");
                                            tempDataJson.put("msg", "有用户视频链接");
                                            tempDataJson.put("fun", "onUserVideoAvailable");
                                            tempDataJson.put("userId", userId);
                                            tempDataJson.put("available", available?"1":"0");

                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }

                                    // 远端用户音频可用状态变化
                                    @Override
                                    public void onUserAudioAvailable(String userId, boolean available) {
                                        // Code 300, with the same flat layout as the video event.
                                        super.onUserAudioAvailable(userId, available);

                                        Log.d(TAG, "onUserAudioAvailable = " + userId + ", ava = " + available);

                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "300");
                                            tempDataJson.put("msg", "有用户音频链接");
                                            tempDataJson.put("fun", "onUserAudioAvailable");
                                            tempDataJson.put("userId", userId);
                                            tempDataJson.put("available", available?"1":"0");

                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }

                                    // 远端用户进入房间
                                    @Override
                                    public void onRemoteUserEnterRoom(String userId) {
                                        // Code 500, with the entering user in data.userId.
                                        super.onRemoteUserEnterRoom(userId);

                                        Log.d(TAG, "onRemoteUserEnterRoom = " + userId);

                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "500");
                                            tempDataJson.put("msg", "成员进入房间回调");
                                            tempDataJson.put("fun", "onRemoteUserEnterRoom");

                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("userId", userId);

                                            tempDataJson.put("data", dataJson);
                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }

                                    // 远端用户离开房间
                                    @Override
                                    public void onRemoteUserLeaveRoom(String userId, int reason) {
                                        // Code 510, with data.userId and data.reason.
                                        super.onRemoteUserLeaveRoom(userId, reason);

                                        Log.d(TAG, "onRemoteUserLeaveRoom = " + userId + ", ava = " + reason);

                                        if (resultCallBack != null) {
                                            JSONObject tempDataJson = new JSONObject();
                                            tempDataJson.put("code", "510");
                                            tempDataJson.put("msg", "成员离开房间回调");
                                            tempDataJson.put("fun", "onRemoteUserLeaveRoom");

                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("userId", userId);
                                            dataJson.put("reason", reason);

                                            tempDataJson.put("data", dataJson);
                                            resultCallBack.invokeAndKeepAlive(tempDataJson);
                                        }
                                    }
                                });
                            } else {

                                // 失败 如果请求成功，但是检验未通过的话，将直接抛出失败回调
                                isInit = false;
                                // Reached when the check answers with any other number. Code "1"
                                // is returned and the server's code is echoed, so server code "3"
                                // gives data {code: "3"}. isInit is cleared, so a failed re-run
                                // blocks the jy_ methods even after an earlier success, while the
                                // earlier listener stays attached.
                                JSONObject returnDataJson = new JSONObject();
                                returnDataJson.put("code", "1");
                                returnDataJson.put("msg", "服务器请求成功，失败");

                                JSONObject tempDataJson = new JSONObject();
                                tempDataJson.put("code", postJson.getString("code"));

                                returnDataJson.put("data", tempDataJson);
                                callback.invokeAndKeepAlive(returnDataJson);
                            }

                        }

                    });

                } catch (Exception e) {
                    // Catches failures raised on this thread while building or running the
                    // blocking call, such as an IOException when the server is unreachable. In
                    // that case the request is never enqueued, and this branch reports the failure
                    // like onFailure.
                    Log.d(TAG, "失败了 = "+e.toString());

                    isInit = false;

                    // 失败
                    JSONObject returnDataJson = new JSONObject();
                    returnDataJson.put("code", "1");
                    returnDataJson.put("msg", "服务器请求失败");
                    callback.invokeAndKeepAlive(returnDataJson);
                }
            }
        }).start();
    }

    /**
     * Touches no state and needs no init; it only answers code "0" once, through the one-shot
     * invoke.
     */
    @JSMethod(uiThread = false)
    public void registerFunc(final JSCallback callback) {

        Log.d(TAG, "注册成功 - 1");

        Log.d(TAG, "注册成功 - 2");

        JSONObject returnDataJson = new JSONObject();
        returnDataJson.put("code", "0");
        returnDataJson.put("msg", "方法注册成功");
        callback.invoke(returnDataJson);

    }

    /**
     * Reads appId, userId, userSig and appScene, plus either strRoomId or roomId; role is
     * optional. Numeric fields arrive as strings and go through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException before enterRoom is called.
     */
    @JSMethod(uiThread = false)
    public void jy_enterRoom(final JSONObject options, final JSCallback callback) {

        // As in jy_exitRoom, the not-initialised reply here uses invokeAndKeepAlive, while the
        // other jy_ methods use the one-shot invoke.
        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invokeAndKeepAlive(returnDataJson);
            return;
        }

        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();

        // 腾讯云 SDKAppID
        params.sdkAppId = Integer.parseInt(options.getString("appId"));

        // The mere presence of the strRoomId key selects it; roomId is read only when that key is
        // absent.
        if (options.containsKey("strRoomId")) {
            // 房间号（字符串类型房间号，跟RoomId互斥，只能选择一个）
            params.strRoomId = options.getString("strRoomId");
        } else {
            // 房间号
            params.roomId = Integer.parseInt(options.getString("roomId"));
        }

        params.userId = options.getString("userId");
        params.userSig = options.getString("userSig");

        // Without a role key, the TRTCParams default role stays in place.
        if (options.containsKey("role")) {
            params.role = Integer.parseInt(options.getString("role"));
        }

        // 应用场景
        String appScene = options.getString("appScene");
        // appScene is parsed at the call. The outcome of entering arrives later as onEnterRoom or
        // onError on the init callback, not on this method's callback.
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).enterRoom(params, Integer.parseInt(appScene));
    }

    @JSMethod(uiThread = false)
    public void jy_exitRoom(JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invokeAndKeepAlive(returnDataJson);
            return;
        }

        // Leaving is confirmed later through onExitRoom on the init callback.
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).exitRoom();
    }

    /**
     * beautyStyle is parsed as an int and passed to the beauty manager unchanged; the callback is
     * used only for the not-initialised reply.
     */
    @JSMethod(uiThread = false)
    public void jy_setBeautyStyle(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String beautyStyle = options.getString("beautyStyle");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).getBeautyManager().setBeautyStyle(Integer.parseInt(beautyStyle));
    }

    /**
     * beautyLevel is parsed as a float, so "5" and "4.5" both work; no range check is made here.
     */
    @JSMethod(uiThread = false)
    public void jy_setBeautyLevel(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String beautyLevel = options.getString("beautyLevel");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).getBeautyManager().setBeautyLevel(Float.parseFloat(beautyLevel));
    }

    /**
     * Works like the beauty level: whitenessLevel is parsed as a float and passed on without a
     * range check.
     */
    @JSMethod(uiThread = false)
    public void jy_setWhitenessLevel(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String whitenessLevel = options.getString("whitenessLevel");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).getBeautyManager().setWhitenessLevel(Float.parseFloat(whitenessLevel));
    }

    /**
     * mute is compared with "1" exactly. "1" mutes userId's audio, and any other string, such as
     * "0" or "true", unmutes it.
     */
    @JSMethod(uiThread = false)
    public void jy_muteRemoteAudio(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String userId = options.getString("userId");
        String mute = options.getString("mute");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).muteRemoteAudio(userId, mute.equals("1"));
    }

    /**
     * Only userId is read from options; it names the remote user whose view stops rendering.
     */
    @JSMethod(uiThread = false)
    public void jy_stopRemoteView(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String userId = options.getString("userId");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).stopRemoteView(userId, 0);
    }

    /**
     * Takes no options and stops every remote view in one call.
     */
    @JSMethod(uiThread = false)
    public void jy_stopAllRemoteView(JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).stopAllRemoteView();
    }

    /**
     * Follows the same "1" rule as jy_muteRemoteAudio, applied to all remote users at once.
     */
    @JSMethod(uiThread = false)
    public void jy_muteAllRemoteAudio(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String mute = options.getString("mute");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).muteAllRemoteAudio(mute.equals("1"));
    }

    /**
     * Video counterpart of jy_muteRemoteAudio, with the same exact "1" rule.
     */
    @JSMethod(uiThread = false)
    public void jy_muteRemoteVideoStream(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String userId = options.getString("userId");
        String mute = options.getString("mute");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).muteRemoteVideoStream(userId, mute.equals("1"));
    }

    /**
     * Follows the same "1" rule, applied to the video streams of all remote users.
     */
    @JSMethod(uiThread = false)
    public void jy_muteAllRemoteVideoStreams(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String mute = options.getString("mute");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).muteAllRemoteVideoStreams(mute.equals("1"));
    }

    /**
     * quality is parsed as an int and passed to startLocalAudio unchanged; a non-numeric value
     * throws before capture starts.
     */
    @JSMethod(uiThread = false)
    public void jy_startLocalAudio(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        String quality = options.getString("quality");
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).startLocalAudio(Integer.parseInt(quality));
    }

    /**
     * Stops local audio capture on the shared instance; only the init check can produce a reply.
     */
    @JSMethod(uiThread = false)
    public void jy_stopLocalAudio(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).stopLocalAudio();
    }

    /**
     * Starts from a fresh TRTCRenderParams, so any of fileMode, mirrorType or rotation left out is
     * sent with its default rather than the value set by an earlier call.
     */
    @JSMethod(uiThread = false)
    public void jy_setLocalRenderParams(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();

        // The option is read under the key fileMode and written to the fillMode field.
        if (options.containsKey("fileMode")) {
            String fileMode = options.getString("fileMode");
            trtcRenderParams.fillMode = Integer.parseInt(fileMode);
        }

        if (options.containsKey("mirrorType")) {
            String mirrorType = options.getString("mirrorType");
            trtcRenderParams.mirrorType = Integer.parseInt(mirrorType);
        }

        if (options.containsKey("rotation")) {
            String rotation = options.getString("rotation");
            trtcRenderParams.rotation = Integer.parseInt(rotation);
        }

        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).setLocalRenderParams(trtcRenderParams);
    }

    /**
     * Builds a fresh TRTCVideoEncParam. enableAdjustRes is optional and true only for "1", while
     * videoResolution, videoBitrate and videoFps are parsed unconditionally, so a non-numeric one
     * throws before the encoder is changed.
     */
    @JSMethod(uiThread = false)
    public void jy_setVideoEncoderParam(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        TRTCCloudDef.TRTCVideoEncParam trtcVideoEncParam = new TRTCCloudDef.TRTCVideoEncParam();

        if (options.containsKey("enableAdjustRes")) {
            String enableAdjustRes = options.getString("enableAdjustRes");
            trtcVideoEncParam.enableAdjustRes = enableAdjustRes.equals("1");
        }

        String videoResolution = options.getString("videoResolution");
        trtcVideoEncParam.videoResolution = Integer.parseInt(videoResolution);

        String videoBitrate = options.getString("videoBitrate");
        trtcVideoEncParam.videoBitrate = Integer.parseInt(videoBitrate);

        String videoFps = options.getString("videoFps");
        trtcVideoEncParam.videoFps = Integer.parseInt(videoFps);

        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).setVideoEncoderParam(trtcVideoEncParam);
    }

    @JSMethod(uiThread = false)
    public void jy_switchCamera(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        // Unlike the setters above, a missing key is answered with code "1" through invoke,
        // instead of reaching equals.
        if (!options.containsKey("frontCamera")) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "缺少关键字段，请重试");
            callback.invoke(returnDataJson);
            return;
        }

        // 获取参数 frontCamera 字段的内容
        String frontCamera = options.getString("frontCamera");

        // frontCamera "1" selects the front camera, and any other value selects the other camera.
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).getDeviceManager().switchCamera(frontCamera.equals("1"));
    }

    @JSMethod(uiThread = false)
    public void jy_switchAudioRoute(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        if (!options.containsKey("videoRoute")) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "缺少关键字段，请重试");
            callback.invoke(returnDataJson);
            return;
        }

        // 获取参数 videoRoute 字段的内容
        String videoRoute = options.getString("videoRoute");
        // Read from the videoRoute key: "1" routes audio to the earpiece, and any other value
        // routes it to the speakerphone.
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).getDeviceManager().setAudioRoute(videoRoute.equals("1") ? TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece : TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
    }

    @JSMethod(uiThread = false)
    public void jy_muteLocalAudio(final JSONObject options, JSCallback callback) {

        if (!this.isInit) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "SDK尚未初始化");
            callback.invoke(returnDataJson);
            return;
        }

        // A missing muteLocal key is rejected with code "1" before the SDK is called.
        if (!options.containsKey("muteLocal")) {
            JSONObject returnDataJson = new JSONObject();
            returnDataJson.put("code", "1");
            returnDataJson.put("msg", "缺少关键字段，请重试");
            callback.invoke(returnDataJson);
            return;
        }

        // 获取参数 muteLocal 字段的内容
        String muteLocal = options.getString("muteLocal");
        // muteLocal "1" mutes the local audio stream, and any other value unmutes it.
        TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).muteLocalAudio(muteLocal.equals("1"));
    }

    /**
     * Runs when the module is destroyed. If init succeeded, it removes the listener so that no
     * further events reach the stored callback, but it neither exits the room nor clears isInit.
     */
    @Override
    public void destroy() {
        if (isInit) {
            TRTCCloud.sharedInstance(mUniSDKInstance.getContext()).setListener(null);
        }
    }

}
