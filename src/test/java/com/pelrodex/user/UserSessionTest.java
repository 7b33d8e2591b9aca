/*
 * Robolectric tests of UserManager's session, each starting signed out. A sign-in is mirrored into
 * AccountManager and saved as JSON under "user_save_info" in GameDataStore. A later update without
 * a token keeps the session's token, and init() restores a session from the saved JSON. logout()
 * clears the mirror and the stored copy. A blank user id or blank token does not count as a
 * session. The user component, once registered by class name, serves a new MineFragment on each
 * call and the current user.
 */
package com.pelrodex.user;

import android.support.v4.app.Fragment;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.AccountManager;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.main.ui.MineFragment;
import com.pelrodex.user.session.UserManager;

import app.ucm.config.GameDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Session: the signed-in user kept as JSON and copied into AccountManager, and the user
 * component serving the Mine fragment and the user by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserSessionTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.server();
        UserManager.getInstance().logout();
    }

    @Test
    public void sessionIsStoredRestoredAndMirrored() throws Exception {
        UserBean user = UserTestSupport.signIn();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("10001", AccountManager.getInstance().getUserId());
        assertEquals(user.getToken(), AccountManager.getInstance().getToken());
        // The saved JSON must carry the user id 10001.
        assertTrue(GameDataStore.getString("user_save_info").contains("\"user_id\":\"10001\""));

        // A profile reload carries no token: the session's token is kept.
        UserBean reloaded = new UserBean();
        reloaded.setUser_id("10001");
        reloaded.setNickname("改了名字");
        UserManager.getInstance().updateUser(reloaded);
        // The token from the sign-in survives an update whose bean has no token, while the new
        // nickname still reaches AccountManager.
        assertEquals(user.getToken(), UserManager.getInstance().getUser().getToken());
        assertEquals("改了名字", AccountManager.getInstance().getNickname());

        // The next start reads the stored copy back.
        UserManager.getInstance().logout();
        // Writing the JSON directly reproduces what an earlier run leaves behind, so init() can be
        // checked on its own.
        GameDataStore.putString("user_save_info", "{\"user_id\":\"10001\",\"token\":\"t1\",\"nickname\":\"小明\",\"is_vip\":\"1\"}");
        UserManager.getInstance().init();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("t1", AccountManager.getInstance().getToken());
        // The string "1" in is_vip reads as a VIP account.
        assertTrue(AccountManager.getInstance().isVip());

        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLogin());
        // After logout the user id reads as an empty string, and the stored copy is removed
        // entirely rather than emptied.
        assertEquals("", AccountManager.getInstance().getUserId());
        assertNull(GameDataStore.getString("user_save_info"));
    }

    @Test
    public void aBlankTokenOrIdIsNoSession() {
        UserBean user = new UserBean();
        user.setUser_id("10001");
        // A token of spaces counts as blank, so this update does not sign the user in.
        user.setToken("   ");
        UserManager.getInstance().updateUser(user);
        assertFalse(UserManager.getInstance().isLogin());
        user.setToken("t");
        // The same bean is reused with a valid token but a blank id, which is also no session.
        user.setUser_id(" ");
        UserManager.getInstance().updateUser(user);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void componentServesTheMineFragmentAndTheUserByName() throws Exception {
        // The component is registered by its class name, and its service is then looked up by the
        // interface's simple name.
        RouterRegister.getInstance().registerComponent("com.pelrodex.user.component.UserComponent");
        IUserService service = (IUserService) RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
        Fragment first = service.getMineFragment();
        assertTrue(first instanceof MineFragment);
        // Each call must return a new fragment instance.
        assertTrue(first != service.getMineFragment());
        UserTestSupport.signIn();
        assertEquals("部落小明", service.getUserInfo().getNickname());
    }
}
