/*
 * Presents a ListAdapter through the Cursor interface so code that reads rows by position can read
 * a string key for each adapter item. Only a few calls carry data: getCount comes from the
 * adapter, moveToPosition stores the row, and getString reads the sortKey field of the adapter
 * item at that row. Every other method returns a fixed value such as 0, false or null, or does
 * nothing, so the cursor does not track moves, closing or observers.
 */
package com.zalleria.ui.widget;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

public final class ListAdapterCursor implements Cursor {
	private ListAdapter adapter;
	/**
	 * Row stored by moveToPosition and read by getString; it starts at 0.
	 */
	private int position;

	public ListAdapterCursor(ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void close() {
	}

	@Override
	public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public byte[] getBlob(int columnIndex) {
		return null;
	}

	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public int getColumnIndex(String columnName) {
		return 0;
	}

	@Override
	public int getColumnIndexOrThrow(String columnName) {
		return 0;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return null;
	}

	@Override
	public String[] getColumnNames() {
		return null;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public double getDouble(int columnIndex) {
		return 0;
	}

	@Override
	public Bundle getExtras() {
		return null;
	}

	@Override
	public float getFloat(int columnIndex) {
		return 0;
	}

	@Override
	public int getInt(int columnIndex) {
		return 0;
	}

	@Override
	public long getLong(int columnIndex) {
		return 0;
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public short getShort(int columnIndex) {
		return 0;
	}

	// reads the item's "sortKey" field by reflection
	@Override
	public String getString(int columnIndex) {
		String value;
		try {
			// The column index is ignored; every column yields the same field of the item at the
			// stored position.
			Object item = adapter.getItem(position);
			// getDeclaredField looks only at the item's own class, so a sortKey declared in a
			// superclass is not found and the value falls back to an empty string.
			Field field = item.getClass().getDeclaredField("sortKey");
			field.setAccessible(true);
			value = (String) field.get(item);
		} catch (Exception e) {
			value = "";
		}
		return value;
	}

	@Override
	public boolean getWantsAllOnMoveCalls() {
		return false;
	}

	@Override
	public boolean isAfterLast() {
		return false;
	}

	@Override
	public boolean isBeforeFirst() {
		return false;
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	@Override
	public boolean isFirst() {
		return false;
	}

	@Override
	public boolean isLast() {
		return false;
	}

	@Override
	public boolean isNull(int columnIndex) {
		return false;
	}

	@Override
	public boolean move(int offset) {
		return false;
	}

	@Override
	public boolean moveToFirst() {
		return false;
	}

	@Override
	public boolean moveToLast() {
		return false;
	}

	@Override
	public boolean moveToNext() {
		return false;
	}

	@Override
	public boolean moveToPosition(int position) {
		// Accepts -1 through getCount inclusive, so for 20 items positions -1 to 20 are stored and
		// 21 is refused with false.
		if(position<-1|| position>getCount())
		{
			return false;
		}
		this.position=position;
		return true;
	}

	@Override
	public boolean moveToPrevious() {
		return false;
	}

	@Override
	public void registerContentObserver(ContentObserver observer) {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public boolean requery() {
		return false;
	}

	@Override
	public Bundle respond(Bundle extras) {
		return null;
	}

	@Override
	public void setNotificationUri(ContentResolver cr, Uri uri) {
	}

	@Override
	public Uri getNotificationUri() {
		return null;
	}

	@Override
	public void setExtras(Bundle extras) {
	}

	@Override
	public int getType(int columnIndex) {
		// Every column reports the string type, matching getString being the only accessor that
		// returns data.
		return FIELD_TYPE_STRING;
	}

	@Override
	public void unregisterContentObserver(ContentObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

}
