package com.garreza.selfie.camera.face.stickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.garreza.selfie.camera.face.stickers.Preferences.AISPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AISPreferenceTest {

    /**
     * Each test writes real files under the app's external files folder, which the Robolectric
     * runner gives every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void storesBitmapsAndRemovesOrClearsItsFiles() throws Exception {
        AISPreference store = AISPreference.getInstance(app);
        // The folder name is used exactly as the store spells it. A different spelling would look
        // in an empty folder, and both list checks would fail.
        File folder = new File(app.getExternalFilesDir(null), "aisPreferece");

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // This is a round trip through bytes. A single pixel at the far corner (2, 1) checks that
        // the 3x2 bitmap came back whole.
        Bitmap back = store.deserializeBitmap(store.serializeBitmap(bitmap));
        assertEquals(Color.BLUE, back.getPixel(2, 1));
        // Null input and bytes that are not an image both give null rather than throwing.
        assertNull(store.deserializeBitmap(null));
        assertNull(store.deserializeBitmap(new byte[]{1, 2, 3}));

        for (String tag : new String[]{"a", "b", "c"}) {
            new File(folder, tag + ".txt").createNewFile();
        }
        // Each tag maps to "<tag>.txt". A tag with no file, such as "missing", is skipped without
        // error.
        store.remove("a", "missing");
        // Sorted first because File.list makes no promise about order.
        assertArrayEquals(new String[]{"b.txt", "c.txt"}, sorted(folder.list()));
        store.clear();
        assertEquals(0, folder.list().length);
    }

    /**
     * Sorts the array in place and returns the same array, so a call can sit inside an assertion.
     */
    private static String[] sorted(String[] names) {
        java.util.Arrays.sort(names);
        return names;
    }
}
