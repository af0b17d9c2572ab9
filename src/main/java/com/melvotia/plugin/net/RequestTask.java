/*
 * Runs one form POST off the calling thread and hands the response to the handler as message 0.
 */
package com.melvotia.plugin.net;

import android.os.Handler;
import android.os.Message;

import com.melvotia.plugin.ui.DialogBuilder;

import java.util.Map;

final class RequestTask implements Runnable {
    private String url;
    private Map params;
    private Handler handler;
    
    RequestTask(String _url, Map _params, Handler _handler) {
        this.url = _url;
        this.params = _params;
        this.handler = _handler;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain();
        msg.what = 0;
        
        try {
        	// If postForm throws, obj stays null and the message is still sent, so the callback
        	// receives an empty string.
        	msg.obj = DialogBuilder.postForm(url, params);
        }
        catch(Exception _e) {} // do nothing

        handler.sendMessage(msg);
    }
}
