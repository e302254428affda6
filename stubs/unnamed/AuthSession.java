/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * A session that links an account: startAuthentication opens the sign-in screen, which here
 * signs in at once, and finishAuthentication then makes the access tokens.
 */
public class AuthSession extends DropboxSession {

    private AccessTokenPair accessTokens;
    private boolean authenticated;

    public AuthSession(AppKeyPair appKeys, AccessType accessType) {
        this(appKeys, accessType, null);
    }

    public AuthSession(AppKeyPair appKeys, AccessType accessType, AccessTokenPair accessTokens) {
        this.accessTokens = accessTokens;
    }

    public void startAuthentication(Context context) {
        authenticated = true;
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    /**
     * True after a sign-in was started and until it is finished.
     */
    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() {
        if (!authenticated) {
            throw new IllegalStateException("No sign-in was started");
        }
        authenticated = false;
        // Tokens are random here, while the SDK gets them back from the sign-in.
        accessTokens = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public DropboxTokens getAccessTokens() {
        return accessTokens;
    }

    @Override
    public boolean isLinked() {
        return accessTokens != null;
    }

    @Override
    public void unlink() {
        accessTokens = null;
    }
}
