/*
 * Shows the packages currently in the ExcludeRuleProvider exclusion list and lets the user remove
 * them. onResume starts LoadWhiteListTask, which looks up each stored package through AppManager
 * on a worker thread and feeds the entries to the apps list through UI-thread runnables. A tap on
 * a row collapses it and queues its package name in packageNames. saveWhiteList removes the queued
 * names from the store on pause, on back and before AppListActivity is opened. Because onResume
 * reloads, apps added on that screen show up when the user returns.
 */
package com.gartevel.play.energysaver.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import java.util.LinkedList;

public class AppWhiteListActivity extends BaseActivity {
	private MainTitle titleBar;
	private ListView listView;
	private AppWhiteListAdapter adapter;
	private ArrayList<AppEntry> apps;
	private View emptyView;
	/**
	 * Shared by the empty view's add button and the title's right button. It saves pending
	 * removals first, so the store reflects them before AppListActivity filters by it.
	 */
	private android.view.View.OnClickListener addListener;
	/**
	 * Set while a collapse animation runs; further remove taps are ignored until it ends.
	 */
	private boolean removing = false;
	private LoadWhiteListTask loadTask;
	private ExcludeRuleProvider whiteListStore;
	/**
	 * Package names removed since the last save; saveWhiteList empties it.
	 */
	private ArrayList<String> packageNames;
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_whitelist_settings);
		titleBar = findViewById(R.id.main_title);
		apps = new ArrayList<AppEntry>();
		packageNames = new ArrayList<String>();
		adapter = new AppWhiteListAdapter(this);
		listView = findViewById(R.id.app_white_list);
		listView.setAdapter(adapter);
		addListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveWhiteList();
				Intent intent = new Intent(AppWhiteListActivity.this, AppListActivity.class);
				AppWhiteListActivity.this.startActivity(intent);
			}
		};
		emptyView = findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		TextView txt_emptywhite = emptyView.findViewById(R.id.app_white_list_empty_text_view);
		View add = emptyView.findViewById(R.id.app_white_list_empty_add_btn);
		add.setOnClickListener(addListener);
		// Hidden while loading; onLoadFinished shows it with the empty-list hint once a load
		// completes.
		add.setVisibility(View.GONE);
		txt_emptywhite.setText(R.string.toolbox_loading_apps_info_des);
		listView.setEmptyView(emptyView);
		adapter.notifyDataSetChanged();
		whiteListStore = ExcludeRuleProvider.getInstance(this);
	}

	@Override
	protected String getPageName() {
		return "awlassv";
	}

	@Override
	public void onDestroy() {
		// The task is not cancelled here because onPause, which runs before this, already does
		// that.
		apps.clear();
		super.onDestroy();
	}

	public class AppWhiteListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public AppWhiteListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		class AppWhiteListViewHolder {
			TextView title;
			ImageView icon;
			View actionBg;
			ImageView divider;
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
			// The entry is read before the view is chosen. The click listener is replaced on every
			// bind, so a recycled row removes the entry it now shows.
			final AppEntry app = apps.get(position);
			View itemView = convertView;
			final AppWhiteListViewHolder holder;
			if (itemView == null) {
				// A new row gets its holder stored as the tag; a recycled row reuses the holder
				// from that tag.
				itemView = inflater.inflate(R.layout.app_whitelist_settings_item, null);
				holder = new AppWhiteListViewHolder();
				holder.title = itemView.findViewById(R.id.text);
				holder.icon = itemView.findViewById(R.id.icon);
				holder.divider = itemView.findViewById(R.id.setting_divider_bottom);
				holder.actionBg = itemView.findViewById(R.id.app_white_list_action_bg);
				TextView btn_removeWhiteList = itemView.findViewById(R.id.app_white_list_action);
				btn_removeWhiteList.setText(R.string.white_list_item_btn_remove);
				itemView.setTag(holder);
			} else {
				holder = (AppWhiteListViewHolder) itemView.getTag();
			}
			// Only the last position turns its bottom divider on.
			if (position == apps.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			}
			holder.title.setText(app.getLabel());
			holder.icon.setImageDrawable(app.getIcon());
			final View itemview = itemView;
			holder.actionBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFromWhiteList(app, itemview);
				}
			});
			return itemView;
		}
	}

	/**
	 * apps loses the entry only in onCollapsed, after the animation, and removing is reset there
	 * too.
	 */
	private void removeFromWhiteList(final AppEntry app, View itemView) {
		if (removing)
			return;
		removing = true;
		ListItemAnimator.collapseView(app, itemView, new ListItemAnimator.ItemCollapseListener() {
			@Override
			public void onCollapsed(AppEntry app) {
				packageNames.add(app.packageName);
				apps.remove(app);
				adapter.notifyDataSetChanged();
				toast = ToastHelper.replaceToast(AppWhiteListActivity.this,
						getString(R.string.white_list_toast_remove_success), toast);
				removing = false;
			}
		});
	}

	public class LoadWhiteListTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The clear is posted before the batches below, and posted runnables run in order, so
			// a reload does not duplicate rows.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (apps) {
						apps.clear();
						adapter.notifyDataSetChanged();
					}
				}
			});
			final ArrayList<AppEntry> batch = new ArrayList<AppEntry>();
			for (final String packageName : whiteListStore.getPackageNames()) {
				// On cancel the loop stops and the screen stays; onPostExecute is not called for a
				// cancelled task, and the next onResume loads again.
				if (isCancelled()) {
					return null;
				}
				// A null lookup skips the name; the name stays in the store.
				final AppEntry app = AppManager.getApp(packageName);
				if (app != null) {
					synchronized (batch) {
						batch.add(app);
					}

					// Push the first items at once, then in batches of three
					if (batch.size() < 3 || batch.size() % 3 == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Copying and clearing happen under the lock the worker holds
								// while adding, so an entry appended meanwhile waits for a later
								// flush instead of being copied twice.
								synchronized (batch) {
									apps.addAll(batch);
									batch.clear();
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
			publishProgress(1);
			return null;
		}

		/**
		 * Called only from onPostExecute, so the add button and the empty-list hint appear only
		 * after a load that ran to the end.
		 */
		protected void onLoadFinished(Void result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					emptyView.findViewById(R.id.app_white_list_empty_add_btn).setVisibility(View.VISIBLE);
					TextView txt_emptywhite = emptyView
							.findViewById(R.id.app_white_list_empty_text_view);
					txt_emptywhite.setText(R.string.white_list_empty_view_hint_text);
				}
			});
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadFinished(result);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here stops a load from feeding rows to a screen that is leaving; the next
		// onResume starts a fresh task.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
		saveWhiteList();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// A new task is created each time because an AsyncTask runs only once; the thread pool
		// keeps it from queuing behind other tasks.
		loadTask = new LoadWhiteListTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadTask.execute();
		}
		titleBar.setTitleText(R.string.app_settings_protected);
		titleBar.setLeftButtonIcon(R.drawable.ic_title_back);
		titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setRightButtonIcon(R.drawable.setting_page_button_add_white_list);
		titleBar.setRightButtonOnclickListener(addListener);
	}

	/**
	 * Clearing after the write means a second call, such as onPause after back, sends an empty
	 * list.
	 */
	private void saveWhiteList() {
		whiteListStore.removePackages(packageNames);
		StatsReportHelper.reportItems(AppWhiteListActivity.this, "urpl", new LinkedList<String>(packageNames));
		packageNames.clear();
	}

	@Override
	public void onBackPressed() {
		// After saving, finish is called directly instead of super.onBackPressed.
		saveWhiteList();
		finish();
	}
}
