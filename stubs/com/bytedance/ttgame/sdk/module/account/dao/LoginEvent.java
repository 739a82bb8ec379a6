package com.bytedance.ttgame.sdk.module.account.dao;

/** Stand-in for the SDK core's login event, posted on EventBus after a login. */
public class LoginEvent {
}
