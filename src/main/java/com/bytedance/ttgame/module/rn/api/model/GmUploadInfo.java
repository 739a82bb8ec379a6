/*
 * Immutable holder for the game's role id, server id and role name, set once in the constructor.
 * gameHomeDidLoadWithRoleId receives it and stores its values in GameSdkConfig and RnConfig before
 * the pre-binds read them.
 */
package com.bytedance.ttgame.module.rn.api.model;

/** The game's current role. */
public class GmUploadInfo {
    private final String roleid;
    private final String serverId;
    private final String rolename;

    public GmUploadInfo(String roleid, String serverId, String rolename) {
        this.roleid = roleid;
        this.serverId = serverId;
        this.rolename = rolename;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRolename() {
        return rolename;
    }
}
