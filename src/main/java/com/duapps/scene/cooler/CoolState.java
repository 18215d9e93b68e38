package com.duapps.scene.cooler;

import com.duapps.scene.model.RunningTask;

import java.util.List;

public class CoolState {
    private double primaryTemp;

    private double secondaryTemp;

    private List<RunningTask> tasks;

    private boolean cpuOnly = false;

    public CoolState(double primaryTemp, double secondaryTemp, boolean cpuOnly, List<RunningTask> tasks) {
        this.primaryTemp = primaryTemp;
        this.secondaryTemp = secondaryTemp;
        this.tasks = tasks;
        this.cpuOnly = cpuOnly;
    }

    /**
     * Fractions are cut off. Within the cooling window (cpuOnly) the saved temperature less the
     * saved drop, e.g. 40.7 - 2.9 gives 37; outside it the CPU reading alone, not the battery's.
     */
    public int getTemperature() {
        return cpuOnly ? (int) (primaryTemp - secondaryTemp) : (int) primaryTemp;
    }

    public List<RunningTask> getTasks() {
        return tasks;
    }
}
