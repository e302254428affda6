/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the app's folder of the linked account; that folder is Dropbox/Apps/CarsManager on the
 * external storage.
 */
public class DropboxApi {

    private final DropboxSession session;

    public DropboxApi(DropboxSession session) {
        this.session = session;
    }

    public DropboxSession getSession() {
        return session;
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Dropbox/Apps/CarsManager");
    }

    private void checkLinked() throws DropboxUnlinkedException {
        if (!session.isLinked()) {
            throw new DropboxUnlinkedException("No account is linked");
        }
    }

    /**
     * Copies the file at the path in the app's folder into the stream.
     */
    public void downloadFile(String path, String rev, OutputStream out, ProgressListener listener)
            throws DropboxException {
        // The rev argument is ignored, so the current file is always copied; the SDK fetches the
        // given revision.
        checkLinked();
        File file = new File(appFolder(), path);
        if (!file.isFile()) {
            throw new DropboxServerException(404, "File not found: " + path);
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out, file.length(), listener);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DropboxIOException(e.getMessage());
        }
    }

    /**
     * A request that writes the stream to the path in the app's folder when it is finished.
     */
    public DropboxUpload uploadFile(String path, InputStream in, long length, ProgressListener listener)
            throws DropboxException {
        checkLinked();
        return new DropboxUpload(new File(appFolder(), path), in, length, listener);
    }

    static void copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        long lastReport = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            long now = System.currentTimeMillis();
            if (listener != null && (now - lastReport >= listener.progressInterval() || done == total)) {
                listener.onProgress(done, total);
                lastReport = now;
            }
        }
        out.flush();
    }
}
