/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * The key and secret that give access to a linked account.
 */
public class AccessTokenPair extends DropboxTokens {

    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
