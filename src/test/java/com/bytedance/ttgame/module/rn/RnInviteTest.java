/*
 * Robolectric tests for the invitation flow. Login fetches the code pattern and reads a matching
 * code from the clipboard, and Metro mode repeats the clipboard check when an activity comes to
 * the foreground. An invite link keeps its code. The pre-binds send the kept code with the latest
 * role, and getRegexp prefers the in-memory copy over the stored one.
 */
package com.bytedance.ttgame.module.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import sdk.main.PrefStore;
import sdk.main.ServiceProxy;
import sdk.optional.rn.RnConfig;

public class RnInviteTest extends RnTestBase {

    @Test
    public void loginFetchesRegexpAndKeepsClipboardCode() throws Exception {
        start(1, "main");
        // Only the part of the clipboard that matches INV-[A-Z0-9]{6} is kept, without the
        // surrounding text or the "!".
        setClipboard(app, "Join me: INV-7Q2K9X!");
        EventBus.getDefault().post(new LoginEvent());
        List<String> sent = requests();
        // The regexp request carries a non-empty aes_token query parameter and comes before the
        // scenes request.
        assertTrue(sent.get(0).matches("/gsdk/rn/regexp\\?aes_token=.+ "));
        assertTrue(sent.get(1).startsWith("/gsdk/rn/scenes"));
        assertEquals("INV-[A-Z0-9]{6}", RnConfig.getRegexp());
        assertEquals("INV-7Q2K9X", RnConfig.getCachedInvitationCode());
    }

    @Test
    public void clipboardWithoutMatchKeepsEarlierCode() {
        start(1, "main");
        RnConfig.setCachedInvitationCode("INV-OLD111");
        setClipboard(app, "no code here");
        EventBus.getDefault().post(new LoginEvent());
        // Clipboard text with no match leaves the earlier code unchanged.
        assertEquals("INV-OLD111", RnConfig.getCachedInvitationCode());
    }

    @Test
    public void metroModeChecksClipboardWhenAppComesToForeground() {
        start(3, "main");
        EventBus.getDefault().post(new LoginEvent());
        setClipboard(app, "INV-FG0001");
        // Bringing an activity to the foreground triggers the clipboard check in Metro mode.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("INV-FG0001", RnConfig.getCachedInvitationCode());
    }

    @Test
    public void inviteLinkKeepsItsCode() throws Exception {
        start(1, "main");
        ServiceProxy.buildRoute(game, "snssdk1234://bt.InviteBind?code=INV-LINK01").open();
        // InviteRouter finishes right after storing the link's code.
        assertTrue(openStarted().isFinishing());
        assertEquals("INV-LINK01", RnConfig.getCachedInvitationCode());
    }

    @Test
    public void preBindsCarryKeptCodeAndRole() throws Exception {
        start(1, "main");
        service.gameHomeDidLoadWithRoleId(game, new GmUploadInfo("r1", "s1", "Ann"));
        // With no kept code, home load sends no pre-bind.
        assertTrue(requests().isEmpty());
        RnConfig.setCachedInvitationCode("INV-7Q2K9X");
        service.gameHomeDidLoadWithRoleId(game, new GmUploadInfo("r2", "s2", "Bob"));
        List<String> sent = requests();
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).startsWith("/gsdk/rn/invitation/pre_bind "));
        assertTrue(sent.get(1).startsWith("/gsdk/rn/invitation/v2/pre_bind "));
        // Both versions carry the latest role, r2/s2/Bob, not the one from the earlier home load.
        for (String request : sent) {
            assertTrue(request, request.contains("invitation_code=INV-7Q2K9X") && request.contains("role_id=r2")
                    && request.contains("server_id=s2") && request.contains("role_name=Bob"));
        }
    }

    @Test
    public void getRegexpPrefersItsMemoryCopy() {
        RnConfig.saveRegexp("A+");
        PrefStore.putString("regexp_key", "B+", app);
        assertEquals("A+", RnConfig.getRegexp());
        // After an empty save, getRegexp falls back to the stored "B+".
        RnConfig.saveRegexp("");
        PrefStore.putString("regexp_key", "B+", app);
        assertEquals("B+", RnConfig.getRegexp());
    }
}
