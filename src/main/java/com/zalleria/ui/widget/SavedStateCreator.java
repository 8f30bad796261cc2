package com.zalleria.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds SavedState objects when they are read back from a Parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new SavedState(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    // Needed by the Parcelable contract so typed arrays can be created when unparceling.
    return new SavedState[size];
  }
}
