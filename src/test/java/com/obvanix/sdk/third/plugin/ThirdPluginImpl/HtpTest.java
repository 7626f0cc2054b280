/*
 * Checks that the htp plugin forwards game start and logout to HTProtect by reading the HTProtect
 * log in call order: init from plugin setup, then setRoleInfo, then logOut. setUp must initialise
 * InstanceCore before the plugin, because the plugin takes its config from
 * InstanceCore.getConfig().
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import static org.junit.Assert.assertEquals;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.telrivia.blackjack.mylibrary.MainFinalActivity;
import com.telrivia.blackjack.mylibrary.StartExample;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtpTest {
    private MainFinalActivity host;
    private final htp plugin = new htp();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(MainFinalActivity.class).setup().get();
        InstanceCore.init(host);
        plugin.init(host, InstanceCore.getConfig());
    }

    @Test
    public void settingsRoleAndLogoutReachHTProtect() {
        // The first ChannelGameInfo argument becomes the numeric serverId. The others map in order
        // to roleId, roleName, roleAccount and roleServer, and gameJson is sent empty.
        plugin.gameStarted(host, new ChannelGameInfo("42", "r1", "Hero", "u1", "S42"));
        plugin.logout(host);
        assertEquals(List.of("init appId=A001234567 gameKey=0123456789abcdef0123456789abcdef channel=1",
                "setRoleInfo businessId=1 roleId=r1 roleName=Hero roleAccount=u1 roleServer=S42 serverId=42 gameJson=",
                "logOut"), StartExample.logs("HTProtect"));
    }

    @Test
    public void serverIdThatIsNotANumberFallsBackToOne() {
        // A server id that is not a number, such as s-42, gives serverId 1. Entry 1 of the log is
        // setRoleInfo, since init is entry 0.
        plugin.gameStarted(host, new ChannelGameInfo("s-42", "r1", "Hero", "u1", "S42"));
        assertEquals("setRoleInfo businessId=1 roleId=r1 roleName=Hero roleAccount=u1 roleServer=S42 serverId=1 gameJson=",
                StartExample.logs("HTProtect").get(1));
    }
}
