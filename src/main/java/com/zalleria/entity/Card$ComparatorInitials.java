package com.zalleria.entity;

import java.text.Collator;
import java.util.Comparator;

public class Card$ComparatorInitials implements Comparator<Card> {
	@Override
	public int compare(Card o1, Card o2) {
		return Collator.getInstance().compare(o1.initials, o2.initials);
	}
}
