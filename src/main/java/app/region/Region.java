/*
 * Value type for a place, either a country or a region under one, that can be parceled and
 * compared by value. All fields are final, and a region points to its parent Region. The parent
 * chain is written and read recursively through the parcel, and equals, hashCode and toString all
 * walk the same chain.
 */
package app.region;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Region implements Parcelable {
	@NonNull
	public final RegionType type;

	@NonNull
	public final String name;

	@Nullable
	public final String code;

	@Nullable
	public final Region parent;

	public Region(@NonNull RegionType type, @NonNull String name, @Nullable String code,
				   @Nullable Region parent) {

		this.type = type;
		this.name = name;
		this.code = code;
		this.parent = parent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the type as its enum name, then name and code, then a 1 or 0 flag that tells whether
	 * a parent follows. If the flag is 1, the parent is written the same way directly after it.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(type.name());
		parcel.writeString(name);
		parcel.writeString(code);
		if (parent != null) {
			parcel.writeInt(1);
			parent.writeToParcel(parcel, 0);

		} else
			parcel.writeInt(0);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Region)) return false;

		Region region = (Region) o;
		return type == region.type
			&& name.equals(region.name)
			&& (code == null ? region.code == null : code.equals(region.code))
			&& (parent == null ? region.parent == null : parent.equals(region.parent));

	}

	/**
	 * Combines the same four fields that equals compares, so equal regions hash alike. The parent
	 * chain is hashed recursively.
	 */
	@Override
	public int hashCode() {
		int hash = type.hashCode();
		hash = 31 * hash + name.hashCode();
		hash = 31 * hash + (code != null ? code.hashCode() : 0);
		return 31 * hash + (parent != null ? parent.hashCode() : 0);
	}

	/**
	 * Appends the parent's own string in parentheses. For example, region "B" under country "A"
	 * gives "B (A)", and a third level gives "C (B (A))".
	 */
	@Override
	public String toString() {
		if (parent == null) {
			return name;
		}
		return name + " (" + parent + ")";
	}

	public static final class RegionCreator implements Creator {
		@Override
		public Object createFromParcel(Parcel in) {
			// Reads in the order writeToParcel wrote. Java evaluates constructor arguments left to
			// right, which keeps the reads in step with the writes. A 0 flag means there is no
			// parent.
			return new Region(Enum.valueOf(RegionType.class, in.readString()),
				in.readString(), in.readString(),
				in.readInt() != 0 ? (Region) CREATOR.createFromParcel(in) : null
			);
		}

		@Override
		public Object[] newArray(int size) {
			return new Region[size];
		}

	}

	public enum RegionType {
		COUNTRY,
		REGION
	}

	public static final Parcelable.Creator CREATOR = new RegionCreator();
}
