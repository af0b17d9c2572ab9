/*
 * Checks whether the active network is connected. When it is not, or the check throws, it posts
 * message 0 to a shared NetErrorHandler and returns false.
 */
package com.melvotia.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvotia.plugin.handler.GuardedHandler;

public final class NetworkUtil {
    static String TAG = "NetWorkUtil";
    private static GuardedHandler errorHandler = new NetErrorHandler();
    private static Context context = null;

    /**
     * 判断手机网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context _context) {
        // Only the application context is kept statically, so no caller's Activity stays referenced.
        NetworkUtil.context = _context.getApplicationContext();
        boolean isNetworkAvailable = false;
        try {
			Logger.logInfo(TAG, "mContext" + " = " + NetworkUtil.context + ";");
			ConnectivityManager connectivity = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            // With no connection at all, the active network is null, which leaves the result
            // false.
            if (info != null) {
                // 判断当前网络是否连接
                isNetworkAvailable = info.isConnected();
            }
        }
        catch (Exception e) {
        	e.printStackTrace();

        	isNetworkAvailable = false;
        }

        if (!isNetworkAvailable) {
        	// The handler is a GuardedHandler, so the message is queued only while the handler is
        	// enabled and is cleared after dispatch.
        	errorHandler.sendEmptyMessage(0);
        }

        return isNetworkAvailable;
    }
}
