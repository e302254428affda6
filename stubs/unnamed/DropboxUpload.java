/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An upload that runs when finish is called.
 */
public class DropboxUpload {

    private final File target;
    private final InputStream in;
    private final long length;
    private final ProgressListener listener;

    DropboxUpload(File target, InputStream in, long length, ProgressListener listener) {
        this.target = target;
        this.in = in;
        this.length = length;
        this.listener = listener;
    }

    public void finish() throws DropboxException {
        target.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                DropboxApi.copy(in, out, length, listener);
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            throw new DropboxIOException(e.getMessage());
        }
    }
}
