/*
 * Shows a pull-to-refresh list of name entries for one set of baby details, which onAttach decodes
 * from the hosting activity's intent. A NameRepository built there owns the data: pull and scroll
 * gestures ask it to refresh or load more, and it reports back through MessageHandler, whose
 * messages reload the adapter and end the spinner. Reloading waits until the view exists and the
 * fragment is visible, using flags inherited from BaseFragment. Tapping a name packs that entry
 * and the query into byte arrays and opens a detail screen.
 */
package com.dorvitix.name.namelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvitix.name.R;
import com.dorvitix.name.naming.data.repository.NameRepository;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.naming.data.bean.NameEntry;
import com.dorvitix.name.main.ui.activity.SmartFragmentActivity;
import com.dorvitix.name.main.ui.fragment.BaseFragment;
import com.dorvitix.name.main.ui.widget.ActionBar;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class NameListFragment extends BaseFragment {
	private static final String TAG = "NameListFragment";

	private Activity activity;
	private Context appContext;

	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private NameListAdapter adapter;
	private NameRepository repository;
	/**
	 * Starts as an empty BabyInfo, is filled from the intent in onAttach, and is forwarded along
	 * with each tapped name.
	 */
	private BabyInfo query = new BabyInfo();

	private View loadingView;
	private LinearLayoutManager layoutManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.appContext = activity.getApplicationContext();

		Intent intent = activity.getIntent();
		if (intent == null) {
			return;
		}
		// The extra holds raw Parcel bytes, so they are unmarshalled and the position rewound to 0
		// before BabyInfo reads its fields back in order.
		byte[] data = intent.getByteArrayExtra("extra_data");
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(data, 0, data.length);
		parcel.setDataPosition(0);
		this.query.readFromParcel(parcel);
		parcel.recycle();

		this.repository = new NameRepository(this.appContext);
		// Registers the handler so repository updates arrive as messages; it is unregistered in
		// onDestroy before the repository is released.
		this.repository.addHandler(handler, 1);
		this.repository.setBabyInfo(this.query);

		this.adapter = new NameListAdapter(this.appContext);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onDestroy() {
		// The repository stays null when onAttach returned early for a missing intent, hence the
		// check.
		if (repository != null) {
			repository.removeHandler(handler);
			repository.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_name_list, container, false);
		initViews(view);
		viewCreated = true;
		// If visibility was reported before the view existed, the load that was skipped then
		// happens here.
		if (visibleToUser) {
			loadIfVisible();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		viewCreated = false;
		super.onDestroyView();
	}

	@Override
	public void loadIfVisible() {
		super.loadIfVisible();
		// Skips the reload until onCreateView has run; the call from onCreateView catches up.
		if (viewCreated) {
			reloadList();
		}
	}

	private void initViews(View view) {
		loadingView = view.findViewById(R.id.loading);
		((ActionBar) view.findViewById(R.id.action_bar)).backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		recyclerView = view.findViewById(R.id.recycler_view);

		layoutManager = new LinearLayoutManager(appContext);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		adapter.setOnNameClickListener(new NameListAdapter.NameClickListener() {
			@Override
			public void onNameClick(View v, int position) {
				// Each object is written to its own Parcel and marshalled into a byte array extra,
				// and both parcels are recycled once their bytes are in the intent.
				Parcel nameParcel = Parcel.obtain();
				adapter.getName(position).writeToParcel(nameParcel);
				nameParcel.setDataPosition(0);
				Parcel queryParcel = Parcel.obtain();
				query.writeToParcel(queryParcel);
				queryParcel.setDataPosition(0);

				Intent intent = new Intent(appContext, SmartFragmentActivity.class);
				// The fragment class name travels as an extra alongside the two payloads.
				intent.putExtra("extra_fragment_class_name", NameDetailFragment.class.getName());
				intent.putExtra("extra_name", nameParcel.marshall());
				intent.putExtra("extra_baby", queryParcel.marshall());

				nameParcel.recycle();
				queryParcel.recycle();

				startActivity(intent);
			}
		});

		refreshLayout = view.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The spinner keeps running until the repository posts the arg1 4 message, which
				// finishes it.
				repository.refresh();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				repository.loadMore();
			}
		});
		refreshLayout.setRefreshHeader(new MaterialHeader(appContext).setShowBezierWave(true));
		refreshLayout.setRefreshFooter(new BallPulseFooter(appContext).setSpinnerStyle(SpinnerStyle.Scale));
	}

	public void reloadList() {
		ArrayList<NameEntry> nameEntries = repository.getNames();
		adapter.setNames(nameEntries);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Created with the fragment, so it is bound to the Looper of the thread that constructs the
	 * fragment, normally the main thread; the view updates in processMessage depend on that.
	 */
	final MessageHandler handler = new MessageHandler();

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					processMessage(msg);
					break;
				// what 2 calls back into the repository's handleCommand, and is ignored if the
				// repository was never created.
				case 2: {
					if (repository != null)
						repository.handleCommand();
				}
				break;
				default:
					break;
			}
		}

		private void processMessage(Message message) {
			// arg1 2 only reloads the list; arg1 4 also hides the loading indicator and ends
			// whichever of refresh or load-more is active before reloading.
			switch (message.arg1) {
				case 2: {
					reloadList();
				}
				break;
				case 4: {
					loadingView.setVisibility(View.GONE);

					// 结束正在进行的刷新或加载
					if (refreshLayout.isRefreshing()) {
						refreshLayout.finishRefresh(true);
					} else if (refreshLayout.isLoading()) {
						refreshLayout.finishLoadMore(true);
					}

					reloadList();
				}
				break;
				default:
					break;
			}
		}
	}
}
