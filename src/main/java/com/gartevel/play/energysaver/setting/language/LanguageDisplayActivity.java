/*
 * Shows a settings screen that lists the app's languages and marks the current one with a check
 * mark. Language entries come from LanguageList, and the current choice comes from
 * LanguageHelper's saved data or, if none is saved, from the device locale. Tapping a different
 * row saves that entry and applies its locale through LanguageHelper. It then broadcasts a
 * language-change intent and reopens SettingActivity. The list adapter and the click listener both
 * read selectedIndex, so a change to it shows up on the next redraw.
 */
package com.gartevel.play.energysaver.setting.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.setting.SettingActivity;
import com.gartevel.play.energysaver.ui.MainTitle;
import com.sc.powerbattery.R;

import java.util.ArrayList;

public class LanguageDisplayActivity extends BaseActivity {
    /**
     * Set only when the language list loads, and notified from the click listener after
     * selectedIndex changes so every visible row redraws its check mark.
     */
    private BaseAdapter adapter;
    /**
     * Position of the checked row in the languages list; it stays 0 if the list is null or nothing
     * matches.
     */
    private int selectedIndex = 0;

    @Override
    protected String getPageName() {
        return "ldassv";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.language_display);
        MainTitle mainTitle = findViewById(R.id.main_title);
        mainTitle.setLeftButtonIcon(R.drawable.ic_title_back);
        // The title bar's back button behaves the same as the system back key.
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageDisplayActivity.this.onBackPressed();
            }
        });
        initLanguageList();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it has no effect on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initLanguageList() {

        final ListView listView = findViewById(R.id.language_listview);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength((int) getResources().getDimension(R.dimen.list_fading_edge));
        String country = null;
        String alias = null;
        LanguageInfo languageInfo = LanguageHelper.loadLanguageInfo(getApplicationContext());
        // An index of -1 means nothing has been saved yet, because loadLanguageInfo never returns
        // null and uses -1 as its default, so the device locale is used instead.
        if (languageInfo != null && -1 != languageInfo.getIndex()) {
            country = languageInfo.getCountry();
            alias = languageInfo.getAlias();
        } else {
            country = getResources().getConfiguration().locale.getCountry();
            alias = getResources().getConfiguration().locale.getLanguage();
        }


        final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        final ArrayList<LanguageInfo> languages = LanguageList.getLanguages(getApplicationContext());
        if (languages != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against an empty list, for example when the language asset could not
                    // be read or parsed.
                    if (languages.size() != 0) {
                        // Tapping the row that is already checked just closes the screen without
                        // saving or restarting anything.
                        if (selectedIndex == position) {
                            finish();
                        } else {
                            selectedIndex = position;
                            adapter.notifyDataSetChanged();
                            listView.invalidate();
                            // The choice is saved before the locale is applied and before
                            // SettingActivity is relaunched, so later reads of the saved data see
                            // the new language.
                            LanguageHelper.saveLanguageInfo(getApplicationContext(), languages.get(position));
                            LanguageHelper.applyLocale(getApplicationContext(), languages.get(position).getAlias());
                            sendBroadcast(new Intent("action_change_language"));
                            Intent intent = new Intent(LanguageDisplayActivity.this, SettingActivity.class);
                            // CLEAR_TOP returns to an existing SettingActivity and removes this
                            // screen above it; the boolean extra tells that screen it was opened
                            // from here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from_language_displayto_tab_tag", true);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Country is tried first, and a match wins unless a rule below overrides it;
            // indexOfCountry needs a non-null country.
            if (country != null) {
                selectedIndex = LanguageList.indexOfCountry(country, languages);
            }
            // A result of 0 means either no match or a match at the first entry; both cases fall
            // back to matching by alias. Country PT or BR skips this fallback and keeps index 0.
            if (selectedIndex == 0) {
                if (!"PT".equals(country) && !"BR".equals(country)) {
                    selectedIndex = LanguageList.indexOfAlias(alias, languages);
                }
            }
            // Country CN with alias en always selects by alias, so the row matched to CN is not
            // checked when English is in use.
            if ("CN".equalsIgnoreCase(country) && "en".equalsIgnoreCase(alias)) {
                selectedIndex = LanguageList.indexOfAlias(alias, languages);
            }
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return languages.size();
                }

                @Override
                public Object getItem(int position) {
                    return getLanguage(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder holder;
                    // Recycled rows reuse the views cached in their tag, and only new rows are
                    // inflated.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.language_adapter_item,
                                parent, false);
                        holder = new ViewHolder();
                        holder.textView = convertView.findViewById(R.id.language_tv);
                        holder.checkMark = convertView.findViewById(R.id.language_img);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView
                                .getTag();
                    }

                    holder.textView.setText(languages.get(position).getLabel());
                    // Every row sets visibility explicitly, because a recycled view may still show
                    // the check mark from an earlier position.
                    if (position == selectedIndex) {
                        holder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkMark.setVisibility(View.INVISIBLE);
                    }
                    return convertView;
                }

                public LanguageInfo getLanguage(int pos) {
                    return languages.get(pos);
                }
            };
            listView.setAdapter(adapter);
        }
    }

    private static class ViewHolder {
        public TextView textView;
        public ImageView checkMark;
    }


}
