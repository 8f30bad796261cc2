/*
 * Handles the choice in AddNewCard's photo dialog by starting either camera capture into
 * addNewCard.photoFile or picking an existing image through ImagePicker.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;

import com.zalleria.activity.ImagePicker;

/**
 * 添加新卡的DialogListener
 * 
 * 
 */
final class AddNewCardDialogListener implements DialogInterface.OnClickListener {
    final AddNewCard addNewCard;

    AddNewCardDialogListener(AddNewCard addNewCard) {
        this.addNewCard = addNewCard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 takes a photo and index 1 picks one. The default case is listed first but only
        // runs for other indices, and it returns without acting.
        switch (which) {
            default:
                return;

            case 0:
                ImagePicker.takePhoto(addNewCard, addNewCard.photoFile);
                break;

            case 1:
                ImagePicker.pickPhoto(addNewCard);
                break;
        }
    }
}
