/*
 * Applies fonts named in XML attributes to views, loading them from the assets fonts folder.
 * applyFontAttribute reads the name from a styled attribute and hands it to applyTypeface, which
 * sets the font got from loadTypeface. loadTypeface keeps each loaded Typeface in a shared table
 * of soft references, so repeated names reuse it until its memory is reclaimed.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class TypefaceUtil {
    private static final Hashtable typefaceCache =  new Hashtable();

    public static void applyFontAttribute (View view, Context context, AttributeSet attrs, int[] styleable, int index) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        String fontName = a.getString(index);
        applyTypeface(view, context, fontName);
        a.recycle();
    }

    private static boolean applyTypeface(View view, Context context, String fontName) {
        boolean result = false;

        // An empty or missing attribute leaves the view untouched; load or set failures are logged
        // and return false.
        if (!TextUtils.isEmpty(fontName)) {
            try {
                Typeface typeface = loadTypeface(context, fontName);
                if (view instanceof TextView) {
                    ((TextView)view).setTypeface(typeface);
                } else {
                    ((Button)view).setTypeface(typeface);
                }
                result = true;
            } catch (Exception ex) {
                Log.e("UiUtil", "Could not get typeface: " + fontName, ex);
            }
        }
        return result;
    }

    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface;
        // Locking the table makes the check-then-load step atomic across threads.
        synchronized (typefaceCache) {
            // A cleared soft reference counts as a miss: the font is read again from fonts/<name>
            // and the entry replaced.
            if ((typefaceCache.get(fontName) != null) && (((SoftReference) typefaceCache.get(fontName)).get() != null)) {
                typeface = (Typeface) ((SoftReference) typefaceCache.get(fontName)).get();
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                typefaceCache.put(fontName, new SoftReference(typeface));
            }
            return typeface;
        }
    }
}
