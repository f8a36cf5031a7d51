package com.jalrera.p2b.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrera.p2b.account.UserSession;
import com.jalrera.p2b.user.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The reply envelope rules every screen applies through AppUtils (api.md 1-2). */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private Activity activity;

    @Before
    public void logIn() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.token = "abc";
        UserPreferences.getInstance(activity).setLoginUserToken("abc");
    }

    private String storedToken() {
        return UserPreferences.getInstance(activity).getLoginUserToken();
    }

    @Test
    public void code1IsSuccessAndKeepsTheSession() {
        assertTrue(AppUtils.handleApiResponse(activity, "{\"code\":1,\"msg\":\"成功\",\"data\":{}}"));
        assertTrue(AppUtils.isLoggedIn());
        assertEquals("abc", storedToken());
    }

    @Test
    public void code2ClearsTheTokenAndOpensLogin() {
        assertFalse(AppUtils.handleApiResponse(activity, "{\"code\":2,\"msg\":\"登录已过期\",\"data\":{}}"));
        assertFalse(AppUtils.isLoggedIn());
        assertEquals("", storedToken());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notLoggedInMessageClearsTheToken() {
        assertFalse(AppUtils.handleApiResponseQuiet(activity, "{\"code\":0,\"msg\":\"您还没有登录\",\"data\":{}}"));
        assertFalse(AppUtils.isLoggedIn());
        assertEquals("", storedToken());
    }

    @Test
    public void otherFailuresKeepTheSession() {
        assertFalse(AppUtils.handleApiResponseQuiet(activity, "{\"code\":0,\"msg\":\"余额不足\",\"data\":{}}"));
        assertFalse(AppUtils.handleApiResponseQuiet(activity, "{\"msg\":\"no code\"}"));
        assertTrue(AppUtils.isLoggedIn());
        assertEquals("abc", storedToken());
    }
}
