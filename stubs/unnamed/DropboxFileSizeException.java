/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * The file is too big to upload.
 */
public class DropboxFileSizeException extends DropboxException {

    public DropboxFileSizeException(String message) {
        super(message);
    }
}
