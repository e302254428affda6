/*
 * Holds one list row's id, icon resource, label and summary text. The label and summary are
 * resolved from string resources once, at construction.
 */
package unnamed;

import android.content.Context;

/**
 * One row of a settings-like list: an id, an icon, a label and a summary (-1 for none).
 */
public class ListItem {

    protected Context context;
    private final int id;
    private int iconRes;
    private final String label;
    private String summary;

    public ListItem(Context context, int id, int iconRes, int labelRes, int summaryRes) {
        this.context = context;
        this.id = id;
        this.iconRes = iconRes;
        this.label = context.getString(labelRes);
        // A summary resource of -1 gives an empty summary and skips the resource lookup;
        // setSummary can replace it later with any text.
        this.summary = summaryRes == -1 ? "" : context.getString(summaryRes);
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
