/*
 * Holds one custom permission name constant, C2D_MESSAGE, under the app's package.
 */
package com.cyrovan.monahan.monometer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyrovan.monahan.monometer.permission.C2D_MESSAGE";
    }
}
