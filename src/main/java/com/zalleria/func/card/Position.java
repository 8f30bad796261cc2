/*
 * Where a form row sits in its group, which picks its background drawable.
 */
package com.zalleria.func.card;

enum Position {
	item_above,
	item_mid,
	item_below,
	item_full;
}
