package com.garlavo.media.core.mediacodec;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * A collection of metadata entries.
 */
@SuppressWarnings("deprecation")
public final class Metadata implements Parcelable {

  /**
   * A metadata entry.
   */
  public interface Entry extends Parcelable {
  }

  private final Entry[] entries;


  /**
   * Returns the number of entries in the metadata.
   */
  public int length() {
    return entries.length;
  }

  /**
   * Returns the entry at the specified index.
   * @param index The index of the entry.
   * @return The entry.
   */
  @SuppressWarnings("unused")
  public Entry get(int index) {
    return entries[index];
  }

  /**
   * @param entries The metadata entries.
   */
  public Metadata(Entry... entries) {
    // A null varargs array becomes an empty array, so length() and writeToParcel never see null. A
    // non-null array is stored as given, so later changes by the caller show through here.
    this.entries = entries == null ? new Entry[0] : entries;
  }

  /**
   * @param entries The metadata entries.
   */
  public Metadata(List<? extends Entry> entries) {
    if(entries != null) {
      this.entries = new Entry[entries.size()];
      entries.toArray(this.entries);
    } else {
      this.entries = new Entry[0];
    }
  }

  /* package */ Metadata(Parcel in) {
    // Reads the count first and then that many entries. This must stay in the same order as
    // writeToParcel, or entries are read from the wrong offsets.
    entries = new Entry[in.readInt()];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = in.readParcelable(Entry.class.getClassLoader());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing classes rather than using instanceof keeps equals symmetric for any other class
    // passed in.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Metadata other = (Metadata) obj;
    return Arrays.equals(entries, other.entries);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(entries);
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The length prefix tells Metadata(Parcel) how large an array to allocate before it reads the
    // entries.
    dest.writeInt(entries.length);
    for (Entry entry : entries) {
      dest.writeParcelable(entry, 0);
    }
  }

  public static final Parcelable.Creator<Metadata> CREATOR =
      new Parcelable.Creator<Metadata>() {

        @Override
        public Metadata createFromParcel(Parcel in) {
          return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
          // A negative size is clamped to an empty array instead of throwing.
          return new Metadata[Math.max(0, size)];
        }
      };

}
