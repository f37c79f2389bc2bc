/*
 * Backs a list of farms, showing each farm's name and address, and can highlight one selected row.
 * The owner sets the list with refreshData, may add to it with append and picks a row with
 * selectIndex. Each row's detail button remembers its farm in currentFarm and opens
 * CreateFarmLActivity for editing under FarmListActivity.REQUEST_CODE_FARM. When the edit returns,
 * the owner passes the result to replace, which copies it into that remembered object, so the list
 * updates without swapping elements.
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
import com.cylelia.smartsubmit.model.Farm;
import com.cylelia.smartsubmit.ui.activity.soil.CreateFarmLActivity;
import com.cylelia.smartsubmit.ui.activity.soil.FarmListActivity;

import java.util.List;

public class FarmListAdapter extends MyBaseAdapter {

    private List<Farm> dataList;
    /**
     * -1 means no row is selected; while it stays -1, show leaves row backgrounds alone.
     */
    private int selectIndex = -1;
    /**
     * Farm whose detail button was pressed last; replace writes into this object.
     */
    private Farm currentFarm;
    private Context context;

    public FarmListAdapter(Context context) {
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

    public void refreshData(List<Farm> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * If no detail button has been pressed yet, or the argument is null, this only refreshes the
     * list.
     */
    public void replace(Farm grower) {
        if (currentFarm != null && grower != null) {
            currentFarm.copyValue(grower);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups happen
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_farm_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.show(dataList.get(position), position);
        return convertView;
    }

    public void selectIndex(int position) {
        selectIndex = position;
        notifyDataSetChanged();
    }

    public void append(Farm farm) {
        // refreshData must first have been given a non-null list that can be changed, because the
        // farm is added straight to it.
        dataList.add(farm);
        notifyDataSetChanged();
    }

    class ViewHolder implements View.OnClickListener {

        View contentView;
        TextView farmName;
        TextView location;
        Button detailBtn;

        ViewHolder(View view) {
            contentView = view.findViewById(R.id.contentView);
            farmName = (TextView) view.findViewById(R.id.farm_name);
            location = (TextView) view.findViewById(R.id.location);
            detailBtn = (Button) view.findViewById(R.id.detail_button);
            detailBtn.setOnClickListener(this);
        }

        void show(Farm farm, int position) {
            farmName.setText(farm.farmname);
            location.setText(farm.address911);
            // Stores the row position on the button so onClick can find the tapped farm; it is
            // rebound on every getView, so it stays correct for recycled rows.
            detailBtn.setTag(position);
            if (selectIndex >= 0) {
                // Example: with selectIndex 2, row 2 gets the gray background and the "on" detail
                // icon, and every other row gets the white background and the "in" icon.
                int rid = selectIndex == position ? R.drawable.bg_item_gray : R.drawable.bg_item_white;
                int rid2 = selectIndex == position ? R.drawable.icon_detail_on : R.drawable.icon_detail_in;
                contentView.setBackgroundResource(rid);
                detailBtn.setBackgroundResource(rid2);
            }
        }

        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(v.getTag().toString());
            currentFarm = dataList.get(position);
            Intent intent = new Intent(context, CreateFarmLActivity.class);
            intent.putExtra("farm", currentFarm);
            intent.putExtra("isAdd", false);
            ((Activity)context).startActivityForResult(intent, FarmListActivity.REQUEST_CODE_FARM);
        }
    }
}
