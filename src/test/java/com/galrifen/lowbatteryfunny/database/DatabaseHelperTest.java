/*
 * Checks DatabaseHelper through the application's shared instance: rows added with addImage come
 * back from getAllImage in insertion order, and deleteImage removes a row by its stored id.
 */
package com.galrifen.lowbatteryfunny.database;

import static org.junit.Assert.assertEquals;

import com.galrifen.lowbatteryfunny.MyApplication;
import com.galrifen.lowbatteryfunny.models.ImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void addsListsInOrderAndDeletesById() {
        DatabaseHelper db = MyApplication.getDb();
        // Requires an empty table at the start, since every later count and index assumes only
        // these three rows.
        assertEquals(0, db.getAllImage().size());
        db.addImage("a");
        db.addImage("b");
        db.addImage("c");

        ArrayList<ImageObject> images = db.getAllImage();
        assertEquals(3, images.size());
        assertEquals("a", images.get(0).getImg64());
        assertEquals("c", images.get(2).getImg64());

        // Deletes by the id the database gave "b", not by list position, so the rows left must
        // keep their order.
        db.deleteImage(images.get(1).getId());
        // No row has id 999, and deleting it is expected to change nothing rather than fail.
        db.deleteImage(999);
        images = db.getAllImage();
        assertEquals(2, images.size());
        assertEquals("a", images.get(0).getImg64());
        assertEquals("c", images.get(1).getImg64());
    }
}
