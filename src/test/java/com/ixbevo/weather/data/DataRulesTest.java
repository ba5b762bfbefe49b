/*
 * Builds a warning entity from JSON with Gson, writes it into a Parcel as a one-element array,
 * rewinds the Parcel, reads the array back and checks that all nine fields come out in their
 * original order.
 */
package com.ixbevo.weather.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /** Warnings reach WarningActivity as a parcelled array; every field must come back in place. */
    @Test
    public void warningSurvivesParcel() {
        // Gson accepts the unquoted keys and single-quoted values here; two of the values are
        // non-ASCII, so the Parcel's string handling is tested too.
        NowAlarm.WEntity entity = new Gson().fromJson(
                "{w1:'a',w2:'b',w3:'c',w4:'02',w5:'暴雨',w6:'03',w7:'橙色',w8:'t',w9:'d'}", NowAlarm.WEntity.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelableArray(new NowAlarm.WEntity[]{entity}, 0);
        // Reading must start at the beginning; without the rewind the read would begin after the
        // written data.
        parcel.setDataPosition(0);
        NowAlarm.WEntity copy = (NowAlarm.WEntity) parcel.readParcelableArray(
                NowAlarm.WEntity.class.getClassLoader(), NowAlarm.WEntity.class)[0];
        parcel.recycle();

        // Joining the nine getters with "|" checks them all in one assertion, and a field read
        // into the wrong slot shifts the string and fails it.
        assertEquals("a|b|c|02|暴雨|03|橙色|t|d", String.join("|", copy.getW1(), copy.getW2(), copy.getW3(),
                copy.getW4(), copy.getW5(), copy.getW6(), copy.getW7(), copy.getW8(), copy.getW9()));
    }
}
