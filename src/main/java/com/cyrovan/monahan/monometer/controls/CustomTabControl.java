/*
 * Shows three checkable text views as a tab strip and keeps exactly one of them checked. A click
 * on a tab reports its index (0, 1 or 2) to the registered callback and then updates the checked
 * states. setTab changes the checked states from code without calling the callback. Both paths
 * rely on the tab fields, which are only assigned in onViewCreated, so nothing here works before
 * the view exists.
 */
package com.cyrovan.monahan.monometer.controls;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.cyrovan.monahan.monometer.R;

public class CustomTabControl extends Fragment {
    /**
     * Called without a null check when a tab is clicked, so it must be set before the user can
     * touch a tab.
     */
    private OnTabSelectedCallback tabSelectedListener;
    private CheckedTextView tabOne;
    private CheckedTextView tabTwo;
    private CheckedTextView tabThree;

    public interface OnTabSelectedCallback {
        void onTabSelected(int tabIndex);
    }

    public void setTabSelectedListener(OnTabSelectedCallback listener) {
        tabSelectedListener = listener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One listener serves all three tabs and works out the index by comparing the clicked view
        // with the stored fields.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the cast; a click from any other view type is ignored.
                if(CheckedTextView.class.isInstance(view)) {
                    CheckedTextView tabSelected = (CheckedTextView) view;
                    if (tabSelected.equals(tabOne)) {
                        tabSelectedListener.onTabSelected(0);
                    }
                    if (tabSelected.equals(tabTwo)) {
                        tabSelectedListener.onTabSelected(1);
                    }
                    if (tabSelected.equals(tabThree)) {
                        tabSelectedListener.onTabSelected(2);
                    }
                    // Runs after the callback, so the callback sees the old checked state;
                    // clicking tabTwo calls onTabSelected(1), then checks tabTwo and unchecks the
                    // other two.
                    setTabsCheckedState(tabSelected);
                }
            }
        };

        // The fields are assigned after the listener object is built but before any click can
        // reach it, so the comparisons in onClick see the real views.
        tabOne = getView().findViewById(R.id.tabOne);
        tabOne.setOnClickListener(listener);

        tabTwo = getView().findViewById(R.id.tabTwo);
        tabTwo.setOnClickListener(listener);

        tabThree = getView().findViewById(R.id.tabThree);
        tabThree.setOnClickListener(listener);
    }

    /**
     * Checks the given tab and unchecks every other tab, so at most one tab is checked; a view
     * that is none of the three unchecks all of them.
     */
    private void setTabsCheckedState(CheckedTextView tabSelected) {
        if(tabSelected.equals(tabOne)) {
            tabOne.setChecked(true);
        } else {
            tabOne.setChecked(false);
        }

        if(tabSelected.equals(tabTwo)) {
            tabTwo.setChecked(true);
        } else {
            tabTwo.setChecked(false);
        }

        if(tabSelected.equals(tabThree)) {
            tabThree.setChecked(true);
        } else {
            tabThree.setChecked(false);
        }
    }

    /**
     * Only indexes 0 to 2 change anything; any other value leaves the current states as they are.
     */
    public void setTab(int tabIndex)
    {
        switch(tabIndex) {
            case 0:
                tabOne.setChecked(true); tabTwo.setChecked(false); tabThree.setChecked(false);
                break;
            case 1:
                tabOne.setChecked(false); tabTwo.setChecked(true); tabThree.setChecked(false);
                break;
            case 2:
                tabOne.setChecked(false); tabTwo.setChecked(false); tabThree.setChecked(true);
                break;
        }
    }
}
