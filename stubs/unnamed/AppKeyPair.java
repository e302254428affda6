/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * The app's own key and secret.
 */
public class AppKeyPair extends DropboxTokens {

    public AppKeyPair(String key, String secret) {
        super(key, secret);
    }
}
