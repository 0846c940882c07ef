/*
 * Fills every String field declared on EpisodeItem with its own name plus a suffix, writes the
 * item to a Parcel and reads it back through CREATOR. It then expects each String field of the
 * copy to match, so a String field left out of the parceling makes the test fail.
 */
package com.data.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpisodeItemTest {

    @Test
    public void everyFieldSurvivesAParcelRoundTrip() throws Exception {
        EpisodeItem item = new EpisodeItem();
        Field[] fields = EpisodeItem.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                field.set(item, field.getName() + "-value");
            }
        }
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewind the parcel, or createFromParcel would start reading after the written data.
        parcel.setDataPosition(0);
        EpisodeItem copy = EpisodeItem.CREATOR.createFromParcel(parcel);
        for (Field field : fields) {
            if (field.getType() == String.class) {
                assertEquals(field.get(item), field.get(copy));
            }
        }
    }
}
