/*
 * Gives each thread its own HashMap on first get, where DateFormatter caches formats.
 */
package unnamed;

import java.util.HashMap;

class DateFormatCache extends ThreadLocal {
	@Override
	public Object initialValue() {
		return new HashMap();
	}

}
