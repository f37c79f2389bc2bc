/*
 * Lists submission samples by sample id and bag id with striped rows, and opens a detail screen
 * when a row's scan button is tapped. The owner fills the list with refreshData and must set a
 * request name with setRequestType before any tap. swichActivity uses that name to pick the feed,
 * soil or plant detail activity, and passes both the sample and the name in the Intent.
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
import com.cylelia.smartsubmit.model.soil.SubmissionSample;
import com.cylelia.smartsubmit.ui.activity.feed.SampleFeedDetailActivity;
import com.cylelia.smartsubmit.ui.activity.plant.SamplePlantDetailActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SampleSoilDetailActivity;

import java.util.List;

public class SampleAdapter extends MyBaseAdapter{

    private Context context;
    private List<SubmissionSample> dataList;
    /**
     * Request name that picks the detail screen; it is also sent on as the "request" extra.
     */
    public String request;

    public SampleAdapter(Context context) {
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

    public void refreshData(List<SubmissionSample> data) {
        this.dataList = data;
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


        // Runs before show on every bind, so a recycled row gets the stripe of its new position.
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
            // The delete button is hidden in this list, so only the scan button can reach onClick,
            // though the listener is still attached.
            deleteBtn.setVisibility(View.GONE);
            scanBtn.setOnClickListener(this);
        }

        void show(SubmissionSample sample, int position) {
            sampleIdTv.setText(sample.sampleid);
            bagIdTv.setText(sample.bagid);
            // Only the scan button gets a position tag, which onClick reads back to find the
            // sample.
            scanBtn.setTag(position);
        }

        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(v.getTag().toString());
            // The sample comes from the same list that getView displays, so the tag position
            // matches the row that was tapped.
            final SubmissionSample sample = dataList.get(position);
            swichActivity(sample);
        }


    }

    /**
     * request must be non-null, since equals is called on it. Any name other than the feed and
     * soil ones opens the plant screen, e.g. "REQ_GET_PLANT_SAMPLE_BY_ID" or an unknown name.
     */
    public void swichActivity(SubmissionSample sample){
        if (request.equals("REQ_GET_FEED_SAMPLE_BY_ID")){
            Intent intent = new Intent(context, SampleFeedDetailActivity.class);
            intent.putExtra("sample", sample);
            intent.putExtra("request", request);
            context.startActivity(intent);
        } else if (request.equals("REQ_GET_SOIL_SAMPLE_BY_ID")){
            Intent intent = new Intent(context, SampleSoilDetailActivity.class);
            intent.putExtra("sample", sample);
            intent.putExtra("request", request);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SamplePlantDetailActivity.class);
            intent.putExtra("sample", sample);
            intent.putExtra("request", request);
            context.startActivity(intent);
        }
    }

    public void setRequestType(String request) {
        this.request = request;
    }



}
