package com.miveza.frgecgmnnl.utils;

/**
 * Id of the current lock-screen session; 0 or below means no session, and LockPresentReceiver
 * then ignores the broadcast.
 */
public class SessionState {
    /**
     * volatile so that a value written on one thread is seen by readers on other threads.
     */
    public static volatile int sid = 0;
}
