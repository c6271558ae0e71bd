/*
 * Binds a list of saved trips to list rows, one TripData per row. getView inflates the row layout
 * only when no recycled view is passed in, and caches its six TextViews in a ViewHolder stored as
 * the view's tag, so recycled rows skip the findViewById lookups. Each row shows the trip's date,
 * distance in miles, average and max speed, formatted duration and altitude gain in whole feet.
 */
package com.cyrovan.monahan.monometer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovan.monahan.monometer.R;
import com.cyrovan.monahan.monometer.classes.TripData;
import com.cyrovan.monahan.monometer.classes.Utils;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * The constructor keeps this list by reference, and getCount and getView read it directly, so
     * every position asked for must be within its current size.
     */
    private ArrayList<TripData> mTripDataList;

    public CustomListAdapter(Activity context, ArrayList<TripData> tripDataList) {

        mContext = context;
        mTripDataList = tripDataList;
    }

    @Override
    public int getCount() {

        return mTripDataList.size();
    }

    @Override
    public Object getItem(int position) {

        return mTripDataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled row is available; otherwise the tag set below
        // already holds the matching ViewHolder.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.previous_trip_entry_layout, null);

            holder = new ViewHolder();

            holder.txtDate = convertView.findViewById(R.id.txtDate);
            holder.txtDistance = convertView.findViewById(R.id.txtDistance);
            holder.txtAverageSpeed = convertView.findViewById(R.id.txtAverageSpeed);
            holder.txtMaxSpeed = convertView.findViewById(R.id.txtMaxSpeed);
            holder.txtTime = convertView.findViewById(R.id.txtTime);
            holder.txtGain = convertView.findViewById(R.id.txtGain);

            // Storing the holder as the tag is what lets the else branch recover it when this view
            // comes back for reuse.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtDate.setText(mTripDataList.get(position).date);

        // Feet are divided by 5280 to give miles, so 10560 feet shows as "2.0".
        holder.txtDistance.setText(String.format("%.1f", mTripDataList.get(position).totalDistanceFeet / 5280));
        holder.txtAverageSpeed.setText(String.format("%.1f", mTripDataList.get(position).totalAverageSpeed));
        holder.txtMaxSpeed.setText(String.format("%.1f", mTripDataList.get(position).maxSpeed));
        // Utils.formatTotalTime turns the seconds into an hours:minutes:seconds string.
        holder.txtTime.setText(Utils.formatTotalTime(mTripDataList.get(position).totalTimeSeconds));
        // The cast truncates, so a gain of 12.9 shows as "12".
        holder.txtGain.setText(String.format("%d", (int) mTripDataList.get(position).altitudeGain));

        return convertView;
    }

    public class ViewHolder {

        public TextView txtDate;
        public TextView txtDistance;
        public TextView txtAverageSpeed;
        public TextView txtMaxSpeed;
        public TextView txtTime;
        public TextView txtGain;
    }
}
