package unnamed;

import java.util.List;

/**
 * Receives a typed result list; the list is a raw, unparameterised type.
 */
interface ResultCallback
{
	public abstract void onResult(String type, List value);
}
