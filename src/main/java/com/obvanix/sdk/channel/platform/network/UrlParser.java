/*
 * Singleton that builds activity-server URLs from act_base_url in comm.properties plus a path.
 */
package com.obvanix.sdk.channel.platform.network;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

public class UrlParser {
    private static final UrlParser instance = new UrlParser();

    public static UrlParser getInstance() {
        return instance;
    }

    /**
     * The activity server's base URL from the common properties, followed by the path.
     */
    public String getACTRequest(String path) {
        // Needs InstanceCore.init first, because the activity opens the assets on the first
        // property read. The path is appended with no separator.
        return PropertiesUtil.getCommPro(InstanceCore.getActivity(), "act_base_url") + path;
    }
}
