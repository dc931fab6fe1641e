/*
 * Shows the analysis of one name for one baby. onAttach reads two marshalled Parcel byte arrays
 * from the activity's intent into a NameEntry and a BabyInfo. initViews wires five AtMostListViews
 * to their adapters and calls loadDetails, which starts a NameLoader unless one is running. When
 * the loader reports back, the handler moves to the UI thread and, on HTTP 200, hides the loading
 * view, stores the NameAnalysis and calls bindData, which fills the header, pushes each list into
 * its adapter and scrolls to the top.
 */
package com.dorvitix.name.namelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.main.net.http.HttpResponse;
import com.dorvitix.name.main.ui.fragment.BaseFragment;
import com.dorvitix.name.main.ui.widget.ActionBar;
import com.dorvitix.name.main.ui.widget.AtMostListView;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.naming.data.bean.NameAnalysis;
import com.dorvitix.name.naming.data.bean.NameEntry;
import com.dorvitix.name.naming.data.task.NameLoader;

public class NameDetailFragment extends BaseFragment {
    private static final String TAG = "NameDetailFragment";
    private Context context;
    private Activity activity;

    public TextView scoreView;
    /**
     * Defaults are created up front; nameItem and baby are filled in onAttach, and analysis is
     * replaced only by a successful load.
     */
    private BabyInfo baby = new BabyInfo();
    private NameEntry nameItem = new NameEntry();
    private NameAnalysis analysis = new NameAnalysis();
    private TextView nameView;
    private TextView pinyinView;
    private ScrollView scrollView;

    private WordInfoAdapter meaningAdapter;
    private AtMostListView meaningList;

    private WugeInfoAdapter wugeAdapter;
    private AtMostListView wugeList;

    private KeyValueAdapter sancaiAdapter;
    private AtMostListView sancaiList;

    private KeyValueAdapter wuxingAdapter;
    private AtMostListView wuxingList;

    private NameStudyAdapter xingmingAdapter;
    private AtMostListView xingmingList;
    private NameLoader loader;
    private View loadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        context = this.activity.getApplicationContext();

        Intent intent = activity.getIntent();
        // Without an intent the default beans stay empty; with an intent both extras must be
        // present, since a missing array makes the length access throw.
        if (intent == null) {
            return;
        }

        // The name and the baby info arrive as marshalled parcels
        byte[] nameData = intent.getByteArrayExtra("extra_name");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(nameData, 0, nameData.length);
        // unmarshall leaves the read position at the end, so it is rewound before reading;
        // readFromParcel must consume fields in the order the sender's writeToParcel produced
        // them.
        parcel.setDataPosition(0);
        nameItem.readFromParcel(parcel);
        parcel.recycle();

        byte[] babyData = intent.getByteArrayExtra("extra_baby");
        Parcel parcelBaby = Parcel.obtain();
        parcelBaby.unmarshall(babyData, 0, babyData.length);
        parcelBaby.setDataPosition(0);
        baby.readFromParcel(parcelBaby);
        parcelBaby.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name_details, container, false);
        initViews(view);
        // viewCreated is set before the deferred load runs so loadData's guard lets it through.
        viewCreated = true;
        if (pendingLoad) {
            loadData();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        super.loadData();

        if (!viewCreated) {
            return;
        }
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loading);
        ActionBar actionBar = view.findViewById(R.id.action_bar);
        actionBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        nameView = view.findViewById(R.id.name);
        pinyinView = view.findViewById(R.id.pinyin);
        scoreView = view.findViewById(R.id.score);
        scrollView = view.findViewById(R.id.scroll_view);

        meaningAdapter = new WordInfoAdapter(context);
        meaningList = view.findViewById(R.id.list_word_meaning);
        meaningList.setAdapter(meaningAdapter);

        xingmingAdapter = new NameStudyAdapter(context);
        xingmingList = view.findViewById(R.id.list_xingmingxue);
        xingmingList.setAdapter(xingmingAdapter);

        sancaiAdapter = new KeyValueAdapter(context);
        sancaiList = view.findViewById(R.id.list_sancai);
        sancaiList.setAdapter(sancaiAdapter);

        wugeAdapter = new WugeInfoAdapter(context);
        wugeList = view.findViewById(R.id.list_wuge);
        wugeList.setAdapter(wugeAdapter);

        wuxingAdapter = new KeyValueAdapter(context);
        wuxingList = view.findViewById(R.id.list_wuxing);
        wuxingList.setAdapter(wuxingAdapter);

        // Runs on every view creation; the loader field stops a second request while one is still
        // running.
        loadDetails();
    }

    private void bindData() {
        nameView.setText(nameItem.name);
        pinyinView.setText(nameItem.pinyin);
        scoreView.setText(String.valueOf(nameItem.score));

        meaningAdapter.setItems(analysis.meanings);
        meaningAdapter.notifyDataSetChanged();

        // The name-study list is fed the same meanings list as the word-meaning list.
        xingmingAdapter.setItems(analysis.meanings);
        xingmingAdapter.notifyDataSetChanged();

        sancaiAdapter.setItems(analysis.sancai);
        sancaiAdapter.notifyDataSetChanged();

        wugeAdapter.setItems(analysis.wuge);
        wugeAdapter.notifyDataSetChanged();

        wuxingAdapter.setItems(analysis.wuxing);
        wuxingAdapter.notifyDataSetChanged();

        // Jumps back to the top once the lists have new content.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Starts loading the name analysis unless a load is already running
    private void loadDetails() {
        if (loader != null) {
            return;
        }

        NameLoader.LoadCallback callback = new NameLoader.LoadCallback() {
            @Override
            public void onLoadStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(final HttpResponse response, final NameAnalysis result) {
                // Cleared on the callback's own thread before the UI hop, so a later loadDetails
                // can start a new request.
                loader = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any code other than 200 leaves the loading view visible and the previous
                        // analysis in place.
                        if (response.code == 200) {
                            loadingView.setVisibility(View.GONE);
                            analysis = result;
                            bindData();
                        }
                    }
                });
            }
        };

        // The loader gets the application context plus the name and baby parsed in onAttach.
        loader = new NameLoader(context, callback, nameItem, baby);
        loader.start();
    }
}
