/*
 * Answers every query of the material date picker's range limiter with no bound: isOutOfRange is
 * false for every date, both year limits are 0, and the start, end and nearest dates are null.
 * Parceling carries no state, because writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so CREATOR rebuilds an identical limiter.
 */
package com.garsatia.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;

import java.util.Calendar;

public class MyDateRangeLimiter implements DateRangeLimiter {


    public MyDateRangeLimiter(Parcel in) {

    }


    @Override
    public int getMinYear() {
        return 0;
    }

    @Override
    public Calendar setToNearestDate(@NonNull Calendar calendar) {
        return null;
    }

    @Override
    public int getMaxYear() {
        return 0;
    }

    @Override
    public Calendar getStartDate() {
        return null;
    }

    @Override
    public Calendar getEndDate() {
        return null;
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<MyDateRangeLimiter> CREATOR = new Parcelable.Creator<MyDateRangeLimiter>() {
        @Override
        public MyDateRangeLimiter createFromParcel(Parcel in) {
            return new MyDateRangeLimiter(in);
        }

        @Override
        public MyDateRangeLimiter[] newArray(int size) {
            return new MyDateRangeLimiter[size];
        }
    };
}
