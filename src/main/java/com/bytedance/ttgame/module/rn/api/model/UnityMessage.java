/*
 * Mutable bean for a message sent to the game's Unity side: an action, a string parameter map and
 * a message text. Unset fields stay null. UnityMessageHelper.createMessage fills the action and
 * parameters and sets the message to "".
 */
package com.bytedance.ttgame.module.rn.api.model;

import java.util.Map;

/** A message for the game's Unity side. */
public class UnityMessage {
    private String action;
    private Map<String, String> params;
    private String message;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
