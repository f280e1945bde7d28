/*
 * Binds two file models to a FileAdapter in a ListView and checks that each row's name and date
 * views show the model's strings unchanged.
 */
package com.rennera.backupandrestore.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennera.backupandrestore.R;
import com.rennera.backupandrestore.models.FileGetterSetters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAdapterTest {

    /**
     * Builds a model with only a name and a date. Nothing else is needed for these rows.
     */
    private static FileGetterSetters file(String name, String date) {
        FileGetterSetters file = new FileGetterSetters();
        file.setFileName(name);
        file.setDateCreated(date);
        return file;
    }

    @Test
    public void rowsShowEachFilesNameAndDate() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        list.setAdapter(new FileAdapter(context, R.layout.row_file,
                Arrays.asList(file("Notes.apk", "261216201500"), file("Camera.apk", "261215093000"))));
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter inflate a new row for each position, so rows
            // are not reused between the two checks.
            View row = list.getAdapter().getView(i, null, list);
            FileGetterSetters item = (FileGetterSetters) list.getItemAtPosition(i);
            assertEquals(item.getFileName(), ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());
            assertEquals(item.getDateCreated(), ((TextView) row.findViewById(R.id.tvDateCreated)).getText().toString());
        }
    }
}
