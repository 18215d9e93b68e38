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
     * Fractions are cut off. When cpuOnly is false the sum of both readings is returned, e.g. 40.7
     * + 2.9 gives 43.
     */
    public int getTemperature() {
        return cpuOnly ? (int) primaryTemp : (int) (primaryTemp + secondaryTemp);
    }

    public List<RunningTask> getTasks() {
        return tasks;
    }
}
