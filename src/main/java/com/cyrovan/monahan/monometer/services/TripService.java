/*
 * Records a trip in a foreground service, using GPS fixes and local broadcasts to talk to the rest
 * of the app. onCreate sets up the trip manager, the notification channel, GPS updates and three
 * receivers, and onStartCommand posts the notification and enters the foreground. Each GPS fix
 * updates the trip data, rebroadcasts it and refreshes the notification's duration text. Receivers
 * pass restart, start/stop and reset requests into the shared TripDataManager, and errors go back
 * as snackbar broadcasts. onDestroy undoes the setup from onCreate.
 */
package com.cyrovan.monahan.monometer.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrovan.monahan.monometer.R;
import com.cyrovan.monahan.monometer.StartupActivity;
import com.cyrovan.monahan.monometer.classes.TripDataManager;
import com.cyrovan.monahan.monometer.classes.Utils;

public class TripService extends Service {
    /**
     * The channel registered in onCreate and the builder made in onStartCommand both use this id,
     * so the two must stay the same.
     */
    public static final String CHANNEL_ID = "MonoMeterService";
    /**
     * startForeground, every notify and the cancel in onDestroy use this id, so each update
     * replaces the one notification. startForeground needs it to be non-zero.
     */
    public static final int NOTIFICATION_ID = 1;
    private Notification notification;
    /**
     * Built in onStartCommand and kept, so the location listener can change its text and post it
     * again on each fix.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManagerCompat mNotificationManager;
    private int mTripType;

    /**
     * Created in onCreate before GPS updates and receivers are registered, so the listener and
     * receivers find it set. All of them change this one object.
     */
    public TripDataManager mTripDataManager;
    // BROADCAST
    public static final String TRIP_DATA_INTENT = "trip-data-intent";
    public static final String RECORDING_STATE_INTENT_TO_SERVICE = "recording-state-intent-to-service";
    public static final String RESET_MAX_SPEED_INTENT_TO_SERVICE = "reset-max-speed-intent-to-service";
    public static final String RESET_ALT_GAINED_INTENT_TO_SERVICE = "reset-alt-gained-intent-to-service";
    /**
     * Carries RESTART_FLAG or TOGGLE_START_STOP_FLAG with the recording-state action.
     */
    public static final String EXTRA_RECORDING_STATE = "recordingState";
    /**
     * Sent by sendSnackBar, with the message text and a Snackbar duration constant as extras.
     */
    public static final String SERVICE_SNACKBAR_INTENT = "service-snackbar-intent";
    public static final String EXTRA_SNACKBAR_MESSAGE = "snackbarErrorMessage";
    public static final String EXTRA_SNACKBAR_DURATION = "snackbarDuration";

    // Recording states
    public static final int RESTART_FLAG = 1;
    public static final int TOGGLE_START_STOP_FLAG = 2;

    // LOCATION
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                try {
                    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                    // The trip data is updated before the broadcast, so listeners get figures that
                    // already include this fix.
                    mTripDataManager.updateLocation(location);
                        Intent messageIntent = new Intent(TRIP_DATA_INTENT);
                        // The cast makes putExtra use its Parcelable overload, so the trip data
                        // must be Parcelable.
                        messageIntent.putExtra("tripData", (Parcelable) mTripDataManager.getTripData());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent);
                    // The duration shown comes from Utils.formatTotalTime on the trip's total
                    // seconds.
                    mBuilder.setContentText("Trip Duration: " + Utils.formatTotalTime(mTripDataManager.getTripData().totalTimeSeconds));
                } catch (Exception e) {
                    // Any exception in handling a fix is sent as a long snackbar, prefixed with
                    // this method's name, and does not reach the caller.
                    sendSnackBar("onLocationChanged: " + e.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            sendSnackBar("GPS Enabled!", Snackbar.LENGTH_LONG);
        }

        @Override
        public void onProviderDisabled(String provider) {
            sendSnackBar("GPS Disabled!", Snackbar.LENGTH_LONG);
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so clients start the service and talk to it only through local
        // broadcasts.
        return null;
    }

    /**
     * Lint's permission check is turned off here. requestLocationUpdates throws SecurityException
     * if the app lacks location permission when this runs.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        mTripDataManager = new TripDataManager(1, 1.0);
        // From Android 8 a notification is dropped unless its channel is registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "MonoMeter Service", NotificationManager.IMPORTANCE_DEFAULT));
        }
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // A minimum time and distance of 0 ask for every GPS fix, with no throttling.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        // LocalBroadcastManager delivers only inside this process, so only the app's own
        // components can send these commands.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecordingStateReceiver,
                new IntentFilter(RECORDING_STATE_INTENT_TO_SERVICE));
        LocalBroadcastManager.getInstance(this).registerReceiver(mResetMaxSpeedReceiver,
                new IntentFilter(RESET_MAX_SPEED_INTENT_TO_SERVICE));
        LocalBroadcastManager.getInstance(this).registerReceiver(mResetAltGainedReceiver,
                new IntentFilter(RESET_ALT_GAINED_INTENT_TO_SERVICE));
    }

    private void sendSnackBar(String message, int duration) {
        Intent snackbarIntent = new Intent(SERVICE_SNACKBAR_INTENT);
        snackbarIntent.putExtra(EXTRA_SNACKBAR_MESSAGE, message);
        snackbarIntent.putExtra(EXTRA_SNACKBAR_DURATION, duration);
        LocalBroadcastManager.getInstance(this).sendBroadcast(snackbarIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra gives 0. Any value that matches neither trip constant gets the "Fatal
        // Error" text.
        mTripType = intent.getIntExtra("tripType", 0);
        String notificationText;
        switch (mTripType) {
            case StartupActivity.START_RUNNING:
                notificationText = "MonoMeter for Running";
                break;
            case StartupActivity.START_CYCLING:
                notificationText = "MonoMeter for Cycling";
                break;
            default:
                notificationText = "Fatal Error";
        }


        mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_monometer)
                        .setContentTitle("MonoMeter Service Running")
                        .setContentText(notificationText)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notification = mBuilder.build();
        mNotificationManager = NotificationManagerCompat.from(this);
        // The notification is posted and then handed to startForeground under the same id, so one
        // entry serves both.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
        // A foreground service keeps recording while the app is in the background.
        startForeground(NOTIFICATION_ID, notification);
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        // Passes the call to Service unchanged.
        return super.stopService(name);
    }

    private BroadcastReceiver mRecordingStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which matches neither flag and is reported in a short
            // snackbar.
            int recordingStateFlag = intent.getIntExtra(EXTRA_RECORDING_STATE, 0);
            switch (recordingStateFlag) {
                case RESTART_FLAG:
                    mTripDataManager.restartTrip();
                    break;
                case TOGGLE_START_STOP_FLAG:
                    mTripDataManager.toggleStartStop();
                    break;
                default:
                    sendSnackBar("Service received an incorrect recording state ID", Snackbar.LENGTH_SHORT);
            }
        }
    };

    /**
     * Clears the maximum speed kept by the shared trip manager. The intent's extras are ignored.
     */
    private BroadcastReceiver mResetMaxSpeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mTripDataManager.resetMaxSpeed();
        }
    };

    /**
     * Clears the altitude gained kept by the shared trip manager. The intent's extras are ignored.
     */
    private BroadcastReceiver mResetAltGainedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mTripDataManager.resetAltGained();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // GPS updates are removed so the listener stops firing on a destroyed service.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        // Relies on mNotificationManager having been set by onStartCommand.
        mNotificationManager.cancel(NOTIFICATION_ID);
        // Each receiver registered in onCreate is unregistered here, so none outlives the service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecordingStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mResetMaxSpeedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mResetAltGainedReceiver);
    }
}
