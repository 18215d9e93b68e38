/*
 * Tracks ten device-setting commands plus a separate airplane command, and tells a listener
 * whether the device still matches the selected power mode. Each command reports back through
 * onStateChanged. The coordinator records the new value in lists indexed by command position and
 * compares it with the mode's selected values. It calls onModeOn when a value departs from the
 * selection and onModeOff when things match, then broadcasts the change through ModeManager.
 * applyCurrentMode must run before any comparison can happen.
 */
package com.gartevel.play.energysaver.mode;

import android.content.Context;

import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.vibrate.AirplaneCommand;
import com.gartevel.play.energysaver.vibrate.AutoSyncCommand;
import com.gartevel.play.energysaver.vibrate.BluetoothCommand;
import com.gartevel.play.energysaver.vibrate.Command;
import com.gartevel.play.energysaver.vibrate.GpsCommand;
import com.gartevel.play.energysaver.vibrate.LightCommand;
import com.gartevel.play.energysaver.vibrate.MobileDataCommand;
import com.gartevel.play.energysaver.vibrate.RotateCommand;
import com.gartevel.play.energysaver.vibrate.ScreenTimeoutCommand;
import com.gartevel.play.energysaver.vibrate.TouchFeedbackCommand;
import com.gartevel.play.energysaver.vibrate.VibrateCommand;
import com.gartevel.play.energysaver.vibrate.WifiCommand;

import java.util.ArrayList;

public class ModeCommandCoordinator implements Command.StateListener {

    private static ModeCommandCoordinator instance;
    private Context context;
    private SettingsStore settingsStore;

    private ArrayList<Command> commands;
    private int commandCount;
    /**
     * Parallel to commands: each command's getStateValue, compared with selectedValues;
     * currentStates below holds getCurrentValue in the same positions.
     */
    private ArrayList<Integer> currentValues;
    /**
     * Target values of the current mode, one per command position, copied in by applyCurrentMode
     * and empty until then.
     */
    private ArrayList<Integer> selectedValues;
    private ArrayList<Integer> currentStates;
    private ArrayList<Integer> defaultStates;

    private CommandListener listener;
    private boolean locked;
    private boolean dirty;
    private boolean pendingChange;
    private boolean pendingOther;

    private ModeManager modeManager;
    /**
     * Position of the last changed command, or 11 for the airplane command, sent as the command
     * extra of the mode broadcast.
     */
    private int lastIndex;
    protected AirplaneCommand airplaneCommand;

    /**
     * Order matters: the command list must exist before refreshValues reads commandCount, the
     * value lists must exist before they are filled, and airplaneCommand must exist before
     * registerCallbacks attaches to it.
     */
    private ModeCommandCoordinator(Context context, ModeManager mm) {
        this.context = context;
        modeManager = mm;
        settingsStore = SettingsStore.getInstance(this.context);
        createCommands();
        airplaneCommand = new AirplaneCommand(this.context);
        selectedValues = new ArrayList<Integer>();
        currentValues = new ArrayList<Integer>();
        currentStates = new ArrayList<Integer>();
        defaultStates = new ArrayList<Integer>();
        refreshValues();
        registerCallbacks();
    }

    /**
     * Only the first call's context and ModeManager are kept; the arguments of later calls are
     * ignored.
     */
    public static ModeCommandCoordinator getInstance(Context context, ModeManager mm) {
        if(instance == null){
            synchronized(ModeCommandCoordinator.class){
                if(instance == null){
                    instance = new ModeCommandCoordinator(context, mm);
                }
            }
        }
        return instance;
    }

    /**
     * Airplane mode is judged apart from the other commands. In mode 2, airplane off (0) is a
     * departure and any other state matches, and only in that mode is settingsStore marked. In
     * other modes, state 1 is a departure and any other state matches.
     */
    private void onAirplaneModeChanged(int airplaneState) {
        Logger.info("ModeCommand", "AirPlane Mode changed: " + airplaneState);
        if (modeManager.getCurrentMode() == ModeResources.resolveModeId(2)) {
            if (airplaneState == 0) {
                notifyModeOn();
                settingsStore.markOff();
            } else {
                notifyModeOff();
                settingsStore.markOn();
            }
        } else if (airplaneState == 1) {
            notifyModeOn();
        } else {
            notifyModeOff();
        }
    }

    /**
     * Finds the command's position by identity; the value is recorded only for an available
     * command, but the state is recorded in every case.
     */
    private void onCommandChanged(Command changedCommand, int index, int state) {
        for (int i = 0; i < commandCount; i++) {
            if (changedCommand == commands.get(i)) {
                lastIndex = i;
                if (changedCommand.isAvailable()) {
                    currentValues.set(i, index);
                }
                currentStates.set(i, state);

                // Until applyCurrentMode fills the selection, changes are recorded but not
                // compared.
                if (!selectedValues.isEmpty()) {
                    if (!selectedValues.get(i).equals(index)) {
                        Logger.info("ModeCommand", "commod i: " + i + "  changed ");
                        notifyModeOn();
                        // Position 2 is the WifiCommand in createCommands, so reordering that list
                        // changes which command drives markOff and markOn.
                        if (changedCommand.equals(commands.get(2))) {
                            settingsStore.markOff();
                        }
                    } else {
                        if (modeManager.getCurrentMode() == ModeResources.resolveModeId(2) && changedCommand.equals(commands.get(2))) {
                            settingsStore.markOn();
                        }
                        // One matching command is not enough: onModeOff fires only when every
                        // supported command and the airplane state match.
                        if (isSelectionMatched()) {
                            notifyModeOff();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * The insertion order fixes each command's position in every parallel list, and
     * isSelectionMatched compares those positions with the mode's values.
     */
    private void createCommands() {
        commands = new ArrayList<Command>();
        commands.add(new LightCommand(context));
        commands.add(new ScreenTimeoutCommand(context));
        commands.add(new WifiCommand(context));
        commands.add(new BluetoothCommand(context));
        commands.add(new MobileDataCommand(context));
        commands.add(new AutoSyncCommand(context));
        commands.add(new VibrateCommand(context));
        commands.add(new GpsCommand(context));
        commands.add(new TouchFeedbackCommand(context));
        commands.add(new RotateCommand(context));
        commandCount = commands.size();
    }

    private void notifyModeOn() {
        if (listener != null) {
            listener.onModeOn();
        }
    }

    private void notifyModeOff() {
        if (listener != null) {
            listener.onModeOff();
        }
    }

    public Command getCommand(int i) {
        return commands.get(i);
    }

    public ArrayList<Command> getCommands() {
        return commands;
    }

    @Override
    public void onStateChanged(Command changedCommand, int index, int state){
        Logger.info("ModeCommand", "onCommandStatusChanged commod: " + changedCommand + ", changed : index: " + index + "  currValue:" + state);
        Logger.info("ModeCommand", "mSelectIndexs size: " + selectedValues.size());

        // The airplane command is not in commands, so it is routed separately and reported with
        // position 11.
        if (changedCommand.equals(airplaneCommand)) {
            onAirplaneModeChanged(state);
            lastIndex = 11;
        } else {
            onCommandChanged(changedCommand, index, state);
        }

        // Broadcast whenever not locked; while locked, any of the pending or dirty flags still
        // forces it.
        if (!locked || pendingChange || pendingOther || dirty) {
            modeManager.broadcastModeChanged(lastIndex);
        }
    }

    /**
     * Copies the current mode's values into a new list, so later edits to the mode settings do not
     * change the selection until this runs again.
     */
    public void applyCurrentMode() {
        selectedValues = new ArrayList<Integer>(modeManager.getModeSettings().getModeValues(modeManager.getCurrentMode()));
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public int getCommandCount() {
        return commandCount;
    }

    public int countSupported() {
        int count = 0;
        for (Command command : commands) {
            if (command.isAvailable()) {
                count++;
            }
        }
        return count;
    }

    public ArrayList<Integer> getCurrentStates() {
        return currentStates;
    }

    /**
     * The first call appends one entry per command; later calls overwrite in place, which keeps
     * both lists at commandCount entries so the index-based set calls stay valid.
     */
    public void refreshValues() {
        if (currentValues.isEmpty()) {
            for (int i = 0; i < commandCount; i++) {
                currentValues.add(getCommand(i).getStateValue());
                currentStates.add(getCommand(i).getCurrentValue());
            }
        } else {
            for (int i = 0; i < commandCount; i++) {
                currentValues.set(i, getCommand(i).getStateValue());
                currentStates.set(i, getCommand(i).getCurrentValue());
            }
        }
    }

    /**
     * False for an empty selection or for any supported command whose value differs; unsupported
     * commands are skipped. The airplane command must then be on in mode 2 and off in other modes
     * whenever it is available, so mode 2 with airplane available but off gives false.
     */
    public boolean isSelectionMatched() {
        boolean matched = false;
        if (!selectedValues.isEmpty()) {
            for (int i = 0; i < commandCount; i++) {
                boolean supported = getCommand(i).isAvailable();
                Logger.info("ModeCommand", " compare values: i: " + i + ", isSupprot : " + supported + ", currIndexs value: " + String.valueOf(currentValues.get(i)) + ", mSelectIndexs value: " + String.valueOf(selectedValues.get(i)));
                if (supported && !(currentValues.get(i)).equals(selectedValues.get(i))) {
                    return matched;
                }
            }
            int modeId = ModeResources.resolveModeId(2);
            if ((modeManager.getCurrentMode() == modeId && airplaneCommand.isAvailable() && !airplaneCommand.isEnabled())
                    || (modeManager.getCurrentMode() != modeId && airplaneCommand.isAvailable() && airplaneCommand.isEnabled())) {
                return matched;
            } else {
                return true;
            }
        }
        return matched;
    }

    /**
     * Also subscribes to airplaneCommand, which is outside the commands list.
     */
    public void registerCallbacks() {
        for (int i = 0; i < commandCount; i++) {
            commands.get(i).setListener(this);
        }
        airplaneCommand.setListener(this);
    }

    public AirplaneCommand getAirplaneCommand() {
        return airplaneCommand;
    }

    public interface CommandListener {
        void onModeOn();
        void onModeOff();
    }
}
