/*
 * Holds one trip's measurements and status: live values such as current speed, altitude and
 * accuracy, and totals such as distance in feet, time in seconds, altitude gain, and max and
 * average speed. It is Parcelable so it can pass between Android components, and Serializable so
 * Utils can save it to and load it from trip files. The Parcel constructor and writeToParcel must
 * handle the fields in the same order and with the same types, because a Parcel is read back by
 * position.
 */
package com.cyrovan.monahan.monometer.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TripData implements Parcelable, Serializable {

    public double maxSpeed;
    public double totalAverageSpeed;
    public double altitudeGain;
    public double currentSpeed;
    public double totalDistanceFeet;
    public double totalTimeSeconds;
    public double currentAltitude;
    public double currentMinuteMile;
    public double averageMinuteMile;
    public double currentAccuracy;
    public String date;
    public boolean isRecording;
    public String filename;

    public TripData() {

    }

    protected TripData(Parcel in) {

        maxSpeed = in.readDouble();
        totalAverageSpeed = in.readDouble();
        altitudeGain = in.readDouble();
        currentSpeed = in.readDouble();
        totalDistanceFeet = in.readDouble();
        totalTimeSeconds = in.readDouble();
        currentAltitude = in.readDouble();
        currentMinuteMile = in.readDouble();
        averageMinuteMile = in.readDouble();
        currentAccuracy = in.readDouble();
        // isRecording travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isRecording = in.readByte() != 0;
        date = in.readString();
        filename = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeDouble(maxSpeed);
        dest.writeDouble(totalAverageSpeed);
        dest.writeDouble(altitudeGain);
        dest.writeDouble(currentSpeed);
        dest.writeDouble(totalDistanceFeet);
        dest.writeDouble(totalTimeSeconds);
        dest.writeDouble(currentAltitude);
        dest.writeDouble(currentMinuteMile);
        dest.writeDouble(averageMinuteMile);
        dest.writeDouble(currentAccuracy);
        dest.writeByte((byte) (isRecording ? 1 : 0));
        // The strings go last; writeString accepts null and readString gives it back as null.
        dest.writeString(date);
        dest.writeString(filename);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field by name and rebuilds each
     * instance through the Parcel constructor.
     */
    public static final Creator<TripData> CREATOR = new Creator<TripData>() {

        @Override
        public TripData createFromParcel(Parcel in) {

            return new TripData(in);
        }

        @Override
        public TripData[] newArray(int size) {

            return new TripData[size];
        }
    };
}
