/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * A key and its secret.
 */
public class DropboxTokens {

    public final String key;
    public final String secret;

    public DropboxTokens(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
