/*
 * Shows the saved baby records in a list, loaded from the database through ItemLoader each time
 * the screen resumes. Startup starts the online config fetch and the update check, builds the
 * views, and opens the add screen when no record exists yet. A deleteMode flag is shared by the
 * adapter, the submit button and the loader callback, and switches the screen between browsing and
 * deleting. Other screens are opened in SmartFragmentActivity, which is told which fragment to
 * host through the extra_fragment_class_name extra. Tapping a record passes it to the name list
 * screen as marshalled parcel bytes.
 */
package com.dorvitix.name.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvitix.name.R;
import com.dorvitix.name.app.AppState;
import com.dorvitix.name.baby.data.loader.ItemLoader;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.babydb.BabyInfoDatabase;
import com.dorvitix.name.namelist.AddBabyFragment;
import com.dorvitix.name.namelist.BabyInfoAdapter;
import com.dorvitix.name.namelist.NameListFragment;
import com.dorvitix.name.main.ui.fragment.AboutFragment;
import com.dorvitix.name.main.ui.fragment.SettingsFragment;
import com.dorvitix.name.util.OnlineConfigHelper;
import com.dorvitix.name.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "MainActivity";

    private Context appContext;

	private ListView listView;
	private BabyInfoAdapter adapter;
	private Button submitButton;

    /**
     * Bound to this activity in initViews and released in onDestroy; it gets first claim on the
     * back key through consumeBack.
     */
    private AppState appState = AppState.getInstance();
	private OnlineConfigHelper updateChecker;
    private ItemLoader loader;
	private Menu menu;

	/**
	 * Changed only through setDeleteMode and read by the loader callback through isDeleteMode.
	 */
	private boolean deleteMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
		setContentView(R.layout.activity_main);

        // init must run before checkOnlineConfig, because that method calls checkUpdate on this
        // helper.
        updateChecker = new OnlineConfigHelper(this, true);
        updateChecker.init();
		checkOnlineConfig();

		initViews();

		// On a first launch with no stored record the add screen opens on top, and the list is
		// still built behind it.
		if (!BabyInfoDatabase.hasBabyInfo(appContext)) {
			openAddFragment();
		}
	}

	private void initViews() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		adapter = new BabyInfoAdapter(appContext);
		adapter.setOnBabyClickListener(new BabyInfoAdapter.BabyClickListener() {
			@Override
			public void onBabyClick(final BabyInfo babyInfo) {
				// Asks for confirmation first; on yes the record is deleted by its id and the list
				// is reloaded.
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(R.string.name_baby_info_delete_title)
						.setMessage(appContext.getString(R.string.name_baby_info_delete_content, babyInfo.lastName))
						.setPositiveButton(android.R.string.yes, (dialog, which) -> {
							BabyInfoDatabase.deleteBabyInfo(appContext, babyInfo.id);
                            // If a load is already in progress, loadItems returns at once and this
                            // reload is skipped.
                            loadItems();
						})
						.setNegativeButton(android.R.string.no, null)
						.show();
			}
		});

		listView = findViewById(android.R.id.list);
        View emptyView = findViewById(R.id.list_empty_view);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddFragment();
            }
        });
		// The list shows this view when the adapter has no rows, and tapping it opens the add
		// screen.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on any row enters delete mode; returning true consumes the press,
				// so onItemClick does not fire as well.
				setDeleteMode(true);
				return true;
			}
		});

		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

        appState.bind(this);
	}

	private void openAddFragment() {
		// The host activity picks its fragment from the class name put in the extra.
		final Intent intent = new Intent(MainActivity.this, SmartFragmentActivity.class);
		intent.putExtra("extra_fragment_class_name", AddBabyFragment.class.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BabyInfo babyInfo = adapter.getBabyInfo(position);
        // A position with no record is ignored and nothing is opened.
        if (babyInfo == null) {
            return;
        }

		// The baby info travels as raw bytes in extra_data. The receiver must read them in the
		// order writeToParcel wrote them. marshall runs before recycle because the bytes are copied out
		// first.
		Parcel parcel = Parcel.obtain();
		babyInfo.writeToParcel(parcel);
		parcel.setDataPosition(0);
		Intent intent = new Intent(appContext, SmartFragmentActivity.class);
		intent.putExtra("extra_fragment_class_name", NameListFragment.class.getName());
		intent.putExtra("extra_data", parcel.marshall());
		parcel.recycle();
		startActivity(intent);
	}

	/**
	 * If any step throws, the rest are skipped, including registerActivity, and the error is
	 * dropped.
	 */
	private void checkOnlineConfig() {
		try {
			MobclickAgent.setDebugMode(false);
			OnlineConfigAgent.getInstance().updateOnlineConfig(appContext);
			updateChecker.checkUpdate();
			AppState.registerActivity(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
        // Releases what onCreate and initViews set up, before super.onDestroy runs.
        appState.release();
        updateChecker.release();
		AppState.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
        // Reloading on every resume shows records that were added or deleted in other screens.
        loadItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		// The settings item is removed each time the menu is prepared; removeItem does nothing
		// once it is already gone.
		this.menu.removeItem(R.id.action_setting);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_about:
				Intent intent = new Intent(this, SmartFragmentActivity.class);
				intent.putExtra("extra_fragment_class_name", AboutFragment.class.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.action_setting:
				intent = new Intent(appContext, SmartFragmentActivity.class);
				intent.putExtra("extra_fragment_class_name", SettingsFragment.class.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.add_new:
				openAddFragment();
				break;
			case R.id.delete_info:
				setDeleteMode(true);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_submit:
				setDeleteMode(false);
				break;
		}
	}

	/**
	 * Stores the flag, shows or hides the submit button, and switches the adapter's mode;
	 * notifyDataSetChanged redraws the rows in the new mode. Entering the mode shows a long toast
	 * every time it is called with true, even if the mode is already on.
	 */
	private void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		if (deleteMode) {
			submitButton.setVisibility(View.VISIBLE);
			adapter.setDeleteMode(true);
			adapter.notifyDataSetChanged();
			ToastUtil.show(appContext,
					"条目右边的删除按钮，可删除该条目，\n页面底部的完成按钮，可退出删除模式",
					Toast.LENGTH_LONG);
		} else {
			submitButton.setVisibility(View.GONE);
			adapter.setDeleteMode(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Events other than ACTION_UP are consumed without any action.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
                // appState may handle back itself; otherwise the normal back runs with the reverse
                // slide animation.
                if (!appState.consumeBack()) {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

    /**
     * The loader field doubles as an in-progress guard. It is set back to null in onLoaded before
     * the result is checked, so a failed load does not block the next one. Only result 200 updates
     * the adapter, and the update is posted with runOnUiThread so the views are touched on the UI
     * thread.
     */
    private void loadItems() {
        if (loader != null) {
            return;
        }

        loader = new ItemLoader(appContext, new ItemLoader.ItemLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public boolean isDeleteMode() {
                return deleteMode;
            }

            @Override
            public void onLoaded(int result, final ArrayList<BabyInfo> babies) {
                loader = null;
                if (result == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setBabies(babies);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        loader.start();
    }
}
