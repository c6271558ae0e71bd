/*
 * Confirm-or-cancel dialog whose title, message and button labels are stored by setupView and
 * later copied into the layout by onInitializeViews. setupView therefore has to be called before
 * onInitializeViews runs, or the views get null text. Confirm calls the optional listener and then
 * dismisses. Cancel only dismisses.
 */
package com.cyrovan.monahan.monometer.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovan.monahan.monometer.R;

public class SimpleDialog extends BaseDialogFragment {
    protected String title;
    protected String message;
    protected String cancelButtonText;
    protected String confirmButtonText;
    /**
     * Optional; when it is null, confirm only closes the dialog.
     */
    private OnSimpleDialogButtonsClicked simpleDialogButtonsClicked;

    public interface OnSimpleDialogButtonsClicked {
        void onConfirm();
    }

    public void setOnSimpleDialogButtonsClicked(OnSimpleDialogButtonsClicked listener) {
        simpleDialogButtonsClicked = listener;
    }

    /**
     * Stores all four strings for later use; nothing is shown until onInitializeViews runs.
     */
    public void setupView(final String title, final String message, final String cancel, final String confirm) {
        this.title = title;
        this.message = message;
        cancelButtonText = cancel;
        confirmButtonText = confirm;
    }

    /**
     * Same as the four-argument form but with fixed English labels for the two buttons.
     */
    public void setupView(final String title, final String message) {
        this.title = title;
        this.message = message;
        cancelButtonText = "Cancel";
        confirmButtonText = "Confirm";
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_dialog_layout, container, false);
    }

    @Override
    protected void onInitializeViews() {
        // The callback runs before dismiss, so the listener acts while the dialog is still
        // attached.
        getView().findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(simpleDialogButtonsClicked != null) {
                    simpleDialogButtonsClicked.onConfirm();
                }
                dismiss();
            }
        });
        // Cancel never calls the listener, so a caller can only tell that cancel happened because
        // onConfirm was not called.
        getView().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView)(getView().findViewById(R.id.title))).setText(title);
        ((TextView)(getView().findViewById(R.id.message))).setText(message);
        ((TextView)(getView().findViewById(R.id.btnCancel))).setText(cancelButtonText);
        ((TextView)(getView().findViewById(R.id.btnConfirm))).setText(confirmButtonText);
    }
}
