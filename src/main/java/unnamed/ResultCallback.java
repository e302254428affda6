package unnamed;

import java.util.List;

/**
 * Receives a typed result list of ids.
 */
interface ResultCallback
{
	public abstract void onResult(String type, List<Long> value);
}
