/*
 * Stand-in for the online-config agent of the analytics vendor's SDK, which no registry serves.
 * Its real work is fetching parameters from the vendor's server, which is not rebuilt here: the
 * update request is accepted and nothing is fetched, so start-up goes on as it does offline.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void updateOnlineConfig(Context context) {
    }
}
