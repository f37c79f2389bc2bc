/*
 * Shows a grower's submissions, each with its id, grower name, farm and field plus detail, sample
 * and resample buttons. request, set through setRequestType with a submission-list request name,
 * selects the mode. Only the soil request shows the farm, field, resample and detail controls, and
 * the same value picks the title and the by-id sample request passed on. The sample button opens
 * the sample list for the tapped submission, and resample opens the soil sampling screen with that
 * submission's grower, farm and field ids. The detail button opens the soil detail screen for the
 * grower given to setGrower. Row views are reused through a ViewHolder kept in each row's tag.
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
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.model.soil.Submission;
import com.cylelia.smartsubmit.ui.activity.common.SampleListActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SampleSoilActivity;
import com.cylelia.smartsubmit.ui.activity.soil.SoilDetailActivity;

import java.util.List;

public class SubmissionListAdapter extends MyBaseAdapter {
    private Context context;
    private List<Submission> dataList;

    /**
     * Must be set before any row is built, because the ViewHolder constructor calls getVisible,
     * which calls equals on it.
     */
    private String request;
    /**
     * Supplied from outside by setGrower, and the detail button sends this grower whichever row
     * was tapped.
     */
    private Grower currentGrower;

    public SubmissionListAdapter(Context context) {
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
        // Every row reports id 0, so rows are addressed by position only.
        return 0;
    }

    public void refreshData(List<Submission> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_submission_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.show(dataList.get(position), position);
        return view;
    }

    class ViewHolder implements View.OnClickListener {
        TextView submissionIdTv;
        TextView growerNameTv;
        TextView farmNameTv;
        TextView fieldNameTv;
        Button detailBtn;
        Button sampleBtn;
        Button resampleBtn;

        View farmNameView;
        View fieldNameView;

        ViewHolder(View view) {
            submissionIdTv = view.findViewById(R.id.submission_id_textview);
            growerNameTv = view.findViewById(R.id.farm_id_textview);
            farmNameTv = view.findViewById(R.id.farm_name_textview);
            fieldNameTv = view.findViewById(R.id.field_name_textview);

            farmNameView = view.findViewById(R.id.farm_name_layout);
            fieldNameView = view.findViewById(R.id.field_name_layout);

            // Farm and field visibility is fixed when a row view is first created, while the
            // detail button's visibility is reset in show on every bind.
            farmNameView.setVisibility(getVisible());
            fieldNameView.setVisibility(getVisible());

            detailBtn = view.findViewById(R.id.detail_button);
            detailBtn.setOnClickListener(this);

            sampleBtn = view.findViewById(R.id.sample_button);
            sampleBtn.setOnClickListener(this);

            resampleBtn = view.findViewById(R.id.resample_button);
            resampleBtn.setOnClickListener(this);

            resampleBtn.setVisibility(getVisible());
        }

        void show(Submission data, int position) {
            submissionIdTv.setText(data.submissionid);
            growerNameTv.setText(data.growername);
            farmNameTv.setText(data.farmname);
            fieldNameTv.setText(data.fieldname);

            // Only sample and resample receive a position tag. The detail button needs none
            // because its action does not depend on the row.
            sampleBtn.setTag(position);
            resampleBtn.setTag(position);

            detailBtn.setVisibility(getDetailVisible());
        }

        @Override
        public void onClick(View v) {
            int tag;
            Submission sub;
            switch (v.getId()) {
                // Reads no tag, since the detail button carries none and uses only currentGrower.
                case R.id.detail_button:
                    Intent intentSoil = new Intent(context, SoilDetailActivity.class);
                    intentSoil.putExtra("grower", currentGrower);
                    context.startActivity(intentSoil);
                    break;
                case R.id.sample_button:
                    // The index is parsed only in the branches whose buttons were tagged in show.
                    tag = Integer.parseInt(v.getTag().toString());
                    Submission submission = dataList.get(tag);
                    Intent intent = new Intent(context, SampleListActivity.class);
                    intent.putExtra("request", getRequest());
                    intent.putExtra("title", getTitle());
                    intent.putExtra("submission", submission);
                    context.startActivity(intent);
                    break;
                case R.id.resample_button:
                    tag = Integer.parseInt(v.getTag().toString());
                    sub = dataList.get(tag);
                    // Always opens the soil sampling screen. The resample button is visible only
                    // under the soil request.
                    Intent intentSample = new Intent(context, SampleSoilActivity.class);
                    intentSample.putExtra("growerid", sub.growerid);
                    intentSample.putExtra("farmid", sub.farmid);
                    intentSample.putExtra("fieldid", sub.fieldid);
                    context.startActivity(intentSample);
                    break;
            }
        }
    }

    public void setRequestType(String text) {
        request = text;
    }

    private int getVisible() {
        // Only the soil request gives VISIBLE, and feed or any other value gives GONE, so a plant
        // list hides farm, field and resample.
        return request.equals("REQ_GET_FEED_SUBMISSIONS_BY_GROWER") ? View.GONE : request.equals("REQ_GET_SOIL_SUBMISSIONS_BY_GROWER") ? View.VISIBLE : View.GONE;
    }

    private String getTitle() {
        // Any request that is not feed or soil falls through to "Plant tissue".
        return request.equals("REQ_GET_FEED_SUBMISSIONS_BY_GROWER") ? "Feed" : request.equals("REQ_GET_SOIL_SUBMISSIONS_BY_GROWER") ? "Soil" : "Plant tissue";
    }

    private String getRequest() {
        // Turns the submission-list request into the matching sample-by-id request, e.g.
        // REQ_GET_SOIL_SUBMISSIONS_BY_GROWER becomes REQ_GET_SOIL_SAMPLE_BY_ID, and anything not
        // feed or soil maps to the plant request.
        return request.equals("REQ_GET_FEED_SUBMISSIONS_BY_GROWER") ? "REQ_GET_FEED_SAMPLE_BY_ID" : request.equals("REQ_GET_SOIL_SUBMISSIONS_BY_GROWER") ? "REQ_GET_SOIL_SAMPLE_BY_ID" : "REQ_GET_PLANT_SAMPLE_BY_ID";
    }

    private int getDetailVisible() {
        // Shows the detail button only for soil submissions, and show applies this on each bind.
        return request.equals("REQ_GET_SOIL_SUBMISSIONS_BY_GROWER") ? View.VISIBLE : View.GONE;
    }

    public void setGrower(Grower grower) {
        currentGrower = grower;
    }
}
