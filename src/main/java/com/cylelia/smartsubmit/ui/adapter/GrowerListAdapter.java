/*
 * Backs a list of growers, showing code, name, first address line and phone, and can highlight a
 * selected row. The owner fills it with refreshData, adds with append, marks a row with
 * selectIndex and sets a sample type with setType. A row's detail button remembers its grower in
 * currentGrower and opens AddUpdateGrowerActivity in edit mode under
 * GrowerListActivity.REQUEST_CODE_GROWER, passing the type along. The owner then gives the edited
 * grower to replace, which copies it into the remembered object so the row updates in place.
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
import com.cylelia.smartsubmit.ui.activity.common.GrowerListActivity;
import com.cylelia.smartsubmit.ui.activity.soil.AddUpdateGrowerActivity;

import java.util.List;

public class GrowerListAdapter extends MyBaseAdapter{

    private List<Grower> dataList;
    /**
     * Sample type forwarded to the edit screen as "smpltype"; it stays 0 until setType is called.
     */
    private int type;
    private Context context;
    /**
     * -1 means no row is selected; show then leaves backgrounds as they are.
     */
    private int selectIndex = -1;
    /**
     * Grower whose detail button was tapped last; replace writes into it.
     */
    private Grower currentGrower;

    public GrowerListAdapter(Context context) {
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

    public void refreshData(List<Grower> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row builds a ViewHolder; recycled rows reuse the one kept in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grower_list, null);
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

    public void append(Grower grower) {
        // refreshData must have set a non-null list that can be changed, since the grower is added
        // to it directly.
        dataList.add(grower);
        notifyDataSetChanged();
    }

    public void replace(Grower grower) {
        // Without a prior detail tap, or with a null argument, the list is only redrawn.
        if (currentGrower != null && grower != null) {
            currentGrower.copyValue(grower);
        }
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    class ViewHolder implements View.OnClickListener {

        View contentView;
        TextView codeTv;
        TextView nameTv;
        TextView addressTv;
        TextView phoneTv;
        Button detailBtn;

        ViewHolder(View view) {
            contentView = view.findViewById(R.id.contentView);
            codeTv = (TextView) view.findViewById(R.id.code_textview);
            nameTv = (TextView) view.findViewById(R.id.name_textview);
            addressTv = (TextView) view.findViewById(R.id.address_textview);
            phoneTv = (TextView) view.findViewById(R.id.phone_textview);
            detailBtn = (Button) view.findViewById(R.id.detail_button);
            detailBtn.setOnClickListener(this);
        }

        void show(Grower grower, int position) {
            codeTv.setText(grower.growercode);
            nameTv.setText(grower.growername);
            addressTv.setText(grower.address1);
            phoneTv.setText(grower.phone);
            // The position tag is how onClick finds the tapped grower; it is reset on each bind,
            // so recycled rows stay correct.
            detailBtn.setTag(position);


            if (selectIndex >= 0) {
                // Example: with selectIndex 1, row 1 shows the gray background and the "on" icon,
                // and all other rows white and the "in" icon.
                int rid = selectIndex == position ? R.drawable.bg_item_gray : R.drawable.bg_item_white;
                int rid2 = selectIndex == position ? R.drawable.icon_detail_on : R.drawable.icon_detail_in;
                contentView.setBackgroundResource(rid);
                detailBtn.setBackgroundResource(rid2);
            }
        }

        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(v.getTag().toString());
            currentGrower = dataList.get(position);

            Intent intent = new Intent(context, AddUpdateGrowerActivity.class);
            intent.putExtra("grower", currentGrower);
            // Whatever setType stored last is sent, so setType should come before any detail tap.
            intent.putExtra("smpltype", type);
            intent.putExtra("isAdd", false);
            ((Activity)context).startActivityForResult(intent, GrowerListActivity.REQUEST_CODE_GROWER);
        }
    }
}
