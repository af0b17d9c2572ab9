/*
 * Turns the worker's message into exactly one callback.onResult call on the handler's thread.
 */
package com.melvotia.plugin.net;

import android.os.Handler;
import android.os.Message;

import com.melvotia.plugin.config.DownloadCallback;

final class ResponseHandler extends Handler {
	private DownloadCallback callback;
	
	ResponseHandler(DownloadCallback _callback) {
		super();
        this.callback = _callback;
    }
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
	        case 0:	        	
	        	// A null obj, as left by a failed request, becomes an empty string. Any other what
	        	// value also yields an empty string.
	        	callback.onResult(msg.obj == null ? "" : msg.obj.toString());
	        	break;
            default:
            	callback.onResult("");
            	break;
        }
    }
}
