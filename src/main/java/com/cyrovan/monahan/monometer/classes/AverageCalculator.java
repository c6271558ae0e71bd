/*
 * Keeps a moving average over the last N samples in a fixed window, shifting out the oldest one on
 * each add; with N of 1 it simply returns the last sample. Empty slots hold -1 and are left out of
 * the average until they are filled.
 */
package com.cyrovan.monahan.monometer.classes;

public class AverageCalculator {

    private double[] mAverageArray;
    private double mSingleSample;
    private int mNumOfSamples;

    public AverageCalculator() {

        mNumOfSamples = 1;
    }

    /**
     * Values below 1 are clamped to 1, and the window is allocated only when N is above 1.
     */
    public AverageCalculator(int numOfSamples) {

        mNumOfSamples = numOfSamples;

        if (numOfSamples < 1) {

            mNumOfSamples = 1;
        }

        if (numOfSamples > 1) {

            initializeArray();
        }
    }

    public void addSample(double value) {

        if (mNumOfSamples == 1) {

            mSingleSample = value;

        } else {

            // Shifts every slot one place left, dropping index 0. Example with N of 3: [-1,-1,4]
            // plus 6 becomes [-1,4,6], which averages to 5.
            for (int i = 0; i < mNumOfSamples - 1; i++) {

                mAverageArray[i] = mAverageArray[i + 1];
            }

            mAverageArray[mNumOfSamples - 1] = value;
        }
    }

    public double getAverage() {

        double average;

        if (mNumOfSamples == 1) {

            average = mSingleSample;

        } else {

            int filledPositions = 0;
            double sum = 0;

            for (int i = 0; i < mNumOfSamples; i++) {

                if (mAverageArray[i] != -1) {

                    sum += mAverageArray[i];
                    filledPositions++;
                }
            }

            // Before any sample is added, filledPositions is 0 and this gives NaN.
            average = sum / filledPositions;
        }

        return average;
    }

    private void initializeArray() {

        mAverageArray = new double[mNumOfSamples];

        for (int i = 0; i < mNumOfSamples; i++) {

            mAverageArray[i] = -1;
        }
    }
}
