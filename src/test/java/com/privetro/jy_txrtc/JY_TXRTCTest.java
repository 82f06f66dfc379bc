/*
 * Runs the module against a local licence server that is started before each test and stopped
 * after it. Each test drives one module method with a Host.Answers collector and checks the code
 * and message of the maps it is answered with.
 */
package com.privetro.jy_txrtc;

import static host.Host.options;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import host.Host;

import licence.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JY_TXRTCTest {
    private LicenceServer licence;
    private JY_TXRTC rtc;
    private final Host.Answers answers = new Host.Answers();

    @Before
    public void setUp() throws IOException {
        // The server binds a free loopback port, so each test's fresh server is stopped in
        // tearDown to release it.
        licence = Host.startLicenceServer();
        rtc = Host.module(new JY_TXRTC(), Host.activity());
    }

    @After
    public void tearDown() {
        licence.stop();
    }

    @Test
    public void initPluginRefusedKeepsCallsBehindTheCheck() throws InterruptedException {
        rtc.initPlugin(options("userid", "user-1"), answers);

        Map<String, Object> answer = answers.await(1);
        // The outer code 1 carries the refusal, while data holds the licence server's code 0,
        // which the module does not count as a yes.
        assertEquals("1", answer.get("code"));
        assertEquals("0", ((Map<?, ?>) answer.get("data")).get("code"));

        // After the refusal, later calls still answer with the not-initialized message.
        rtc.jy_switchCamera(options("frontCamera", "1"), answers);
        assertEquals("SDK尚未初始化", answers.last().get("msg"));
    }

    @Test
    public void initPluginWithoutUseridAnswersMissingParameter() {
        // An empty object lacks userid, so the answer is already there and last() needs no await.
        rtc.initPlugin(new JSONObject(), answers);
        assertEquals("1", answers.last().get("code"));
        assertEquals("缺少userid参数，请仔细核对", answers.last().get("msg"));
    }

    @Test
    public void registerFuncAnswersRegistered() {
        rtc.registerFunc(answers);
        assertEquals("0", answers.last().get("code"));
        assertEquals("方法注册成功", answers.last().get("msg"));
    }
}
