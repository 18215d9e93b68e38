/*
 * Base fragment for a result page; subclasses supply the layout through buildContent, plus a name
 * and an availability check. initOnce builds the content and reports activity code 2 at most once
 * per instance. reportShow sends a show event built from metaData, and metaData survives
 * recreation through the saved-instance Bundle.
 */
package com.duapps.resultcard.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.duapps.resultcard.ui.ResultPage.ResultPageOptions;
import com.duapps.resultcard.ui.ResultPage.ResultPageState;
import com.duapps.scene.SceneSdk;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    结果页UI封装
 */

public abstract class ResultPageFragment extends Fragment {

    /**
     * Not written to the Bundle, so a recreated instance builds its content and reports again.
     */
    private boolean initialized;
    protected ResultPageState metaData;
    protected ResultPageOptions style;

    void initOnce(){
        if (!initialized) {
            SceneReporter.getInstance(SceneSdk.getContext()).reportActivity(2);
            buildContent();
            initialized = true;
        }
    }

    /**
     * metaData and its entranceType must be non-null here; only JSONException is caught, so a
     * missing value surfaces as an exception to the caller.
     */
    void reportShow() {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("net", NetworkUtil.getNetworkType(SceneSdk.getContext()));
            dataObject.put("page", metaData.entranceType.getKey());
            dataObject.put("scene",metaData.pageKey);
            SceneReporter.getInstance(SceneSdk.getContext()).reportEventData("ds_rpage_show_v2",dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stored; nothing in this class reads it, so it is for subclasses.
     */
    void setStyle(ResultPageOptions style){
        this.style = style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only on recreation; on a first creation metaData keeps whatever was set before
        // onCreate.
        if (savedInstanceState != null) {
            metaData = savedInstanceState.getParcelable("metaData");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves metaData under the same key onCreate reads, so ResultPageState must stay
        // Parcelable.
        outState.putParcelable("metaData",metaData);
    }

    /**
     *  初始化结果页布局
     */
    abstract void buildContent();

    /**
     *  ResultPage名称
     * @return
     */
    abstract String getPageName();

    /**
     *  该ResultPage是否满足展示条件
     * @return
     */
    abstract boolean isAvailable();
}
