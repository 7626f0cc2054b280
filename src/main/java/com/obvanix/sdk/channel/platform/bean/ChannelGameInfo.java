/*
 * Immutable record of the server and role that the game reports once started. All five strings are
 * set in the constructor and only read afterwards; InstanceCore keeps the latest record.
 */
package com.obvanix.sdk.channel.platform.bean;

/**
 * The role the game reports once it has started.
 */
public class ChannelGameInfo {
    private final String serverId;
    private final String roleId;
    private final String gameName;
    private final String gameUid;
    private final String serverName;

    /**
     * Watch the positional order: serverName comes last, apart from serverId, and gameName comes
     * before gameUid.
     */
    public ChannelGameInfo(String serverId, String roleId, String gameName, String gameUid, String serverName) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.gameName = gameName;
        this.gameUid = gameUid;
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getServerName() {
        return serverName;
    }
}
