package com.bytedance.ttgame.module.rn.smartrouter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.optional.rn.RnConfig;

/** The bt.InviteBind link: keeps the link's invitation code where the clipboard check keeps one. */
public class InviteRouter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        String code = link == null ? null : link.getQueryParameter("code");
        if (!TextUtils.isEmpty(code)) {
            RnConfig.setCachedInvitationCode(code);
        }
        finish();
    }
}
