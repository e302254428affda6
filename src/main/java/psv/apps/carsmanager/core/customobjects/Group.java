/*
 * Holds one report grouping's on/off flag, title and place in the grouping order. Groups sort by
 * that place through compareTo, can be copied, and pass between Android components as Parcelables
 * that are written and read in one fixed field order.
 */
package psv.apps.carsmanager.core.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A report grouping: the column it groups by (CAR_ID, MONTH or TYPE_ID), its place in the
 * grouping order and whether it is on.
 */
public class Group implements Parcelable, Comparable<Group> {

    private boolean enabled;
    private final String title;
    private int order;

    public Group(boolean enabled, String title, int order) {
        this.enabled = enabled;
        this.title = title;
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Group copy() {
        return new Group(enabled, title, order);
    }

    @Override
    public int compareTo(Group other) {
        // Compares by order alone, lowest first, so title and enabled play no part. For example,
        // orders 2 and 5 give -1, and sorting puts the group with order 2 first.
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(title);
        dest.writeInt(order);
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the reads follow the order of
            // writeToParcel: enabled as 1 or 0, then title, then order.
            return new Group(source.readInt() == 1, source.readString(), source.readInt());
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
