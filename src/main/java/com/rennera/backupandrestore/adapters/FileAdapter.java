/*
 * Fills list rows from a list of FileGetterSetters items, each row showing the item's file name
 * and creation date using the layout passed in as resource.
 */
package com.rennera.backupandrestore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennera.backupandrestore.R;
import com.rennera.backupandrestore.models.FileGetterSetters;

import java.util.List;

public class FileAdapter extends ArrayAdapter<FileGetterSetters> {
    Context _context;
    int _resource;
    List<FileGetterSetters> _data;
    LayoutInflater inflater;

    public FileAdapter(@NonNull Context mcontext, int resource, List<FileGetterSetters> data) {
        super(mcontext, resource, data);

        _context = mcontext;
        _resource = resource;
        _data = data;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The inflater is created only when no recycled view is passed, and later calls reuse the
        // one kept in the field.
        if (convertView == null) {
            inflater = LayoutInflater.from(_context);
        }

        // A new row is inflated on every call, so convertView is never the view that gets
        // returned.
        View view = inflater.inflate(_resource, parent, false);

        TextView txtViewFileName, txtViewDateCreated;

        txtViewFileName = view.findViewById(R.id.tvFileName);
        txtViewDateCreated = view.findViewById(R.id.tvDateCreated);

        txtViewFileName.setText(_data.get(position).getFileName());
        txtViewDateCreated.setText(_data.get(position).getDateCreated());


        return view;
    }
}
