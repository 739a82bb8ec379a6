/*
 * Robolectric tests for the helpers: error-view sizing and text, monitor logging, JSON and Bundle
 * conversion, the module's response strings, the platform key read, and Unity message dispatch and
 * rctModule parsing.
 */
package com.bytedance.ttgame.module.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.optional.rn.RnErrorView;
import sdk.optional.rn.RnMonitor;
import sdk.optional.rn.RnUtils;
import sdk.optional.rn.UnityMessageHelper;

public class RnHelpersTest extends RnTestBase {

    @Test
    public void errorViewShowsTextAndImageSizedToHalfTheShorterSide() {
        RnErrorView view = new RnErrorView(app);
        // Height 800 and width 600 give a shorter side of 600, so the top drawable is 600 / 2 =
        // 300 wide.
        view.showLoadError(800, 600);
        TextView text = (TextView) view.getChildAt(0);
        assertEquals("load resource error, please try again", text.getText().toString());
        Drawable paper = text.getCompoundDrawables()[1];
        assertEquals(300, paper.getBounds().width());
    }

    @Test
    public void monitorReportsJsErrorsToEachService() {
        RnMonitor.reportRuntimeJsError(7, "boom");
        // One report logs the status and code under ApmMonitor and the message text under
        // MonitorManager.
        assertTrue(ShadowLog.getLogsForTag("ApmMonitor").get(0).msg.startsWith("rn_runtime_js_error {\"status\":1,\"error_code\":7}"));
        assertTrue(ShadowLog.getLogsForTag("MonitorManager").get(0).msg.contains("\"error_msg\":\"boom\""));
    }

    @Test
    public void rnUtilsConvertsAndAnswers() {
        // Numbers become strings, nested objects become JSON text, nulls are dropped, and invalid
        // JSON gives null.
        Bundle bundle = RnUtils.jsonToBundle("{\"a\":1,\"b\":{\"c\":2},\"n\":null}");
        assertEquals("1", bundle.getString("a"));
        assertEquals("{\"c\":2}", bundle.getString("b"));
        assertTrue(!bundle.containsKey("n"));
        assertNull(RnUtils.jsonToBundle("not json"));
        // An empty Bundle serialises to "" rather than "{}".
        assertEquals("", RnUtils.bundleToJson(new Bundle()));
        assertEquals("{\"a\":\"1\"}", RnUtils.bundleToJson(RnUtils.jsonToBundle("{\"a\":1}")));
        assertEquals("{\"code\":-1,\"msg\":\"\",\"data\":{}}", RnUtils.failResponse());
        assertEquals("{\"code\":0,\"msg\":\"success\"}", RnUtils.successWithData(null));
        assertEquals("aw123", RnUtils.readPlatformKey(app));
    }

    @Test
    public void unityMessagesCarryActionAndRctModule() {
        List<UnityMessage> got = new ArrayList<>();
        UnityMessageHelper.setListener(got::add);
        // Passing null leaves the earlier listener in place, so got still receives the message.
        UnityMessageHelper.setListener(null);
        UnityMessageHelper.dispatchMessage(UnityMessageHelper.createMessage("show_icon",
                Collections.singletonMap("k", "v")));
        assertEquals("v", got.get(0).getParams().get("k"));
        // createMessage sets the message text to "".
        assertEquals("", got.get(0).getMessage());
        assertEquals("act1", UnityMessageHelper.parseRctModule("snssdk1://rnpage?x=1&rctModule=act1"));
        // A URL with no rctModule parameter yields "".
        assertEquals("", UnityMessageHelper.parseRctModule("mailto:a@b.c"));
    }
}
