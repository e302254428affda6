/*
 * Parcelable.Creator that rebuilds Filter objects from a Parcel through the Filter(Parcel, null)
 * constructor. The untyped interface methods delegate to typed helpers that return Filter and
 * Filter[].
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import psv.apps.carsmanager.forms.reports.filters.Filter;

public class FilterCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createFilter(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newFilterArray(size);
    }

    public Filter createFilter(Parcel source) {
        return new Filter(source, null);
    }

    public Filter[] newFilterArray(int size) {
        return new Filter[size];
    }
}
