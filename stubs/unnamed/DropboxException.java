/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * A failed Dropbox call; the message is shown to the user.
 */
public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }
}
