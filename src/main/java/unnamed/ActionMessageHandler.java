/*
 * Runs ActionMessages on the handler's thread. Code 1 passes the first argument to finish, code 2
 * passes all arguments to onProgressUpdate, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ActionMessageHandler extends Handler{
	
	@Override
	public void handleMessage(Message msg) {
		final ActionMessage message = (ActionMessage)msg.obj;
        switch (msg.what) {
        case 1:
        	message.target.finish(message.args[0]);
            break;
        case 2:
        	message.target.onProgressUpdate(message.args);
        	break;
        }
	}

}
