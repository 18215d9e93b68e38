/*
 * Turns per-package CPU samples from the engine into a sorted, graded list of apps to stop, and
 * keeps a per-day record of heavy apps whenever the engine reports an abnormal CPU state.
 * startScan clears a stored record left from another day and starts a scan. Each result is posted
 * to the main looper, where buildKillList filters, scores, sorts and boosts the loads before
 * passing them to the caller. The singleton registers itself with the engine when it is built, so
 * onStateChanged can be called from then on. Two temperature helpers reshape the last history
 * value for display.
 */
package com.gartevel.play.energysaver.cpuguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.util.AppEntry;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.DateHelper;
import com.sc.powerbattery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CpuGuardAppManager implements CpuGuardManager.CpuStateCallback {

	private static CpuGuardAppManager instance;
	private Context context;
	private final CpuGuardManager engine;

	/**
	 * Packages left out of every kill list. killApp adds one only when called with isDailyAlarm
	 * true and removes it 60 s later. The field is static, so the constructor replaces it.
	 */
	private static Set<String> killedRecently;

	private CpuGuardAppManager() {
		killedRecently = new HashSet<String>();
		// Takes the application instance, so BatterySaverLiteApp.instance must be set before the
		// first getInstance call.
		context = BatterySaverLiteApp.instance;
		engine = CpuGuardManager.getInstance();
		// From construction on, the engine can call onStateChanged on this singleton.
		registerStateListener(this);
	}

	public static CpuGuardAppManager getInstance() {
		if (instance == null) {
			instance = new CpuGuardAppManager();
		}
		return instance;
	}

	public int getSummaryRes(int grade) {
		// Grades 0 and 1 share the first summary, and 5 or more share the last.
		return grade <= 1 ? R.string.cpu_guard_dialog_summary1 : grade == 2 ? R.string.cpu_guard_dialog_summary2 : grade == 3 ? R.string.cpu_guard_dialog_summary3 : grade == 4 ? R.string.cpu_guard_dialog_summary4 : R.string.cpu_guard_dialog_summary5;
	}

	public void registerStateListener(CpuGuardManager.CpuStateCallback c) {
		engine.addCpuCallback(c);
	}

	public void startScan(final StatusCallback callback) {
		CpuDataCollection.getInstance().startWorkRightNow();
		// A stored abnormal list from an earlier day is cleared before a new scan. onStateChanged
		// uses the same day test to decide between appending and replacing.
		if (!DateHelper.isSameDayMillis(System.currentTimeMillis(), ConfigStore.getCpuAbusualTime())) {
			ConfigStore.saveAbusualList(null);
		}
		engine.startScan(new ScanCallback() {
            @Override
            public void onProcessLoads(final boolean isNormal, int averageLevel, final List<CpuDataCollection.AppData> loads) {
                // Results are reposted to the main looper, so buildKillList and
                // callback.onAppsChecked both run on the main thread for each scan result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    public void run() {
                        callback.onAppsChecked(isNormal, buildKillList(loads, isNormal));
                    }
                });
            }

        });
	}

	private List<CpuGuardAppItem> buildKillList(List<CpuDataCollection.AppData> processInfoList, boolean isNormal) {
		// build mapping, map processInfo to installedAppInfo
		Set<String> protectAppSet = CpuDataManager.getInstance().getProtectedPackages();
		// Sums cpuTime only over packages that pass the filter, so each percentage is a share
		// among candidate apps, not of all sampled load.
		long totalCpuTime = 0L;
		Map<CpuDataCollection.AppData, AppEntry> runningPkgMap = new HashMap<CpuDataCollection.AppData, AppEntry>();
		for (CpuDataCollection.AppData s : processInfoList) {
			String pkgName = s.packageName;
			// Protected packages, packages in killedRecently, and packages AppManager cannot
			// resolve are skipped entirely.
			if (!protectAppSet.contains(pkgName) && !killedRecently.contains(pkgName)) {
				AppEntry app = AppManager.getApp(pkgName);
				if (app != null) {
					totalCpuTime += s.cpuTime;
					runningPkgMap.put(s, app);
				}
			}
		}

		// build kill list
		List<CpuGuardAppItem> ret = new ArrayList<CpuGuardAppItem>();
		for (Map.Entry<CpuDataCollection.AppData, AppEntry> entry : runningPkgMap.entrySet()) {
			CpuDataCollection.AppData s = entry.getKey();
			// Integer share of the candidate total, truncated. CPU times 600, 300 and 100 give 60,
			// 30 and 10, graded 5, 4 and 3. A share under 1% is dropped.
			int percent = (int) ((s.cpuTime * 100) / totalCpuTime);
			if (percent <= 0) {
				continue;
			}
			if (isNormal && percent > 15) {
				// While the CPU is normal, shares above 15 are cut to 15% of themselves, so 40
				// becomes 6.
				percent = percent * 15 / 100;
			}
			CpuGuardAppItem info = new CpuGuardAppItem();
			info.app = entry.getValue();
			info.percent = percent;
			info.grade = gradeForPercent(percent);
			info.checked = true;
			ret.add(info);
		}
		// Sorts by percent, highest first. Collections.sort is stable, so equal percents keep the
		// HashMap's unspecified iteration order.
		Collections.sort(ret);
		
		boostLowGrades(isNormal, ret);
		return ret;
	}

	// When the top app is below grade 4, raises it and the following apps with close percentages to grade 4.
	private boolean boostLowGrades(boolean isNormal, List<CpuGuardAppItem> killList) {
		// Boosting happens only in the abnormal state and needs a non-empty list that is already
		// sorted highest first.
		if (isNormal || killList == null || killList.isEmpty()) {
			return false;
		}
		int listSize = killList.size();
		CpuGuardAppItem high = killList.get(0);
		if (high.grade >= 4) {
			return true;
		}
		int diff = 0, small;
		CpuGuardAppItem curr;
		int i = 1;
		// Walks down from the top while each app is within 5 points of the one before it, so the
		// chain can drift well below the top. Percents 12, 9, 6, 1 stop at 1 with diff 2.
		for (; i < listSize; i++) {
			curr = killList.get(i);
			small = high.percent - curr.percent;
			if (small >= 5) {
				break;
			}
			diff++;
			high = curr;
		}
		if (diff <= listSize) {
			// Indexes 0 to diff get grade 4 and 14 more points, so the example becomes 26, 23, 20,
			// 1.
			for (int j = 0; j <= diff; j++) {
				killList.get(j).grade = 4;
				killList.get(j).percent += (15-1);
			}
		}
		// True when only the top app was raised; the method also returned true earlier if the top
		// already had grade 4.
		return diff == 0;
	}

	/**
	 * Kills on a new thread, one package at a time, and does nothing for a null or empty list.
	 * isDailyAlarm is false, so these packages are not kept out of later lists.
	 */
	public void killAppsAsync(final List<CpuGuardAppItem> items) {
        new Thread(new Runnable() {

            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (items != null && !items.isEmpty()) {
                    for (CpuGuardAppItem item : items) {
                        killApp(am, item.app.packageName, false);
                    }
                }
            }
        }).start();
	}

	private void killApp(ActivityManager am, final String packageName, boolean isDailyAlarm) {
		am.killBackgroundProcesses(packageName);
		// Also drops the package from the engine's data after the kill request.
		engine.removePackage(packageName);

		if (isDailyAlarm) {
			killedRecently.add(packageName);
			BatterySaverLiteApp.postDelayed(new Runnable() {
				public void run() {
					killedRecently.remove(packageName);
				}
			}, 60000L);
		}

	}

	/**
	 * Bands: 0–3 gives 1, 4–7 gives 2, 8–15 gives 3, 16–50 gives 4, and above 50 gives 5.
	 */
	private int gradeForPercent(int percent) {
		int grade = 3;
		if (percent <= 3) {
			grade = 1;
		} else if (percent <= 7) {
			grade = 2;
		} else if (percent > 15) {
			grade = percent <= 50 ? 4 : 5;
		}
		return grade;
	}

	@Override
	public void onStateChanged(boolean isNormal) {
		if (isNormal) {
			return;
		}
		// Builds the list as abnormal, so a low top app and its close followers are boosted to
		// grade 4 and recorded here.
		List<CpuGuardAppItem> abusualApps = buildKillList(engine.getCpuSamples(), false);
		if (abusualApps == null) {
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		List<String> abusualList = new ArrayList<String>();
		for (CpuGuardAppItem item : abusualApps) {
			if (item.grade < 4) {
				continue;
			}
			final AppEntry appInfo = item.app;
			// A missing app or package info stops the loop, so packages after it are not recorded.
			if (appInfo == null) {
				break;
			}
			 PackageInfo packageInfo= appInfo.getPackageInfo();
			 if (packageInfo == null) {
				 break;
			 }
			 abusualList.add(packageInfo.packageName);
		}
		
		// On the same day, appends the list and counts one more abnormal event. Otherwise the day
		// starts over with this list, this time and a count of 1.
		if (DateHelper.isSameDayMillis(currentTimeMillis, ConfigStore.getCpuAbusualTime())) {
			ConfigStore.addAbusualList(abusualList);
			ConfigStore.setCpuTempAbnormalCounts(ConfigStore.getCpuTempAbnormalCounts() + 1);
		} else {
			ConfigStore.saveAbusualList(abusualList);
			ConfigStore.setCpuAbusualTime(currentTimeMillis);
			ConfigStore.setCpuTempAbnormalCounts(1);
		}
	}

	public int getGuardState() {
		long interval = System.currentTimeMillis() - ConfigStore.getCpuLastClean();

		// Precedence: an abnormal CPU gives 2, and a clean within the last 5 minutes (300000 ms)
		// gives 4. Otherwise the result is 1 if the first-start flag is set, else 3. A last-clean
		// time in the future gives a negative interval and skips 4.
		return !engine.isNormal() ? 2 : (interval > 0L && interval <= 300000L) ? 4
                : ConfigStore.isCpuGuardStartFirst() ? 1 : 3;
	}

	public TempData getCpuHistory(boolean isNormal) {
        TempData tempData = new TempData();
        LinkedList<Long> timestampsList = new LinkedList<Long>();
        LinkedList<Double> temperaturesList = new LinkedList<Double>();

        TempData temp = engine.getHistory();
        timestampsList.addAll(temp.timestamps);
        temperaturesList.addAll(temp.temperatures);

        // The last value is truncated before the tests, so 40.7 counts as 40 and is kept when
        // isNormal. Empty history gives -1.
        int lastOne = temperaturesList.isEmpty() ? -1 : temperaturesList.getLast().intValue();
        // Works on copies, so the engine history is not changed. With isNormal a last value
        // above 40 becomes 37.0; without it a last value below 40 becomes 41.0. Empty history is
        // returned as is.
        if (isNormal) {
            if (lastOne <= 40) {
            } else {
                temperaturesList.set(temperaturesList.size() - 1, 37.0);
            }
        } else if (lastOne >= 40 || temperaturesList.isEmpty()) {
        } else {
            temperaturesList.set(temperaturesList.size() - 1, 41.0);
        }
        tempData.timestamps = timestampsList;
        tempData.temperatures = temperaturesList;
        return tempData;
	}

    /**
     * Applies the getCpuHistory rules to the last value only, then multiplies by 10. 45.3 when
     * cool gives 370, 38.9 when not cool gives 410, and empty history gives -10.
     */
    public int getCurveTemperature(boolean isTempCool) {
        TempData data = engine.getHistory();
        LinkedList<Double> tempList = new LinkedList<Double>();
        tempList.addAll(data.temperatures);
        int temp = tempList.isEmpty() ? -1 : tempList.getLast().intValue();
        if (isTempCool) {
            if (temp <= 40) {

            } else {
                temp = 37;
            }
        } else if (temp >= 40 || tempList.isEmpty()) {
        } else {
            temp = 41;
        }
        return temp*10;
    }

	public void reset() {
		engine.clearAndReset();
	}
	public interface StatusCallback {

		public abstract void onAppsChecked(boolean isNormal, List<CpuGuardAppItem> list);

	}
	/**
	 * Orders by percent, highest first. compareTo casts its argument, so it accepts only other
	 * items, and toString needs app to be set.
	 */
	public static class CpuGuardAppItem implements Comparable {

		public AppEntry app;
		public int percent;
		public boolean checked;
		public int grade;

		public int compareByPercent (CpuGuardAppItem rhs) {
			return percent > rhs.percent ? -1 : percent == rhs.percent ? 0 : 1;
		}

		@Override
		public int compareTo(Object another) {
			return compareByPercent((CpuGuardAppItem)another);
		}

		public String toString() {
			return "appInfo.pkgName:" + app.packageName + " percent:" + percent + " isCheck:" + checked + " grade:" + grade;
		}
	}

	/**
	 * getCpuHistory fills both lists from copies of the engine history.
	 */
	public static class TempData {
		public List<Long> timestamps;
		public List<Double> temperatures;
	}
}
