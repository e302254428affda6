package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Provides a shared and cached instance of {@link DateFormat}.
 */
public class DateFormatter {

	/**
	 * Each thread gets its own map, since DateFormat isn't thread-safe.
	 */
	private static final ThreadLocal formatCache =
			new DateFormatCache();

	private final int style;

	/**
	 * Constructs a new formatter for use with {@link DateFormat}
	 * with the given style.
	 *
	 * @param style to be used with {@link DateFormat} constructors
	 */
	public DateFormatter(int style) {
		this.style = style;
	}

	/**
	 * Formats the date with a cached {@link DateFormat} of the style
	 * specified by the constructor and the system's default
	 * formatting {@link Locale}.
	 *
	 * @see DateFormat
	 */
	public String format(Date date) {
		DateFormat format = getFormat(style);
		return format.format(date);
	}

	/**
	 * Parses with the same style used for formatting; input that doesn't match throws
	 * ParseException.
	 */
	public Date parse(String source) throws ParseException {
		DateFormat format = getFormat(style);
		return format.parse(source);
	}

	/**
	 * Caches one instance per style on each thread. The locale is read only when the instance is
	 * created, so a later locale change isn't picked up on that thread.
	 */
	private DateFormat getFormat(int style) {
		Map formatCacheMap = (Map) formatCache.get();
		DateFormat format = (DateFormat) formatCacheMap.get(style);
		if (format == null) {
			format = DateFormat.getDateInstance(style, Locale.getDefault());
			formatCacheMap.put(style, format);
		}
		return format;
	}

}
