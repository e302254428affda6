package unnamed;

import java.util.HashMap;

/**
 * Gives each thread its own empty pattern-to-format map.
 */
class DateFormatCache2 extends ThreadLocal {
    @Override
    public Object initialValue() {
        return new HashMap();
    }
}
