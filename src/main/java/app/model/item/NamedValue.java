/*
 * Carries a required name, an optional subtitle and two optional Double values across a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: name, subtitle, start, end.
 * The two values have no setters, so the (name, subtitle) constructor leaves them null, and only
 * the Parcel path sets them.
 */
package app.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NamedValue implements Parcelable {
    /**
     * Android finds the creator of a Parcelable through a static field named CREATOR, so this name
     * must stay.
     */
    public static final NamedValueCreator CREATOR = new NamedValueCreator(null);
    private Double endValue;
    private final String name;
    private final String subtitle;
    private Double startValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.subtitle);
        // writeValue encodes a null Double as well, so a missing value reads back as null.
        parcel.writeValue(this.startValue);
        parcel.writeValue(this.endValue);
    }

    public static final class NamedValueCreator implements Parcelable.Creator<NamedValue> {
        private NamedValueCreator() {
        }

        public NamedValueCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public NamedValue createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new NamedValue(parcel);
        }

        @Override
        public NamedValue[] newArray(int i) {
            return new NamedValue[i];
        }
    }

    public NamedValue(String name, String subtitle) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.subtitle = subtitle;
    }

    public NamedValue(Parcel parcel) {
        String name;
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String storedName = parcel.readString();
        // A null name from the Parcel becomes an empty string, keeping name non-null as the other
        // constructor requires.
        if (storedName == null) {
            name = "";
        } else {
            name = storedName;
        }
        this.name = name;
        this.subtitle = parcel.readString();
        Object start = parcel.readValue(double.class.getClassLoader());
        // Anything read back that is not a Double is stored as null instead of throwing.
        this.startValue = start instanceof Double ? (Double) start : null;
        Object end = parcel.readValue(double.class.getClassLoader());
        this.endValue = end instanceof Double ? (Double) end : null;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final Double getEndValue() {
        return this.endValue;
    }

    public final Double getStartValue() {
        return this.startValue;
    }

    public final String getName() {
        return this.name;
    }
}
