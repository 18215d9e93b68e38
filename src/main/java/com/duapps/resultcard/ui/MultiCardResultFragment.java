/*
 * Result-page fragment that hosts a MultiCardResultPageLayout. The view is inflated in
 * onCreateView and the layout is looked up in onViewCreated; buildContent shows it and reports the
 * show, each onResume starts the cards and onDestroy stops them. The sid survives recreation
 * through the saved-instance bundle, and onStop reports the time since the latest resume once the
 * container has been shown.
 */
package com.duapps.resultcard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCardResultFragment extends ResultPageFragment {

    private int sid;
    private MultiCardResultPageLayout pageLayout;
    /**
     * This is reset on every onResume, so the reported stay covers only the latest resume-to-stop
     * span; for example, resumed at 10000 ms and stopped at 25000 ms reports 15000.
     */
    private long resumeTime;

    void setSid(int sid) {
        this.sid = sid;
    }

    @Override
    void buildContent() {
        pageLayout.show(getActivity());
        reportShow();
    }

    @Override
    String getPageName() {
        return "multi card";
    }

    @Override
    boolean isAvailable() {
        // ResultPage.isResultPageShown uses this to decide whether the page counts as shown.
        return pageLayout.isContainerShown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores sid from the bundle; a fresh one keeps whatever
        // setSid assigned.
        if (savedInstanceState != null) {
            setSid(savedInstanceState.getInt("sid"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.duapps.scene.Resources2.Layout.ds_fragment_multi_result_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cards are refreshed on resume and released when the page is destroyed.
        pageLayout.stopCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        pageLayout.startCards();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sid", sid);
    }

    @Override
    public void onStop() {
        super.onStop();
        long duration = System.currentTimeMillis() - resumeTime;
        if (pageLayout.isContainerShown()) { // 多卡页显示过后，上报停留时间
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", duration);
                SceneReporter.getInstance(getActivity().getApplicationContext())
                        .reportEventData("ds_rpage_time", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pageLayout stays null until this runs, so buildContent, isAvailable and the lifecycle
        // methods that use it need the view to have been created first.
        pageLayout = view.findViewById(com.duapps.scene.Resources2.Id.result_page);
    }

}
