/*
 * Binds installed-app ApplicationInfo entries to RecyclerView rows that show the label, package
 * name, APK size in megabytes and icon, each with a checkbox. Tick state lives in the static
 * checkList, indexed by position. The constructor seeds it, onBindViewHolder reads it into each
 * box, and mListener writes changes back. Row taps go to the hosting activity.
 */
package com.rennera.backupandrestore.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennera.backupandrestore.R;
import com.rennera.backupandrestore.activities.AppMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.MyViewHolder> {
    /**
     * Bytes per megabyte (1,048,576), held as a float so that bytesToMeg divides in floating point
     * and keeps the fraction.
     */
    private static final float MEGABYTE = 1024 * 1024;

    private List<ApplicationInfo> appsList = null;
    private Context ctx;
    private PackageManager packageManager;
    // Selection state per list position, shared across adapter instances
    public static ArrayList<Boolean> checkList = new ArrayList<>();


    /**
     * Appends one checkList entry per app, each set to ch, so all rows start either ticked or
     * unticked; appsList must not be null.
     */
    public ApplicationAdapter(Context ctx, List<ApplicationInfo> appsList, boolean ch) {
        this.appsList = appsList;
        this.ctx = ctx;
        packageManager = ctx.getPackageManager();
        for (int i = 0; i < appsList.size(); i++) {
            checkList.add(ch);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appName;
        TextView packageName;
        ImageView iconview;
        CheckBox checkBox;
        TextView appSize;

        MyViewHolder(View v) {
            super(v);
            appName = v.findViewById(R.id.app_name);
            packageName = v.findViewById(R.id.app_paackage);
            iconview = v.findViewById(R.id.app_icon);
            checkBox = v.findViewById(R.id.cb_app);
            appSize = v.findViewById(R.id.appSize);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final ApplicationInfo data = appsList.get(position);
        if (data != null) {

            // Detach the listener so resetting a recycled box doesn't write to its previous position
            holder.checkBox.setOnCheckedChangeListener(null);
            // Every row shows this position's entry in checkList, so a recycled row keeps its tick.
            if (checkList.get(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The position is stored on the box so the shared listener knows which checkList entry
            // to update.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnCheckedChangeListener(mListener);
            holder.appName.setText(data.loadLabel(packageManager));
            holder.packageName.setText(data.packageName);

            // The size is the length of the APK at sourceDir, and a missing file gives 0, shown as
            // "0.00MB"; any exception leaves the text unchanged.
            try {
                File file = new File(data.sourceDir);
                long length = file.length();
                // For example, 5,242,880 bytes gives 5.0 and is shown as "5.00MB"; the formatting
                // follows the default locale.
                String megabytes = String.format("%.2f", bytesToMeg(length));
                holder.appSize.setText(String.format("%sMB", megabytes));
            } catch (Exception e) {

            }


            holder.iconview.setImageDrawable(data.loadIcon(packageManager));
            // The context must be an AppMainActivity, because the tap handler casts it and passes
            // the bound position to listClick.
            holder.itemView.setOnClickListener(view -> {
                ((AppMainActivity) ctx).listClick(position);
            });
        }

    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    /**
     * For example, 1,572,864 bytes / 1,048,576 = 1.5.
     */
    public static float bytesToMeg(long bytes) {
        return bytes / MEGABYTE;
    }

    /**
     * One listener is shared by all rows; it reads the Integer position from the box's tag and
     * stores the new state in checkList.
     */
    private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            checkList.set((Integer) buttonView.getTag(), isChecked);


        }
    };
}
