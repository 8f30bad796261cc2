/*
 * Passes a drag from sourcePos to targetPos to CatalogManager.sortCatalogs, then redraws the
 * catalog list so the new order shows.
 */
package com.zalleria.func.card;

import com.zalleria.ui.widget.PositionListener;

final class CatalogMoveListener implements PositionListener{
	final CatalogManager manager;

	CatalogMoveListener(CatalogManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onPositionChanged(int sourcePos, int targetPos) {
		CatalogManager.sortCatalogs(manager, sourcePos, targetPos);
		manager.catalogAdapter.notifyDataSetChanged();
	}
}
