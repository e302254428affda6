/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * The account refused a request, with an HTTP-like error code (404: no such file).
 */
public class DropboxServerException extends DropboxException {

    public final int error;
    public final Body body;

    public DropboxServerException(int error, String userError) {
        super(userError);
        this.error = error;
        this.body = new Body(userError);
    }

    /**
     * The part of the answer meant for the user.
     */
    public static class Body {
        public final String userError;

        Body(String userError) {
            this.userError = userError;
        }
    }
}
