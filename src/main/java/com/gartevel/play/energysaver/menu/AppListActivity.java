/*
 * Shows the installed apps that can still be added to the exclusion list kept by
 * ExcludeRuleProvider, and lets the user pick them one tap at a time. onResume starts
 * LoadAppsTask, which filters AppManager's apps on a worker thread and feeds them to the shared
 * apps list through UI-thread runnables; AppListAdapter renders that list. A tap collapses the
 * row, moves its package name into selectedPackages and drops the entry. saveWhiteList writes the
 * picks to the store on pause or back and then empties the set.
 */
package com.gartevel.play.energysaver.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ui.ListItemAnimator;
import com.gartevel.play.energysaver.ui.MainTitle;
import com.gartevel.play.energysaver.util.AppEntry;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.gartevel.play.energysaver.util.ToastHelper;
import com.sc.powerbattery.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class AppListActivity extends BaseActivity {
	private MainTitle titleBar;
	private ListView listView;
	private AppListAdapter adapter;
	/**
	 * The adapter reads this on the UI thread. The loader changes it only through posted
	 * runnables, and clears take its lock.
	 */
	private final ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
	private View emptyView;
	private ExcludeRuleProvider whiteListStore;
	private LoadAppsTask loadTask;
	/**
	 * Package names picked since the last save, in tap order; saveWhiteList empties it.
	 */
	private LinkedHashSet<String> selectedPackages;
	/**
	 * Blocks a second tap while a row's collapse animation is still running.
	 */
	private boolean adding = false;
	/**
	 * Kept so each new confirmation toast can be passed to ToastHelper together with the previous
	 * one.
	 */
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_whitelist_settings);
		titleBar = findViewById(R.id.main_title);
		whiteListStore = ExcludeRuleProvider.getInstance(this);
		apps.clear();
		adapter = new AppListAdapter(this);
		listView = findViewById(R.id.app_white_list);
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setFadingEdgeLength((int) getResources().getDimension(R.dimen.list_fading_edge));
		listView.setAdapter(adapter);
		emptyView = findViewById(R.id.empty);
		// Starts with the loading text and no image. ListView shows this view while apps is empty,
		// and onPostExecute later swaps in the all-added hint.
		emptyView.setVisibility(View.GONE);
		ImageView imageView = emptyView.findViewById(R.id.app_white_list_empty_add_btn);
		imageView.setImageResource(R.drawable.bl_my_msg_empty);
		imageView.setVisibility(View.GONE);
		TextView txt_empty = emptyView.findViewById(R.id.app_white_list_empty_text_view);
		txt_empty.setText(R.string.toolbox_loading_apps_info_des);
		listView.setEmptyView(emptyView);
		adapter.notifyDataSetChanged();
		selectedPackages = new LinkedHashSet<String>();
	}

	@Override
	protected String getPageName() {
		return "alassv";
	}

	@Override
	public void onDestroy() {
		synchronized (apps) {
			apps.clear();
		}
		// Only a running task is cancelled; cancel(true) also makes isCancelled end the loading
		// loop.
		if (loadTask != null && loadTask.getStatus() == LoadAppsTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	public class AppListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public AppListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = createItemView();
			}
			bindView(itemView, position);
			return itemView;
		}

		public View createItemView() {
			View itemView = inflater.inflate(R.layout.app_whitelist_settings_item, null);
			new AppListViewHolder(itemView);
			return itemView;
		}

		/**
		 * The holder comes from the tag set in the AppListViewHolder constructor. The listener is
		 * rebound on every call, so a recycled row acts on the entry it now shows.
		 */
		public void bindView(final View itemView, int position) {
			AppListViewHolder holder = (AppListViewHolder) itemView.getTag();
			final AppEntry app = apps.get(position);
			holder.bind(app);
			holder.actionBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addToWhiteList(app, itemView);
				}
			});
			// Only the last position turns its bottom divider on.
			if (position == apps.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		class AppListViewHolder {
			TextView title;
			ImageView icon;
			View actionBg;
			ImageView divider;

			/**
			 * Stores itself as the view's tag, which is why createItemView can drop the reference.
			 */
			public AppListViewHolder(View itemView) {
				title = itemView.findViewById(R.id.text);
				icon = itemView.findViewById(R.id.icon);
				actionBg = itemView.findViewById(R.id.app_white_list_action_bg);
				divider = itemView.findViewById(R.id.setting_divider_bottom);
				TextView btn_addWhiteList = itemView.findViewById(R.id.app_white_list_action);
				btn_addWhiteList.setText(R.string.white_list_item_btn_add);
				itemView.setTag(this);
			}

			public void bind(AppEntry t) {
				title.setText(t.getLabel());
				icon.setImageDrawable(t.getIcon());
			}
		}
	}

	/**
	 * The entry leaves apps only in onCollapsed, after the animation, and adding is reset there;
	 * taps on other rows are ignored until then.
	 */
	private void addToWhiteList(final AppEntry app, View itemView) {
		if (adding)
			return;
		adding = true;
		ListItemAnimator.collapseView(app, itemView, new ListItemAnimator.ItemCollapseListener() {
			@Override
			public void onCollapsed(AppEntry app) {
				selectedPackages.add(app.getPackageInfo().packageName);
				apps.remove(app);
				adapter.notifyDataSetChanged();
				toast = ToastHelper.replaceToast(AppListActivity.this, app.getLabel() + getString(R.string.white_list_toast_add_success), toast);
				adding = false;
			}
		});
	}

	public class LoadAppsTask extends AsyncTask<Void, Integer, Void> {
		private ArrayList<AppEntry> pendingApps;

		private void loadApps() {
			// Emptying apps first keeps the reload on each onResume from listing entries twice.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (apps) {
						apps.clear();
					}
					adapter.notifyDataSetChanged();
				}
			});
			pendingApps = new ArrayList<AppEntry>();
			for (final AppEntry pkg : AppManager.getApps(true)) {
				if (isCancelled()) {
					break;
				}
				// Skips the app's own package, packages already excluded and system apps. An entry
				// whose isSystem check throws is skipped too.
				if (getPackageName().equals(pkg.packageName)) {
					continue;
				}
				if (whiteListStore.isExcluded(pkg.packageName)) {
					continue;
				}
				try {
					if (pkg.isSystem)
						continue;
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				synchronized (pendingApps) {
					pendingApps.add(pkg);
				}
				// Push the first items at once, then in batches of three
				if (pendingApps.size() < 3 || pendingApps.size() % 3 == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Copying and clearing happen under the lock the worker holds while
							// adding. An entry appended meanwhile is either copied now or left for
							// a later flush, never copied twice.
							synchronized (pendingApps) {
								apps.addAll(pendingApps);
								pendingApps.clear();
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			loadApps();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView txt_emptywhite = emptyView
							.findViewById(R.id.app_white_list_empty_text_view);
					txt_emptywhite.setText(R.string.white_list_empty_view_all_app_added_hint);
					emptyView.findViewById(R.id.app_white_list_empty_add_btn).setVisibility(View.VISIBLE);
				}
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		titleBar.setTitleText(R.string.white_list_app_list_title);
		titleBar.setLeftButtonIcon(R.drawable.ic_title_back);
		titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loadTask = new LoadAppsTask();
		// THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of queuing
		// behind them on the serial default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadTask.execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (loadTask != null && loadTask.getStatus() == LoadAppsTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Saving on pause covers leaving the screen by any route other than back.
		saveWhiteList();
	}

	@Override
	public void onBackPressed() {
		saveWhiteList();
		super.onBackPressed();
	}

	/**
	 * Clearing afterwards means the onPause that follows a back press passes an empty set instead
	 * of the same names again.
	 */
	private void saveWhiteList() {
		whiteListStore.savePackages(selectedPackages);
		StatsReportHelper.reportItems(this, "uaplfp", new LinkedList<String>(selectedPackages));
		selectedPackages.clear();
	}
}
