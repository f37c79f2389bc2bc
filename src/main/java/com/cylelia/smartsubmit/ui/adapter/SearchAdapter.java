/*
 * Lists growers by code and name, with one button per row that opens the grower editor and another
 * that opens that grower's submissions. moduleType, set through setModuleType, drives every mode
 * choice: it hides the detail button for "SOIL" and picks the title, the sample-type number and
 * the request name handed to the next screen. A detail click stores the tapped grower as
 * currentGrower and starts the editor for a result. replace then copies the edited values into
 * that same object, so its row updates without touching the list. Row views are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.cylelia.smartsubmit.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.ui.activity.common.SubmissionListActivity;
import com.cylelia.smartsubmit.ui.activity.soil.AddUpdateGrowerActivity;

import java.util.List;

public class SearchAdapter extends MyBaseAdapter {
    private Context context;

    private List<Grower> dataList;
    private Grower currentGrower;

    /**
     * Must be set before the first row is built, because the ViewHolder constructor and every
     * click call equals on it.
     */
    private String moduleType;

    public SearchAdapter(Context context) {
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
        // Every row reports id 0, so rows are located by position.
        return 0;
    }

    public void refreshData(List<Grower> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_search_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.show(dataList.get(position), position);
        return view;
    }

    /**
     * Adds at the end and, unlike refreshData, does not create a list, so refreshData must have
     * supplied one first.
     */
    public void append(Grower grower) {
        dataList.add(grower);
        notifyDataSetChanged();
    }

    /**
     * When either grower is null no values are copied, but the list is still redrawn.
     * currentGrower is set only by a detail click.
     */
    public void replace(Grower grower) {
        if (currentGrower != null && grower != null) {
            currentGrower.copyValue(grower);
        }
        notifyDataSetChanged();
    }

    public void setModuleType(String type) {
        moduleType = type;
    }

    private int getDetailVisible() {
        // Read once per row view in the ViewHolder constructor, so changing moduleType afterwards
        // does not affect rows already built.
        return moduleType.equals("SOIL") ? View.GONE : View.VISIBLE;
    }

    private String getTitle() {
        // Any value other than "FEED" or "SOIL" falls through to "Plant tissue", e.g. "PLANT"
        // gives "Plant tissue".
        return moduleType.equals("FEED") ? "Feed" : moduleType.equals("SOIL") ? "Soil" : "Plant tissue";
    }

    private int type() {
        // Maps FEED to 0, SOIL to 1 and anything else to 2. The result is sent to the grower
        // editor as smpltype.
        return moduleType.equals("FEED") ? 0 : moduleType.equals("SOIL") ? 1 : 2;
    }

    private String getRequest() {
        // Chooses the request the submission list screen will run for this grower, branching the
        // same way as getTitle.
        return moduleType.equals("FEED") ? "REQ_GET_FEED_SUBMISSIONS_BY_GROWER" : moduleType.equals("SOIL") ?
                "REQ_GET_SOIL_SUBMISSIONS_BY_GROWER" : "REQ_GET_PLANT_SUBMISSIONS_BY_GROWER";
    }

    class ViewHolder implements View.OnClickListener {
        TextView codeTv;
        TextView nameTv;
        Button detailBtn;
        Button sbumissionBtn;

        ViewHolder(View view) {
            codeTv = view.findViewById(R.id.code_textview);
            nameTv = view.findViewById(R.id.name_textview);

            detailBtn = view.findViewById(R.id.detail_button);
            detailBtn.setOnClickListener(this);

            sbumissionBtn = view.findViewById(R.id.submission_button);
            sbumissionBtn.setOnClickListener(this);
            detailBtn.setVisibility(getDetailVisible());
        }

        void show(Grower data, int position) {
            codeTv.setText(data.growercode);
            nameTv.setText(data.growername);
            // Rewritten on every bind because a recycled row's buttons would otherwise keep the
            // previous grower's position.
            detailBtn.setTag(position);
            sbumissionBtn.setTag(position);
        }

        @Override
        public void onClick(View view) {
            // Recovers the Integer index that show stored in the clicked button's tag.
            int tag = Integer.parseInt(view.getTag().toString());
            Grower grower;
            Intent intentSearch;
            switch (view.getId()) {
                case R.id.detail_button:
                    currentGrower = dataList.get(tag);
                    // The adapter's context must be an Activity for the casts below, and both
                    // buttons start their screens with request code 1.
                    Intent intent = new Intent(context, AddUpdateGrowerActivity.class);
                    intent.putExtra("grower", currentGrower);
                    intent.putExtra("isAdd", false);
                    intent.putExtra("smpltype", type());
                    intent.putExtra("isfromsubmission", true);
                    ((Activity) context).startActivityForResult(intent, 1);
                    break;
                case R.id.submission_button:
                    // This branch leaves currentGrower unchanged, so a later replace still targets
                    // the grower last opened for detail.
                    grower = dataList.get(tag);
                    intentSearch = new Intent(context, SubmissionListActivity.class);
                    intentSearch.putExtra("request", getRequest());
                    intentSearch.putExtra("grower", grower);
                    intentSearch.putExtra("title", getTitle());
                    ((Activity) context).startActivityForResult(intentSearch, 1);
                    break;
            }
        }

    }
}
