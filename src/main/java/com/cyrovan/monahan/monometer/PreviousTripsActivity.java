/*
 * Lists saved trips passed in by the caller and lets a long press delete one after confirmation.
 * The list field is shared by the adapter and the delete handler, so removing an entry and
 * notifying the adapter keeps both in step.
 */
package com.cyrovan.monahan.monometer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrovan.monahan.monometer.adapters.CustomListAdapter;
import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.classes.Utils;
import com.cyrovan.monahan.monometer.dialogs.SimpleDialog;

import java.util.ArrayList;

public class PreviousTripsActivity extends Activity {
	private ArrayList<TripData> tripDataList;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previous_trip_list_layout);

		tripDataList = getIntent().getParcelableArrayListExtra("tripDataList");
		// With no trips the layout stays empty and no adapter or listener is set.
		if (tripDataList == null || tripDataList.size() == 0)
			return;

		final ListView listView = findViewById(R.id.uxTripList);
		final CustomListAdapter customListAdapter = new CustomListAdapter(PreviousTripsActivity.this, tripDataList);
		listView.setAdapter(customListAdapter);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
				SimpleDialog deleteFileDialog = new SimpleDialog();
				deleteFileDialog.setupView("Delete Trip", "Are you sure you want to delete this trip?");
				deleteFileDialog.setOnSimpleDialogButtonsClicked(new SimpleDialog.OnSimpleDialogButtonsClicked() {
					@Override
					public void onConfirm() {
						// The trip is read before it is removed, because removal shifts every
						// later position down by one.
						Utils.deleteFile(((TripData)listView.getAdapter().getItem(position)).filename);
						tripDataList.remove(position);
						// Deleting the last trip closes the screen rather than showing an empty
						// list.
						if (tripDataList.isEmpty())
							finish();
						customListAdapter.notifyDataSetChanged();
					}
				});
				getFragmentManager().beginTransaction().add(deleteFileDialog, "deleteFileDialog").commit();
				return true;
			}
		});
	}
}
