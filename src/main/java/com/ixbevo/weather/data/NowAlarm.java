/*
 * Groups the types for warnings in force; WEntity is one warning, filled by Gson from the field
 * names w1 to w9 and written to and read from a Parcel.
 */
package com.ixbevo.weather.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weather warnings in force at a place.
 */
public class NowAlarm {

    /**
     * One warning: w1 province, w2 city, w3 county, w4 type code (01-14), w5 type name, w6 level
     * code (01-04), w7 level name, w8 issue time, w9 text. Read by Gson from the "alarms" list.
     */
    public static class WEntity implements Parcelable {
        private String w1;
        private String w2;
        private String w3;
        private String w4;
        private String w5;
        private String w6;
        private String w7;
        private String w8;
        private String w9;

        /**
         * Rebuilds an entity by reading the nine strings in the order writeToParcel writes them;
         * changing one order without the other mixes up the fields.
         */
        public static final Creator<WEntity> CREATOR = new Creator<WEntity>() {
            @Override
            public WEntity createFromParcel(Parcel in) {
                WEntity entity = new WEntity();
                entity.w1 = in.readString();
                entity.w2 = in.readString();
                entity.w3 = in.readString();
                entity.w4 = in.readString();
                entity.w5 = in.readString();
                entity.w6 = in.readString();
                entity.w7 = in.readString();
                entity.w8 = in.readString();
                entity.w9 = in.readString();
                return entity;
            }

            @Override
            public WEntity[] newArray(int size) {
                // An array of nulls of the given size, as Parcel asks for when it reads typed
                // arrays.
                return new WEntity[size];
            }
        };

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so no contents flag is set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so a key missing from the JSON comes back as null after
            // the round trip.
            dest.writeString(w1);
            dest.writeString(w2);
            dest.writeString(w3);
            dest.writeString(w4);
            dest.writeString(w5);
            dest.writeString(w6);
            dest.writeString(w7);
            dest.writeString(w8);
            dest.writeString(w9);
        }

        public String getW1() {
            return w1;
        }

        public String getW2() {
            return w2;
        }

        public String getW3() {
            return w3;
        }

        /**
         * Type code as the server sends it, such as "01"; kept as text so the leading zero stays.
         */
        public String getW4() {
            return w4;
        }

        public String getW5() {
            return w5;
        }

        public String getW6() {
            return w6;
        }

        public String getW7() {
            return w7;
        }

        public String getW8() {
            return w8;
        }

        public String getW9() {
            return w9;
        }
    }
}
