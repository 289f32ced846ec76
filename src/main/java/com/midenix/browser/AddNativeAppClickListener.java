package com.midenix.browser;

import android.content.Intent;
import android.view.View;

/**
 * "Native app" in the add popup: AddNativeAppActivity offers the installed apps.
 */
final class AddNativeAppClickListener implements View.OnClickListener {

    final EditMode editMode;

    AddNativeAppClickListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onClick(View v) {
        if (editMode.choosePopup != null) {
            editMode.choosePopup.dismiss();
        }
        editMode.context.startActivity(new Intent(editMode.context, AddNativeAppActivity.class));
    }
}
