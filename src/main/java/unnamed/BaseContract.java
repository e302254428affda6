package unnamed;

/**
 * Common base of the table contracts.
 */
public abstract class BaseContract {
}
