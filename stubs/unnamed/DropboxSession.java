/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * A session of the app with an account.
 */
public abstract class DropboxSession {

    public abstract boolean isLinked();

    public abstract void unlink();
}
