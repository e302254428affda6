/*
 * An abstract type that adds nothing to BaseContract beyond a no-argument constructor.
 */
package unnamed;

public abstract class TableContract extends BaseContract {

	public TableContract() {
	}

}
