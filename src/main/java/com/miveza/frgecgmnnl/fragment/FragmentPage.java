/*
 * Describes one page by id, title, position and pinned flag, and creates its LazyFragment on
 * demand from a stored class. Only those four values pass through a Parcel. The cached fragment,
 * its class and checked stay in memory, so a page rebuilt from a Parcel starts with them null or
 * false.
 */
package com.miveza.frgecgmnnl.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.duapps.util.SceneLog;

/**
 * Fragment 页面
 */

public class FragmentPage implements Parcelable {
    private String title = null;

    private int pageId;

    private int position;

    public boolean checked = false;

    /**
     * fragment 懒加载可实例化
     */
    public LazyFragment fragment = null;

    public boolean pinned = false;

    public Class fragmentClass = null;

    public FragmentPage(int pageId, String title, int position, Class clazz) {
        this.title = title;
        this.pageId = pageId;
        this.position = position;
        this.fragmentClass = clazz;
    }

    public FragmentPage(int pageId, String title, Class clazz) {
        this(pageId, title, 0, clazz);
    }

    /**
     * Reads in the same order writeToParcel writes: pageId, title, position, then pinned as 1 or
     * 0. Changing one side without the other misreads every later field.
     */
    public FragmentPage(Parcel in) {
        pageId = in.readInt();
        title = in.readString();
        position = in.readInt();
        pinned = in.readInt() == 1;
    }

    public static final Creator<FragmentPage> CREATOR = new Creator<FragmentPage>() {
        @Override
        public FragmentPage createFromParcel(Parcel in) {
            return new FragmentPage(in);
        }

        @Override
        public FragmentPage[] newArray(int size) {
            return new FragmentPage[size];
        }
    };

    public int getPageId() {
        return pageId;
    }

    /**
     * Builds the fragment once through the class's public no-argument constructor and caches it.
     * If that fails, for example with a null class, no such constructor or a non-LazyFragment
     * type, the exception is swallowed, fragment stays null, null is returned, and the next call
     * tries again.
     */
    public LazyFragment getFragment() {
        if (fragment == null) {
            try {
                fragment = (LazyFragment) fragmentClass.getConstructor().newInstance();
            } catch (Exception e) {
                if (SceneLog.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageId);
        dest.writeString(title);
        dest.writeInt(position);
        dest.writeInt(pinned ? 1 : 0);
    }
}
