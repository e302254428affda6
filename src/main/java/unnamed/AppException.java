package unnamed;

/**
 * Checked application exception, with or without a detail message.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public AppException() {
    }

    /**
     * Constructs an AppException with the specified detail message.
     *
     * @param msg The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public AppException(String msg) {
        super(msg);
    }
}
