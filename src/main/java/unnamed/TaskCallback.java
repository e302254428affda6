/*
 * Receives a task's success flag and optional message, or notice of cancellation.
 */
package unnamed;

public interface TaskCallback {
    void onTaskFinished(Boolean result, String message);
	void onCancelled();
}
