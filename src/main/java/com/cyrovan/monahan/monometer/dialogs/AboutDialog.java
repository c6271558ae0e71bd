package com.cyrovan.monahan.monometer.dialogs;

import android.view.View;

import com.cyrovan.monahan.monometer.R;

/**
 * Shows the version name passed under "version" in the arguments, with one button that closes it.
 */
public class AboutDialog extends SimpleDialog {

    @Override
    protected void onInitializeViews() {
        setupView("MonoMeter", "Version " + getArguments().getString("version"), "", "OK");
        super.onInitializeViews();
        getView().findViewById(R.id.btnCancel).setVisibility(View.GONE);
    }
}
