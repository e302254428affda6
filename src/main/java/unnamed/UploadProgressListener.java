/*
 * Forwards Dropbox transfer progress to ArchiveTask as a percent.
 */
package unnamed;

class UploadProgressListener extends ProgressListener {
	final ArchiveTask owner;
	UploadProgressListener(ArchiveTask owner) {
		this.owner = owner;
	}
	@Override
    public long progressInterval() {
        return 10;
    }

    @Override
    public void onProgress(long bytes, long total) {
    	// Rounds to the nearest percent: 3 of 8 bytes gives 37.5 + 0.5, cast to 38.
    	owner.postProgress((int)(100.0 * bytes / total + 0.5));
        try {
			Thread.sleep(10);
		} catch (InterruptedException e) {}
    }
}
