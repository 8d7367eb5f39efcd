/*
 * Holds the profile numbers as four ints with getters and setters and no checks, so any value,
 * including 0 or a negative number, is kept as given.
 */
package com.cytelix.pedometer.reboot.free.data;

/**
 * The user's profile, always kept in metric: weight in kg, height in cm, age in years, sex 1 for
 * male and 0 for female. Stored in preferences as JSON by Gson.
 */
public class User {

    private int mWeight;
    private int mHeight;
    private int mAge;
    private int mSex;

    /**
     * All four arguments are ints in the order weight, height, age, sex, so swapping two of them
     * still compiles and goes unnoticed.
     */
    public User(int mWeight, int mHeight, int mAge, int mSex) {
        this.mWeight = mWeight;
        this.mHeight = mHeight;
        this.mAge = mAge;
        this.mSex = mSex;
    }

    public int getmWeight() {
        return mWeight;
    }

    public void setmWeight(int mWeight) {
        this.mWeight = mWeight;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getmAge() {
        return mAge;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public int getmSex() {
        return mSex;
    }

    public void setmSex(int mSex) {
        this.mSex = mSex;
    }
}
