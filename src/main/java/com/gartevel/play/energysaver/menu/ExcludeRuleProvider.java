package com.gartevel.play.energysaver.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The persistent list of protected packages, which the diagnosis neither counts nor kills.
 */
public class ExcludeRuleProvider {
    private static volatile ExcludeRuleProvider instance;

    private final SharedPreferences prefs;
    private final LinkedHashSet<String> packages = new LinkedHashSet<String>();

    private ExcludeRuleProvider(Context context) {
        prefs = context.getSharedPreferences("exclude_rules", Context.MODE_PRIVATE);
        // A missing value reads as empty and leaves the set empty.
        String stored = prefs.getString("packages", "");
        if (!TextUtils.isEmpty(stored)) {
            // All entries are joined with commas in one string. LinkedHashSet keeps insertion
            // order and drops duplicates.
            packages.addAll(Arrays.asList(stored.split(",")));
        }
    }

    public static ExcludeRuleProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (ExcludeRuleProvider.class) {
                if (instance == null)
                    instance = new ExcludeRuleProvider(context.getApplicationContext());
            }
        }
        return instance;
    }

    public synchronized boolean isExcluded(String packageName) {
        return packages.contains(packageName);
    }

    public synchronized Iterable<String> getPackageNames() {
        // Returns a copy, so callers can iterate while the set is changed.
        return new ArrayList<String>(packages);
    }

    public synchronized int getProtectedCount() {
        return packages.size();
    }

    /** Adds the packages to the protected list. */
    public synchronized void savePackages(Collection<String> packageNames) {
        // Writes only when the set actually changed, so re-adding known packages stores nothing.
        if (packages.addAll(packageNames)) {
            store();
        }
    }

    /** Takes the packages off the protected list. */
    public synchronized void removePackages(Collection<String> packageNames) {
        if (packages.removeAll(packageNames)) {
            store();
        }
    }

    private void store() {
        // apply writes in the background; reads always come from the in-memory set.
        prefs.edit().putString("packages", TextUtils.join(",", packages)).apply();
    }
}
