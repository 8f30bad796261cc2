/*
 * View state that carries AsyncImageView's url alongside the superclass state. CREATOR rebuilds it
 * through the Parcel constructor when the state is restored.
 */
package com.zalleria.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends View.BaseSavedState
{
	public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>( )
	{
		@Override
		public SavedState createFromParcel( Parcel in )
		{
			return new SavedState( in );
		}

		@Override
		public SavedState[] newArray( int size )
		{
			return new SavedState[size];
		}
	};
	String url;

	SavedState( Parcel in )
	{
		super( in );
		// Must read in the same order as writeToParcel writes: the superclass state first, then
		// the url string.
		url = in.readString( );
	}

	/**
	 * Constructor called from {@link AsyncImageView#onSaveInstanceState()}
	 */
	SavedState( Parcelable superState )
	{
		super( superState );
	}

	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		super.writeToParcel( out, flags );
		out.writeString( url );
	}
}
