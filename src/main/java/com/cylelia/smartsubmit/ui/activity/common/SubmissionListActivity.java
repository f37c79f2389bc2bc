/*
 * Lists the submissions of one grower, fetched with a request name chosen by the caller. onCreate
 * builds the adapter and its SubmissionSearch, passes it the request type and grower, sets the
 * header text, then posts the request. onHandleHttpResult hands a non-empty parsed list to search,
 * which feeds the adapter; an empty reply only shows a toast.
 */
package com.cylelia.smartsubmit.ui.activity.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatra.smartsubmit.R;
import com.cylelia.smartsubmit.model.SmartData;
import com.cylelia.smartsubmit.model.User;
import com.cylelia.smartsubmit.model.soil.Grower;
import com.cylelia.smartsubmit.model.soil.Submission;
import com.cylelia.smartsubmit.ui.activity.BaseActivity;
import com.cylelia.smartsubmit.ui.adapter.SubmissionListAdapter;
import com.cylelia.smartsubmit.utils.JSONUtils;
import com.cylelia.smartsubmit.utils.search.SearchSubmission;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed ，Plant ，Soil--Supplier-> submission list
 */
public class SubmissionListActivity extends BaseActivity {

    @ViewInject(R.id.data_listview)
    private ListView dataListView = null;
    @ViewInject(R.id.search_key_edittext)
    private EditText searchText;

    @ViewInject(R.id.top_title_textview)
    private TextView topTipTextView;


    private SubmissionListAdapter adapter = null;

    private SearchSubmission search;

    /**
     * The grower's id, sent to the server as "requestdata".
     */
    private String growerId;
    /**
     * Request name from the caller; it is sent to the server and also picks the header text and
     * the adapter's request type.
     */
    private String request;

    public static final String TITLE = "title";

    public static final String GROWER = "grower";

    public static final String REQUEST = "request";

    public static final int REQUEST_CODE_GROWER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_submission_search);
        ViewUtils.inject(this);

        // Runs first so adapter exists before setRequestType and setGrower below.
        initData();

        //加载数据
        String title = getIntent().getStringExtra(TITLE);
        setTitle(title);
        // Callers must put a Grower under GROWER, since grower.id is read directly.
        Grower grower = (Grower) getIntent().getSerializableExtra(GROWER);
        growerId = grower.id;
        request = getIntent().getStringExtra(REQUEST);

        adapter.setRequestType(request);
        adapter.setGrower(grower);

        // request is dereferenced here, so the REQUEST extra is required as well.
        getTopTitle(request);

        loadSubmissionList(growerId, request);
    }

    private void getTopTitle(String request) {
        // Only the feed request gets the Farm/Supplier header; soil and any other request show the
        // Grower header.
        if (request.equals("REQ_GET_FEED_SUBMISSIONS_BY_GROWER")) {
            topTipTextView.setText("Farm/Supplier->Submission Lists");
        } else if (request.equals("REQ_GET_SOIL_SUBMISSIONS_BY_GROWER")) {
            topTipTextView.setText("Grower->Submission Lists");
        } else {
            topTipTextView.setText("Grower->Submission Lists");
        }
    }

    private void initData() {
        adapter = new SubmissionListAdapter(mContext);
        dataListView.setAdapter(adapter);

        search = new SearchSubmission(mContext, searchText, adapter);

    }

    private void loadSubmissionList(String growerId, String request) {
        User mUser = SmartData.getInstance().getUser();
        final JSONObject data = new JSONObject();
        JSONUtils.put(data, "request", request);
        JSONUtils.put(data, "username", mUser.userName);
        JSONUtils.put(data, "requestdata", growerId);

        post(data.toString(), 2, true, true);

    }


    @OnClick({R.id.back_Button})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_textview:

                break;

            default:
                break;
        }
    }


    @Override
    protected void onHandleHttpResult(String result, int opCode) throws JSONException {
        List<Submission> list = JSONUtils.parseSubmissionList(result);
        // On a null or empty list search is not updated, so rows already shown stay.
        if (list != null && list.size() > 0) {
            search.setAllData(list);
        } else {
            showToast("no data");
        }
    }


}
