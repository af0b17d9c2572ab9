/*
 * Sends the plugin's two implicit broadcasts: sendStartBroadcast fires the start action and logs
 * any exception, while sendUpdateBroadcast records the SDK version as the main version before
 * firing the update action.
 */
package com.melvotia.plugin.agent;

import android.content.Context;
import android.content.Intent;

import com.melvotia.plugin.config.PayUrls;
import com.melvotia.plugin.util.Logger;
import com.melvotia.plugin.util.PayPreferences;

/**
 *dex代理类，启动sdk
 */
public final class DexBroadcaster {
    /**
     * 启动广播
     * @param context
     */
   public static void sendStartBroadcast(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.melvotia.plugin.service.start.melvotia");
            context.sendBroadcast(intent);
        } catch (Exception e) {
        	Logger.logException("dex HftAgent", e);
        }
    }
    public static void sendUpdateBroadcast(Context context){
        Logger.logDebug("dex HftAgent", "update");
        // Concatenation turns the version into a string, and commit is synchronous, so the version
        // is saved before the broadcast goes out.
        PayPreferences.setMainVersion(context, PayUrls.sdkVersion + "");
        Intent localIntent = new Intent();
        localIntent.setAction("android.melvotia.UPDATE_DEX");
        Logger.logDebug("dex HftAgent", "----------dex send init receive for main app----------");
        context.sendBroadcast(localIntent);
    }
}
