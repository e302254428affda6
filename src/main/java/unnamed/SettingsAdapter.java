/*
 * A base ArrayAdapter for lists of ListItem with three view types: 0 for plain rows, 1 for
 * checkable rows and 2 for headers. getView inflates the layout for the type when there is no
 * recycled view and caches the views in a RowHolder tag. It then calls the configureItem hook so
 * subclasses can change the item, and fills the label, icon, colours, summary and checkbox from
 * it. Ad-locked items are greyed and disabled unless Utils.getAl is true, headers are always
 * disabled, and getItemId returns each item's own id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import psv.apps.carsmanager.R;
import psv.apps.carsmanager.core.utils.Utils;

/**
 * Abstract Array Adapter for preference-like lists. Subclasses may configure items before rows are populated.
 */
public abstract class SettingsAdapter extends ArrayAdapter {
    protected LayoutInflater inflater;

    public SettingsAdapter(Context context) {
        // The layout passed to super is not used for drawing, because getView is overridden.
        super(context, R.layout.preferencerow);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        RowHolder holder;
        // ListView recycles only views of the same type, so a non-null convertView already has the
        // layout and holder for this type.
        if (convertView == null) {
            holder = new RowHolder();
            switch (type) {
                case 0:
                case 1:
                    convertView = inflater.inflate(R.layout.preferencerow, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.preferenceIcon);
                    holder.summaryLabel = (TextView) convertView.findViewById(R.id.summaryLabel);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.preferenceCheck);
                    break;
                case 2:
                    // Header rows get only a label; icon, summaryLabel and checkBox stay null, so
                    // later steps check the type first.
                    convertView = inflater.inflate(R.layout.preference_separator_row, null);
                    break;
            }
            holder.label = (TextView) convertView.findViewById(R.id.preferenceLabel);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        ListItem item = (ListItem) getItem(position);

        // Runs before any text is read from the item, so summary changes made here appear in this
        // same pass.
        configureItem(type, item, holder);

        holder.label.setText(item.getLabel());
        if (type == 0 || type == 1) {

            holder.icon.setImageResource(item.getIconRes());
            // Both branches set the colours because a recycled row would otherwise keep the
            // previous item's grey or white text.
            if (item instanceof AdsLockedItem && !Utils.getAl(getContext())) {
                holder.label.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
                holder.summaryLabel.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
            } else {
                holder.label.setTextColor(Color.WHITE);
                holder.summaryLabel.setTextColor(Color.WHITE);
            }
            // An empty summary hides the summary line, so the row shows only its label.
            if (item.getSummary().length() > 0) {
                holder.summaryLabel.setVisibility(View.VISIBLE);
                holder.summaryLabel.setText(item.getSummary());
            } else {
                holder.summaryLabel.setVisibility(View.GONE);
            }

            // Only type-1 rows ever have the checkbox made visible, and recycling never mixes
            // types.
            if (type == 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(((CheckableItem) item).getChecked());
            }
        }

        return convertView;
    }

    /**
     * Override this method for configuring views of UI elements, such as non-static subtitle,
     * checked state etc.
     *
     * @param viewType view type of the row
     * @param item - item data
     * @param holder RowHolder, try not to access its field directly.
     */
    protected void configureItem(int viewType, ListItem item, RowHolder holder) {
        //default implementation is empty
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = (ListItem) getItem(position);
        // HeaderItem gives type 2, CheckableItem type 1, and everything else, including
        // AdsLockedItem, type 0.
        return (item instanceof HeaderItem) ? 2 : ((item instanceof CheckableItem) ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        //an AdsLockedItem is enabled only when ad-free; headers are never enabled
        return getItem(position) instanceof AdsLockedItem ? Utils.getAl(getContext()) : (getItemViewType(position) != 2);
    }

    @Override
    public long getItemId(int position) {
        // ListView passes this value as the id argument of item click callbacks, so handlers get
        // the ListItem id rather than the position.
        return ((ListItem) getItem(position)).getId();
    }
}
