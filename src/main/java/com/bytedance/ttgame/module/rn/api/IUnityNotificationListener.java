package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

/** The game's Unity side, receiving the module's messages. */
public interface IUnityNotificationListener {
    void OnUnityRegisterUpdateListener(UnityMessage message);
}
