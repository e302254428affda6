/*
 * Callback for a finished loader, receiving the loader and its result as an untyped Object.
 */
package unnamed;

import android.support.v4.content.Loader;

public interface LoadCompleteListener {

    public void onLoadComplete(Loader loader, Object data);
}
