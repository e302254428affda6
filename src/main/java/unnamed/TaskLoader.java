/*
 * A Loader base that carries a cancel flag, a result message and an optional Handler for progress
 * reports. postMessage sends code 2 with the text under "message", and postProgress sends code 1
 * with the value in arg1. Both do nothing until setHandler supplies a handler.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class TaskLoader extends ContextLoader {

    private boolean cancelled = false;
    private Handler handler;
	private String message;
	
	abstract public Bundle getArgs();
	
    protected TaskLoader(Context context) {
        super(context);
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static int getProgress(Message msg) {
        return msg.arg1;
    }

    /**
     * Returns null when the message bundle has no "message" key, as for a progress message.
     */
    public static String extractMessage(Message msg) {
        String ret = null;
        Bundle data = msg.getData();

        if (data.containsKey("message"))
            ret = data.getString("message");

        return ret;
    }

    protected void postMessage(String str) {
		if (handler != null) {
	        Bundle data = new Bundle();
    	    data.putString("message", str);

    	    Message msg = new Message();
    	    msg.setData(data);
    	    msg.what = 2;

    	    handler.sendMessage(msg);
		}
    }

    protected void postProgress(int progress) {
		if (handler != null) {
	        Message msg = new Message();
    	    msg.what = 1;
    	    msg.arg1 = progress;
	
    	    handler.sendMessage(msg);
		}
    }

    public void setCancelled(boolean v) {
        cancelled = v;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Read by the dialog fragment when the load finishes, and cleared when a load starts or is
     * cancelled.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
