package com.brarobex.tippspiel.captainrussia.utils;

import android.app.AlertDialog;
import android.content.res.Resources;

import com.brarobex.tippspiel.captainrussia.R;

public class ViewUtility {

    /**
     * Gives the buttons of a dialog that is showing the app's colours.
     */
    public static void setAlertDialogColor(Resources resources, AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.accent));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.tw__composer_white));
    }
}
