/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The sign-in screen; the stand-in account needs no sign-in, so it closes at once and the app's
 * screen comes back.
 */
public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
