/*
 * Looks up string resource ids by name through the InstanceCore activity.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.InstanceCore;

public class ResourcesUtil {

    /**
     * The id of the string resource with that name in the platform activity's package.
     */
    public static int getString(String name) {
        Activity activity = InstanceCore.getActivity();
        // getIdentifier returns 0 when no resource has that name. InstanceCore.init must have run
        // first.
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }
}
