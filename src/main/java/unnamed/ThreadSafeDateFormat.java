/*
 * Wraps SimpleDateFormat, which is not thread-safe, by keeping one instance per pattern in a
 * per-thread map held by the ThreadLocal formatCache. Each thread builds its formatter on first
 * use and then reuses it.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ThreadSafeDateFormat {

    private static final ThreadLocal formatCache = new DateFormatCache();
    private final String pattern;

    private SimpleDateFormat getFormat(String pattern) {
        Map formats = (Map) formatCache.get();

        SimpleDateFormat format = (SimpleDateFormat) formats.get(pattern);

        if (format == null) {
            // Locale.ENGLISH fixes month and day names whatever the device language.
            format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            formats.put(pattern, format);
        }

        return format;
    }

    public ThreadSafeDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String formatDate(Date date) {
       return getFormat(pattern).format(date);
    }

    public Date parseDate(String date) throws ParseException {
        return getFormat(pattern).parse(date);
    }

}
