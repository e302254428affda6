/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * The transfer was stopped before it ended.
 */
public class UploadCanceledException extends DropboxException {

    public UploadCanceledException(String message) {
        super(message);
    }
}
