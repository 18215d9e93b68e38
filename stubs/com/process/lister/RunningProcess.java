// Stand-in for the outside process-lister library: one running process read from /proc.
package com.process.lister;

public class RunningProcess {

    public final int uid;
    public final String name;

    public RunningProcess(int uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    /** The process name up to its ':' suffix, which for app processes is the package name. */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }
}
