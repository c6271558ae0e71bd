package com.cyrovan.monahan.monometer.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Base for the app's dialogs. Subclasses find their views in onInitializeViews, which runs once
 * the view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInitializeViews();
    }

    protected abstract void onInitializeViews();
}
