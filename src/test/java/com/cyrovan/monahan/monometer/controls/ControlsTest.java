/*
 * Hosts CustomTabControl and CustomPagerAdapter in a bare FragmentActivity and checks them through
 * their views and callbacks. The tab test adds the control with commitNow so its view exists
 * before clicking. It then reads the checked state and background colour of the three tabs. The
 * pager test attaches the adapter to a ViewPager with a generated id and idles the main looper so
 * pages get created. It moves to the last page so the third page is made, and records each
 * fragment the adapter reports.
 */
package com.cyrovan.monahan.monometer.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import com.cyrovan.monahan.monometer.R;
import com.cyrovan.monahan.monometer.StartupActivity;
import com.cyrovan.monahan.monometer.adapters.CustomPagerAdapter;
import com.cyrovan.monahan.monometer.fragments.FragmentOne;
import com.cyrovan.monahan.monometer.fragments.FragmentThree;
import com.cyrovan.monahan.monometer.fragments.FragmentTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab control and the pager adapter, each hosted in an activity as another screen would host
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void aTabClickReportsItsIndexAndLeavesOnlyThatTabChecked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomTabControl tabs = new CustomTabControl();
        final List<Integer> selected = new ArrayList<>();
        // The listener is set before the control is added and must still receive the click.
        tabs.setTabSelectedListener(new CustomTabControl.OnTabSelectedCallback() {
            @Override
            public void onTabSelected(int tabIndex) {
                selected.add(tabIndex);
            }
        });
        // commitNow attaches the fragment at once, so getView below returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        View view = tabs.getView();

        view.findViewById(R.id.tabTwo).performClick();
        assertEquals(1, selected.size());
        assertEquals(1, (int) selected.get(0));
        // A click checks only the clicked tab, and the checked tab's background colour differs
        // from an unchecked one.
        assertArrayEquals(new boolean[]{false, true, false}, checked(view));
        assertNotEquals(background(view, R.id.tabOne), background(view, R.id.tabTwo));

        // setTab checks a tab by index from code, leaving the others unchecked as a click does.
        tabs.setTab(2);
        assertArrayEquals(new boolean[]{false, false, true}, checked(view));
    }

    private static boolean[] checked(View view) {
        return new boolean[]{((CheckedTextView) view.findViewById(R.id.tabOne)).isChecked(),
                ((CheckedTextView) view.findViewById(R.id.tabTwo)).isChecked(),
                ((CheckedTextView) view.findViewById(R.id.tabThree)).isChecked()};
    }

    private static int background(View view, int id) {
        // getCurrent resolves a state-dependent background to the drawable now shown, which must
        // be a ColorDrawable for this cast.
        return ((ColorDrawable) view.findViewById(id).getBackground().getCurrent()).getColor();
    }

    @Test
    public void pagerGivesEachPageTheSettingsAndReportsItsCreation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A ViewPager built in code has no id, and fragment pages are placed into their container
        // by id, so one is generated.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Bundle settings = new Bundle();
        settings.putInt(StartupActivity.EXTRA_TRIP_TYPE, StartupActivity.START_RUNNING);
        CustomPagerAdapter adapter = new CustomPagerAdapter(activity.getSupportFragmentManager());
        // The arguments are set before the adapter is attached, so each page is created with them;
        // every page must hold this same Bundle instance.
        adapter.setArguments(settings);
        final List<Fragment> created = new ArrayList<>();
        adapter.setOnFragmentCallback(new CustomPagerAdapter.OnFragmentCreatedCallback() {
            @Override
            public void onFragmentCreated(Fragment fragment) {
                created.add(fragment);
            }
        });

        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to page 2 without smooth scrolling creates the third page, which the pager's
        // default offscreen limit of one leaves out while on page 0.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // updateFragments is called once all three pages exist; FragmentTwo and FragmentThree have
        // empty update methods.
        adapter.updateFragments();

        // The callback fires once per page, in page order.
        assertEquals(3, created.size());
        assertEquals(FragmentOne.class, created.get(0).getClass());
        assertEquals(FragmentTwo.class, created.get(1).getClass());
        assertEquals(FragmentThree.class, created.get(2).getClass());
        for (Fragment fragment : created) {
            assertSame(settings, fragment.getArguments());
        }
    }
}
