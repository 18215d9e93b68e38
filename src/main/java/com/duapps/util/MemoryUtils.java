/*
 * Measures memory in two ways: the summed PSS of a list of running tasks in megabytes, and the
 * free-plus-cached and total figures parsed from /proc/meminfo. getProcessesPssMb turns each task
 * into its pid array and sums what getProcessPss returns for it.
 */
package com.duapps.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.duapps.scene.model.RunningTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class MemoryUtils
{
	
	private static final boolean DEBUG = SceneLog.isEnabled();
	
	/**获取到进程占用内存总数*/
	public static int getProcessesPssMb(Context context, List<RunningTask> procs)
	{
		// procs must not be null; an empty list gives 0.
		int ret = 0;
		int size = procs.size();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for(int i = 0; i < size;i++){
			RunningTask info = procs.get(i);
			int[] pids = info.toPidArray();
			int[] memInfos = getProcessPss(am, pids); // 内存信息
			for(int pss:memInfos){
				ret = ret + pss;
			}
		}
		float ratio = 1.0F;
		// PSS is in kB, so dividing by 1024 gives MB, truncated: 3000 + 2500 = 5500 kB becomes 5
		// MB.
		return (int) ((ratio * ret) / 1024);
	}
	
	/**获取内存信息：{空闲+缓存, 总量}*/
	public static int[] getMemoryInfo()
	{
		int[] memInfo = new int[2];
		BufferedReader reader = null;
		int i = 0;
		int available = 0;
		int total = 0;
		try
		{
 			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			while (true)
			{
				String line = reader.readLine();
				if (line != null)
				{
	 				// Each matching line bumps i, and the totals are checked after the third match
	 				// or at end of file. parseFirstInt takes the first digit run, so "MemTotal:
	 				// 3951336 kB" yields 3951336.
	 				if (line.contains("MemTotal"))
					{
						i++;
						total = StringUtils.parseFirstInt(line, 0);
	 				}
					else if (line.contains("MemFree"))
					{
						i++;
						available += StringUtils.parseFirstInt(line, 0);
	 				}
					else if (line.contains("Cached"))
					{
						i++;
						available += StringUtils.parseFirstInt(line, 0);
	 				}
					if (i != 3)
					{
						continue;
					}
				}
				// Both figures must be positive; otherwise, or on any exception, an all-zero pair
				// is returned.
				if ((available > 0) && (total > 0))
				{
					memInfo[0] = available;
					memInfo[1] = total;
					return memInfo;
				}
				break;
			}
		}
		catch (Exception e)
		{
 		}
		finally
		{
 			DensityUtils.closeQuietly(reader);
		}
		return new int[2];
	}
	
	/**获取进程使用的PSS内存*/
	public static int[] getProcessPss(ActivityManager am, int[] pids) {
		Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(pids);
		int[] pss = new int[0];
		// A null result gives an empty array; otherwise there is one entry per returned info.
		if(memInfos == null) {
			pss = new int[0];
		} else {
			pss = new int[memInfos.length];
			for(int i = 0; i < memInfos.length; i++) {
				pss[i] = memInfos[i].getTotalPss();
			}
		}
		return pss;
	}
}
