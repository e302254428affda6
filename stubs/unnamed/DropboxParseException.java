/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * An answer could not be read.
 */
public class DropboxParseException extends DropboxException {

    public DropboxParseException(String message) {
        super(message);
    }
}
