// Stand-in for the lock-screen SDK (host program, not rebuilt): detail shown for an item provider.
package com.lockscreen.sdk;

public class DetailInfo {
}
