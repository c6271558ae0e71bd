/*
 * Static helpers shared across the app: distances in feet between two LatLng points, text
 * formatting for durations and for the current time and date, and Java serialization of objects to
 * and from files. TripDataManager uses getGreatCircleDistanceInFeet for each location step, and
 * CustomListAdapter uses formatTotalTime for row durations. getTripData collects saved trips by
 * listing the MonoMeter folder on external storage and passing each file to deserializeTripData,
 * which admits only TripData objects. The file helpers catch IO failures and report them as false
 * or null return values.
 */
package com.cyrovan.monahan.monometer.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.google.android.gms.maps.model.LatLng;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Utils {

    /**
     * Haversine distance: a comes from the half-angle sines of the latitude and longitude
     * differences, and c is the central angle in radians.
     */
    public static double getHaversineDistanceInFeet(LatLng startPoint, LatLng endPoint) {

        // use the haversine formula to calculate the distance between two points
        double radius = 6372800; // radius of earth in meters

        double startLat = startPoint.latitude;
        double startLng = startPoint.longitude;
        double endLat = endPoint.latitude;
        double endLng = endPoint.longitude;

        double dLat = Math.toRadians(endLat - startLat);
        double dLon = Math.toRadians(endLng - startLng);

        startLat = Math.toRadians(startLat);
        endLat = Math.toRadians(endLat);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(startLat) * Math.cos(endLat) *
                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));

        // convert meters to yards, then yards to feet
        double distance = (radius * c) / .9144 * 3;

        return distance;
    }

    /**
     * Spherical law of cosines: the acos gives the central angle in radians, and multiplying miles
     * by 1760 and then 3 is the same as multiplying by 5280. Example: an angle of 0.00001 radians
     * is about 0.0396 miles, or roughly 209 feet.
     */
    public static double getGreatCircleDistanceInFeet(LatLng startPoint, LatLng endPoint) {

        // use spherical trig to calculate the distance between two points
        double radius = 3958.756; // radius of earth in miles

        double startLat = Math.toRadians(startPoint.latitude);
        double startLng = Math.toRadians(startPoint.longitude);
        double endLat = Math.toRadians(endPoint.latitude);
        double endLng = Math.toRadians(endPoint.longitude);

        double angle = Math.acos(Math.sin(startLat) * Math.sin(endLat)
                + Math.cos(startLat) * Math.cos(endLat) * Math.cos(startLng - endLng));

        // convert miles to yards, then yards to feet
        double distance = radius * angle * 1760 * 3;

        return distance;
    }

    @SuppressLint("DefaultLocale")
    public static String formatTotalTime(double dTotalTime) {

        // determine the hours, minutes, seconds
        double dSecond = (dTotalTime % 60);
        double dNewTime = (dTotalTime / 60);
        double dMinute = (dNewTime % 60);
        double dHour = (dNewTime / 60);

        // format the string and return it
        String sFormattedTimeString = String.format("%02d:%02d:%02d", (int) dHour, (int) dMinute, (int) dSecond);

        return sFormattedTimeString;
    }

    public static String formatCurrentTime() {

        // "h:mm" is 12-hour time without the AM/PM marker, which formatCurrentAmpm supplies
        // separately; both build a new formatter on each call and use the default locale.
        String sCurrentTime = new SimpleDateFormat("h:mm").format(Calendar.getInstance().getTime());

        return sCurrentTime;
    }

    public static String formatCurrentAmpm() {

        String sCurrentAmpm = new SimpleDateFormat("a").format(Calendar.getInstance().getTime());

        return sCurrentAmpm;
    }

    public static String formatCurrentDate() {

        // "MMM d" gives the short month name and the day of the month, with no year.
        String sCurrentDate = new SimpleDateFormat("MMM d").format(Calendar.getInstance().getTime());

        return sCurrentDate;
    }

    /**
     * Writes the object with Java serialization to a file at the given path, replacing its
     * contents. Returns false if the file cannot be opened or writing throws IOException, and true
     * only after writeObject returns.
     */
    public static boolean serialize(String sFileName, Object oObjectToSerialize) {

        ObjectOutputStream oos;
        FileOutputStream fout;
        boolean bResult = false;

        try {

            fout = new FileOutputStream(new File(sFileName));

        } catch (FileNotFoundException e) {

            return bResult;
        }

        try {

            oos = new ObjectOutputStream(fout);
            oos.writeObject(oObjectToSerialize);
            fout.close();
            bResult = true;

        } catch (IOException e) {

        } finally {

            // fout is closed here on every path once it has opened, including when writeObject
            // fails.
            closeQuietly(fout);
        }

        return bResult;
    }

    /**
     * Works like the path version, but writes into the app's private storage through
     * openFileOutput; MODE_PRIVATE replaces any existing file with that name.
     */
    public static boolean serialize(Context context, String sFileName, Object oObjectToSerialize) {

        ObjectOutputStream oos;
        FileOutputStream fout;
        boolean bResult = false;

        try {

            fout = context.openFileOutput(sFileName, Context.MODE_PRIVATE);

        } catch (FileNotFoundException e) {

            return bResult;
        }

        try {

            oos = new ObjectOutputStream(fout);
            oos.writeObject(oObjectToSerialize);
            bResult = true;

        } catch (IOException e) {

        } finally {

            closeQuietly(fout);
        }

        return bResult;
    }

    /**
     * Returns null when the file is missing, the stream header cannot be read, the class is
     * unknown or reading fails, so callers must null-check and cast the result.
     */
    public static Object deserialize(String sFileName) {

        ObjectInputStream ois;
        FileInputStream fin;
        Object oDeserializedObject = null;

        try {

            fin = new FileInputStream(sFileName);

        } catch (FileNotFoundException e) {

            return oDeserializedObject;
        }

        try {

            ois = new ObjectInputStream(fin);

        } catch (IOException e) {

            // The stream is closed here because this path returns before reaching the later
            // finally block.
            closeQuietly(fin);
            return oDeserializedObject;
        }

        try {

            oDeserializedObject = ois.readObject();

        } catch (ClassNotFoundException e) {

        } catch (IOException e) {

            // Only read failures print a stack trace; an unknown class returns null with nothing
            // printed.
            e.printStackTrace();
        } finally {

            closeQuietly(fin);
        }

        return oDeserializedObject;
    }

    /**
     * Reads from app-private storage through openFileInput; every failure returns null and prints
     * nothing.
     */
    public static Object deserialize(Context context, String sFileName) {

        ObjectInputStream ois;
        FileInputStream fin;
        Object oDeserializedObject = null;

        try {

            fin = context.openFileInput(sFileName);

        } catch (FileNotFoundException e) {

            return oDeserializedObject;
        }

        try {

            ois = new ObjectInputStream(fin);

        } catch (IOException e) {

            closeQuietly(fin);
            return oDeserializedObject;
        }

        try {

            oDeserializedObject = ois.readObject();

        } catch (ClassNotFoundException | IOException e) {

        } finally {

            closeQuietly(fin);
        }

        return oDeserializedObject;
    }

    /**
     * Close errors are swallowed so that cleanup never replaces the caller's own result.
     */
    private static void closeQuietly(Closeable stream) {

        try {

            stream.close();

        } catch (IOException e) {

        }
    }

    /**
     * Loads each file in the MonoMeter folder on external storage as a trip. When the folder
     * cannot be listed or holds no files it returns null, not an empty list, so callers must check
     * for null. A file that fails to load adds a null element, so the list can contain nulls; the
     * order is whatever listFiles returns.
     */
    public static ArrayList<TripData> getTripData() {

        // create the path
        String sFilePath = Environment.getExternalStorageDirectory().toString() + "/MonoMeter";

        // create the directory to store the tracks
        File baseDirectory = new File(sFilePath);

        // path doesn't exist, create the path
        if (!baseDirectory.exists()) {

            // If the folder still does not exist after this, listFiles returns null below and the
            // method returns null.
            baseDirectory.mkdir();
        }

        // get the files
        File[] files = baseDirectory.listFiles();

        // no files found. return null
        if (files == null || files.length == 0) {

            return null;
        }

        // create the ArrayList which will hold the TripData objects
        ArrayList<TripData> tripDataList = new ArrayList<>();

        // iterate through the files and deserialize each one to get the TripData objects
        for (int i = 0; i < files.length; i++) {

            tripDataList.add(deserializeTripData(sFilePath + "/" + files[i].getName()));
        }

        return tripDataList;
    }

    /**
     * Reads one trip file and accepts only streams whose class descriptors are all TripData. Any
     * other class, including arrays and dynamic proxies, makes resolveClass or resolveProxyClass
     * throw InvalidClassException, which is caught like any read error and gives null. TripData's
     * own fields are primitives and Strings, which need no class lookup, so a normal trip file
     * passes. Try-with-resources closes both streams.
     */
    private static TripData deserializeTripData(String sFileName) {

        try (FileInputStream fin = new FileInputStream(sFileName);
             ObjectInputStream ois = new ObjectInputStream(fin) {

                 @Override
                 protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {

                     if (!TripData.class.getName().equals(desc.getName())) {

                         throw new InvalidClassException(desc.getName(), "Unexpected class in trip file");
                     }

                     return super.resolveClass(desc);
                 }

                 @Override
                 protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {

                     throw new InvalidClassException("Unexpected proxy class in trip file");
                 }
             }) {

            Object oDeserializedObject = ois.readObject();

            return oDeserializedObject instanceof TripData ? (TripData) oDeserializedObject : null;

        } catch (ClassNotFoundException | IOException e) {

            return null;
        }
    }

    /**
     * Returns true whenever the file existed before the call, and false when it did not.
     */
    public static boolean deleteFile(String sFileNameToDelete) {

        File delFile = new File(sFileNameToDelete);

        boolean result = false;

        if (delFile.exists()) {

            delFile.delete();
            result = true;
        }

        return result;
    }
}
