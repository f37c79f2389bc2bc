/*
 * Backs a list of plant samples with one row per sample, showing its sample and bag ids plus a
 * delete and a scan button. Row views are inflated once and then reused through a ViewHolder
 * stored in the row's tag. Each bind writes the row position into both buttons' tags so a click
 * can find its sample. Delete removes the sample in place. Scan remembers the sample as curData
 * and opens the add screen for a result, and updateData later copies the returned values into that
 * same object so its row redraws.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.plant.PlantSample;
import com.cylelia.smartsubmit.ui.activity.plant.SamplePlantActivity;
import com.cylelia.smartsubmit.ui.activity.plant.SamplePlantAddActivity;

import java.util.ArrayList;
import java.util.List;

public class SamplePlantAdapter extends MyBaseAdapter {
    private Context context;
    private List<PlantSample> dataList;
    /**
     * Set only when a scan button is clicked, and updateData copies into it, so updateData must
     * follow a scan click.
     */
    private PlantSample curData;

    public SamplePlantAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are found by position only.
        return 0;
    }

    /**
     * Keeps the caller's list object itself, so later deletes and inserts through this adapter
     * change that list too.
     */
    public void refreshData(List<PlantSample> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void appendData(PlantSample data) {
        if (dataList == null) {
            dataList = new ArrayList<PlantSample>();
        }
        // Inserting at index 0 puts the newest sample on top, e.g. appending C to [A, B] gives [C,
        // A, B].
        dataList.add(0, data);
        notifyDataSetChanged();
    }

    public void updateData(PlantSample data) {
        // curData is the same object held in dataList, so copying into it changes the visible row
        // without replacing the list entry.
        curData.copyData(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_sample_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The inherited helper gets the current position on every bind, recycled rows included, so
        // a reused view is styled for its new position.
        changeViewBackground(position, view);
        holder.show(dataList.get(position), position);
        return view;
    }

    class ViewHolder implements View.OnClickListener {
        TextView sampleIdTv;
        TextView bagIdTv;
        Button deleteBtn;
        Button scanBtn;

        ViewHolder(View view) {
            sampleIdTv = view.findViewById(R.id.sample_id);
            bagIdTv = view.findViewById(R.id.bag_id);
            deleteBtn = view.findViewById(R.id.delete_button);
            scanBtn = view.findViewById(R.id.scan_button);
            deleteBtn.setOnClickListener(this);
            scanBtn.setOnClickListener(this);
        }

        void show(PlantSample data, int position) {
            sampleIdTv.setText(data.sampleid);
            bagIdTv.setText(data.bagid);
            // Rewritten on every bind because a recycled row's buttons still hold the position of
            // the sample they showed before.
            deleteBtn.setTag(position);
            scanBtn.setTag(position);
        }

        @Override
        public void onClick(View view) {
            // The tags hold Integers set in show, and toString followed by parseInt turns them
            // back into the list index.
            int tag = Integer.parseInt(view.getTag().toString());
            switch (view.getId()) {
                case R.id.delete_button:
                    dataList.remove(tag);
                    notifyDataSetChanged();
                    break;
                case R.id.scan_button:
                    curData = dataList.get(tag);
                    // The cast below requires the adapter to be built with a SamplePlantActivity,
                    // which receives the edited sample under REQUEST_CODE_SAMPLE_UPDATE.
                    Intent intentPlant = new Intent(context, SamplePlantAddActivity.class);
                    intentPlant.putExtra("data", curData);
                    ((SamplePlantActivity) context).startActivityForResult(intentPlant, SamplePlantActivity.REQUEST_CODE_SAMPLE_UPDATE);
                    break;
            }
        }

    }

    /**
     * Returns the live list rather than a copy, so callers see every delete and append made here.
     */
    public List<PlantSample> getDataList() {
        return dataList;
    }
}
