/*
 * Holds the editable list of feed samples shown by SampleFeedActivity, which must be the Context
 * it is built with. New samples go to the top through appendData. The scan button remembers the
 * tapped sample in curFeedSample and opens SampleFeedAddActivity under REQUEST_CODE_SAMPLE_UPDATE,
 * and the activity later passes the edited sample to updateData to copy into that object. Delete
 * removes a row from the list in place, and getDataList returns that same list, so the owner sees
 * every change.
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
import com.cylelia.smartsubmit.model.feed.FeedSample;
import com.cylelia.smartsubmit.ui.activity.feed.SampleFeedActivity;
import com.cylelia.smartsubmit.ui.activity.feed.SampleFeedAddActivity;

import java.util.ArrayList;
import java.util.List;

public class SampleFeedAdapter extends MyBaseAdapter{

    private Context context;
    private List<FeedSample> dataList;
    /**
     * Sample last opened with the scan button; updateData copies into it, so a scan tap must come
     * first.
     */
    private FeedSample curFeedSample;


    public SampleFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void refreshData(List<FeedSample> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public void appendData(FeedSample data) {
        // Creating the list here lets appendData work before any refreshData; index 0 puts the
        // newest sample first.
        if(dataList == null)
            dataList = new ArrayList<FeedSample>();
        dataList.add(0, data);
        notifyDataSetChanged();
    }

    public void updateData(FeedSample data) {
        // Changes the object already in dataList, so the row updates on refresh without being
        // replaced.
        curFeedSample.copyData(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sample_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied before show on every bind, so the stripe follows the row's current position.
        changeViewBackground(position, convertView);
        holder.show(dataList.get(position), position);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {

        TextView sampleIdTv;
        TextView bagIdTv;
        Button deleteBtn;
        Button scanBtn;

        ViewHolder(View view) {
            sampleIdTv = (TextView) view.findViewById(R.id.sample_id);
            bagIdTv = (TextView) view.findViewById(R.id.bag_id);
            deleteBtn = (Button) view.findViewById(R.id.delete_button);
            scanBtn = (Button) view.findViewById(R.id.scan_button);
            deleteBtn.setOnClickListener(this);
            scanBtn.setOnClickListener(this);
        }

        void show(FeedSample feedSample, int position) {
            sampleIdTv.setText(feedSample.sampleid);
            bagIdTv.setText(feedSample.bagid);

            // Both buttons carry the row position. After a delete, the refresh rebinds rows and
            // later tags shift down by one; e.g. deleting row 1 of 3 gives the old row 2 tag 1.
            deleteBtn.setTag(position);
            scanBtn.setTag(position);
        }

        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(v.getTag().toString());
            switch (v.getId()) {
                case R.id.scan_button: {
                    // This cast needs the adapter to have been built with a SampleFeedActivity as
                    // its Context.
                    SampleFeedActivity activity = (SampleFeedActivity) context;
                    curFeedSample = dataList.get(position);
                    Intent intent = new Intent(activity, SampleFeedAddActivity.class);
                    intent.putExtra("data", curFeedSample);
                    activity.startActivityForResult(intent, SampleFeedActivity.REQUEST_CODE_SAMPLE_UPDATE);
                }
                break;

                case R.id.delete_button: {
                    // Removes the item from the list refreshData was given, or the one appendData
                    // created, so the owner's reference sees the deletion too.
                    dataList.remove(position);
                    notifyDataSetChanged();
                }
                break;
            }
        }


    }

    public List<FeedSample> getDataList() {
        return dataList;
    }
}
