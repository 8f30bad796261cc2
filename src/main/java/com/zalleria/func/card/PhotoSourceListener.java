/*
 * Handles the photo-source dialog: choice 0 takes a photo into AddCard's photoFile, choice 1 opens
 * the gallery, and any other index does nothing.
 */
package com.zalleria.func.card;

import android.content.DialogInterface;

import com.zalleria.activity.ImagePicker;

final class PhotoSourceListener implements DialogInterface.OnClickListener {
	final AddCard addCard;

	PhotoSourceListener(AddCard addCard) {
	    this.addCard = addCard;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    switch(which) {
        case 0:
            ImagePicker.takePhoto(addCard, addCard.photoFile);
            break;
        case 1:
            ImagePicker.pickFromGallery(addCard);
            break;
	    }
	}
}
