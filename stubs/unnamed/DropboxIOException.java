/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * Reading or writing the file failed.
 */
public class DropboxIOException extends DropboxException {

    public DropboxIOException(String message) {
        super(message);
    }
}
