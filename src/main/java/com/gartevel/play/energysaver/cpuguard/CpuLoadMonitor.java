package com.gartevel.play.energysaver.cpuguard;

import android.app.ActivityManager;
import android.os.StrictMode;
import android.util.SparseArray;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.util.PackageFilter;
import com.gartevel.play.energysaver.util.ProcessList;
import com.process.lister.ProcessLister;
import com.process.lister.RunningProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CpuLoadMonitor {
    public static final int[] PROC_STAT_FIELDS = new int[]{32, 544, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224, 32, 8224, 8224};
    private static final int[] PROC_STAT_FIELDS_EXT = new int[]{32, 4640, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224, 32, 8224, 8224, 32, 32, 32, 32, 32, 32, 32, 8224};
    public static final int[] CPU_STAT_FIELDS = new int[]{288, 8224, 8224, 8224, 8224, 8224, 8224, 8224};
    private int userDelta;
    private long lastUserTotal;
    private int systemDelta;
    private long lastSystemTotal;
    private int ioDelta;
    private long lastIoTotal;
    private int idleDelta;
    private long lastIdleTotal;
    private final long[] statBuf = new long[7];
    private final long[] procStatBuf = new long[4];
    private final String[] procNameBuf = new String[6];
    private final long[] procStatFullBuf = new long[6];
    private int[] pids;
    private boolean firstRun = true;
    private boolean lastWithProcs;
    private final ArrayList<ProcessStat> processes = new ArrayList();
    private static final HashMap<Integer, String> uidNames = new HashMap<Integer, String>();
    private byte[] readBuffer = new byte[4096];

    public final int getCpuUsagePercent() {
        int totalDelta = userDelta + systemDelta + ioDelta + idleDelta;
        return totalDelta <= 0 ? 0 : (userDelta + systemDelta + ioDelta) * 100 / totalDelta;
    }

    public CpuLoadMonitor() {
        if (uidNames.size() <= 0) {
            loadUidNames();
        }
    }

    private String readUntilChar(String file, char endChar) {
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            int nlen = stream.read(this.readBuffer);
            stream.close();
            if (nlen <= 0) {
                return null;
            }
            int i = 0;
            while (i < nlen) {
                if (this.readBuffer[i] == endChar) {
                    break;
                }
                i++;
            }
            return new String(this.readBuffer, 0, i);
        } catch (IOException e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                }
            }
            StrictMode.setThreadPolicy(old);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                }
            }
            StrictMode.setThreadPolicy(old);
        }
    }

    private void resolveProcessName(ProcessStat stat, String cmdlinePath) {
        String procName = stat.processName;
        if (stat.processName == null || procName.equals("app_process") || procName.equals("<pre-initialized>")) {
            String cmdline = readUntilChar(cmdlinePath, '\u0000');
            if (cmdline != null && cmdline.length() > 1) {
                int i = cmdline.lastIndexOf("/");
                if (i <= 0 || i >= cmdline.length() - 1) {
                    procName = cmdline;
                } else {
                    procName = cmdline.substring(i + 1);
                }
            }
            if (procName == null) {
                procName = stat.fallbackName;
            }
        }
        if (stat.processName == null || !procName.equals(stat.processName)) {
            stat.processName = procName;
        }
    }

    private int[] updateProcesses(String path, int parentPid, int[] lastPids, ArrayList<ProcessStat> procStatsList) {
        int[] newPids = ProcessLister.getPids(path, lastPids);
        int curIndex = 0;
        int procStatSize = procStatsList.size();
        long[] statFields = procStatBuf;
        String[] statProcName = procNameBuf;
        long[] statFullFields = procStatFullBuf;
        int newPidsLen = newPids == null ? 0 : newPids.length;

        for(int allProcIndex = 0; allProcIndex < newPidsLen; allProcIndex++) {
            int pid = newPids[allProcIndex];
            if (pid < 0) {
                break;
            }
            int puid = ProcessLister.getUidForPid(pid);
            if (puid >= 10000 && puid <= 19999) {
                ProcessStat stat = null;
                if (curIndex < procStatSize) {
                    stat = procStatsList.get(curIndex);
                }
                if (stat != null && stat.pid == pid) {
                    curIndex++;
                    if (stat.hasCpuStats) {
                        if (ProcessLister.readProcFile(stat.statPath, PROC_STAT_FIELDS, null, statFields, null)) {
                            long utime = statFields[2];
                            long stime = statFields[3];
                            if (utime == stat.lastUserTime && stime == stat.lastSystemTime) {
                                stat.utimeDelta = 0;
                                stat.stimeDelta = 0;
                                if (stat.changed) {
                                    stat.changed = false;
                                }
                            } else {
                                if (!stat.changed) {
                                    stat.changed = true;
                                }
                                if (parentPid < 0) {
                                    resolveProcessName(stat, stat.cmdlinePath);
                                }
                                stat.utimeDelta = (int)(utime - stat.lastUserTime);
                                stat.stimeDelta = (int)(stime - stat.lastSystemTime);
                                stat.lastUserTime = utime;
                                stat.lastSystemTime = stime;
                            }
                        }
                    }
                } else {
                    if (stat == null || stat.pid > pid) {
                        stat = new ProcessStat(pid, parentPid);
                        procStatsList.add(curIndex, stat);
                        curIndex++;
                        procStatSize++;
                        if (ProcessLister.readProcFile(stat.statPath, PROC_STAT_FIELDS_EXT, statProcName, statFullFields, null)) {
                            if (statFullFields[5] != 0L) {
                                stat.hasCpuStats = true;
                                stat.fallbackName = statProcName[0];
                                stat.lastUserTime = statFullFields[3];
                                stat.lastSystemTime = statFullFields[4];
                            } else {
                                stat.fallbackName = statProcName[0];
                            }
                        } else {
                            stat.fallbackName = "<unknown>";
                            stat.lastUserTime = stat.lastSystemTime = 0L;
                        }
                        if (parentPid < 0) {
                            resolveProcessName(stat, stat.cmdlinePath);
                        } else if (stat.hasCpuStats) {
                            stat.processName = stat.fallbackName;
                        }
                        stat.utimeDelta = 0;
                        stat.stimeDelta = 0;
                    } else {
                        stat.utimeDelta = 0;
                        stat.stimeDelta = 0;
                        procStatsList.remove(curIndex);
                        procStatSize--;
                        allProcIndex--;
                    }
                }
            }
        }
        while (curIndex < procStatSize) {
            ProcessStat stat = procStatsList.get(curIndex);
            stat.utimeDelta = 0;
            stat.stimeDelta = 0;
            procStatsList.remove(curIndex);
            procStatSize--;
        }
        return newPids;
    }


    private void refresh(boolean withProcs) {
        long[] statsFields = statBuf;
        if (ProcessLister.readProcFile("/proc/stat", CPU_STAT_FIELDS, null, statsFields, null)) {
            long user = statsFields[0] + statsFields[1];
            long system = statsFields[2];
            long idle = statsFields[3];
            long iowait = statsFields[4];
            this.userDelta = (int)(user - this.lastUserTotal);
            this.systemDelta = (int)(system - this.lastSystemTotal);
            this.ioDelta = (int)(iowait - this.lastIoTotal);
            this.idleDelta = (int)(idle - this.lastIdleTotal);
            this.lastUserTotal = user;
            this.lastSystemTotal = system;
            this.lastIoTotal = iowait;
            this.lastIdleTotal = idle;
        }
        if (withProcs) {
            this.pids = updateProcesses("/proc", -1, this.pids, this.processes);
        }
    }

    public void sample(boolean withProcs) {
        if (this.firstRun || (!this.lastWithProcs && withProcs)) {
            refresh(withProcs);
            this.firstRun = false;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        refresh(withProcs);
        this.lastWithProcs = withProcs;
    }

    private boolean collectAppData;

    /**
     * The collector's calls: whether the next sample also reads per-process times, the system CPU
     * percent since the previous sample, and the per-package loads of that sample.
     */
    public void setCollectAppData(boolean collectAppData) {
        this.collectAppData = collectAppData;
    }

    public int getCpuPercent() {
        sample(collectAppData);
        return getCpuUsagePercent();
    }

    public List<CpuDataCollection.AppData> getAppData() {
        return collectLoads();
    }

    public List<CpuDataCollection.AppData> collectLoads() {
        boolean namesReloaded = false;
        List<ProcessStat> listProcStats = new ArrayList();
        listProcStats.addAll(this.processes);
        SparseArray<Long> cpuTimeByUid = new SparseArray();
        List<CpuDataCollection.AppData> list = new ArrayList();
        int listTotalSize = listProcStats.size();
        for (int allProcIndex = 0; allProcIndex < listTotalSize; allProcIndex++) {
            ProcessStat procStat = listProcStats.get(allProcIndex);
            long procCpuTime = ((long)(procStat.stimeDelta + procStat.utimeDelta)) * 10;
            if (procCpuTime > 0 ) {
                Long uidCpuTime = cpuTimeByUid.get(procStat.uid);
                cpuTimeByUid.put(procStat.uid, Long.valueOf(uidCpuTime == null ? procCpuTime : procCpuTime + uidCpuTime.longValue()));
            }
        }
        int appUidTotal = cpuTimeByUid.size();
        for (int u = 0; u < appUidTotal; u++) {
            int uid = cpuTimeByUid.keyAt(u);
            long procCpuUsed = cpuTimeByUid.valueAt(u).longValue();
            CpuDataCollection.AppData appData = new CpuDataCollection.AppData();
            String pkgName = uidNames.get(Integer.valueOf(uid));
            if (pkgName == null) {
                // Reload the uid names at most once per call.
                if (namesReloaded) {
                    continue;
                }
                loadUidNames();
                namesReloaded = true;
                pkgName = uidNames.get(Integer.valueOf(uid));
                if (pkgName == null) {
                    continue;
                }
            }
            appData.packageName = pkgName;
            appData.cpuTime = procCpuUsed;
            list.add(appData);
        }
        return list;
    }

    private void loadUidNames() {
        List<ActivityManager.RunningAppProcessInfo> aplist = ProcessList.getRunningProcessesWithoutPsafe(BatterySaverLiteApp.instance);
        String pkgName;
        if (aplist == null || aplist.size() <= 1) {
            List<RunningProcess> runningProcesses = ProcessLister.getRunningProcesses(BatterySaverLiteApp.instance);
            if (runningProcesses != null) {
	            for (RunningProcess ai : runningProcesses) {
	                if (ai != null && !ProcessList.isPsafePackage(ai.getPackageName()) && !PackageFilter.isWhitelisted(ai.getPackageName())) {
	                    uidNames.put(Integer.valueOf(ai.uid), ai.getPackageName());
	                }
                }
            }
        } else {
            for (ActivityManager.RunningAppProcessInfo ri : aplist) {
                if (ri != null && ri.pkgList != null) {
                    pkgName = ri.pkgList[0];
                    if (!PackageFilter.isWhitelisted(pkgName)) {
                        uidNames.put(Integer.valueOf(ri.uid), pkgName);
                    }
                }
            }
        }
    }

    public static class ProcessStat {
        final String cmdlinePath;
        public String fallbackName;
        public boolean hasCpuStats;
        public long lastSystemTime;
        public long lastUserTime;
        public boolean changed;
        public final int pid;
        public String processName;
        public int stimeDelta;
        public final int uid;
        final String statPath;
        public int utimeDelta;

        ProcessStat(int pid, int parentPid) {
            this.pid = pid;
            if (parentPid < 0) {
                File procDir = new File("/proc", Integer.toString(this.pid));
                this.statPath = new File(procDir, "stat").toString();
                this.cmdlinePath = new File(procDir, "cmdline").toString();
            } else {
                File procDir = new File(new File(new File("/proc", Integer.toString(parentPid)), "task"), Integer.toString(this.pid));
                this.statPath = new File(procDir, "stat").toString();
                this.cmdlinePath = null;
            }
            this.uid = ProcessLister.getUidForPid(this.pid);
        }
    }
}
