/*
 * Shows a city picker. Cities are read from the area.json asset, sorted by their enname and listed
 * under sticky letter headers after one fixed placeholder entry. Tapping a city returns its name
 * to the caller. initViews creates the handler, loads the list, wraps it in CityListAdapter and
 * then builds sectionIndex, which maps each first letter to the first list position that uses it.
 * The QuickAlphabeticBar posts letter messages to the handler, and the handler looks them up in
 * sectionIndex to jump the list. The adapter holds the same list object as the activity, so the
 * index matches the rows only while that list stays unchanged after buildSectionIndex.
 */
package com.pelrodex.user.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.JsonAssetUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.CityBean;
import com.pelrodex.view.stickylist.StickyListHeadersAdapter;
import com.pelrodex.view.stickylist.StickyListHeadersListView;
import com.pelrodex.view.widget.QuickAlphabeticBar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LocationCityActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    /**
     * Letter table the handler uses to turn a message's what value (0 to 25) into a key for
     * sectionIndex.
     */
    public static String[] ALPHABET = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * First list position for each upper-cased first letter of enname, for example "A" -> 1. It is
     * filled by buildSectionIndex.
     */
    private HashMap<String, Integer> sectionIndex = new HashMap<String, Integer>();
    private Handler handler;
    private StickyListHeadersListView listView;
    private QuickAlphabeticBar sideBar;
    private ViewGroup container;
    /**
     * Shared with CityListAdapter as the same list object, so rows added here appear in the
     * adapter without copying.
     */
    private ArrayList<CityBean> cities = new ArrayList<>();
    private CityListAdapter adapter;

    /**
     * Sent back as the "gps" extra only when both values are non-zero.
     */
    private double latitude;
    private double longitude;
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_location_city);
        initViews();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The order matters. The handler must exist before it is handed to the side bar. The cities
     * must be loaded before the adapter is built. buildSectionIndex must run after the adapter
     * exists, because it reads rows through adapter.getItem.
     */
    private void initViews() {
        disposables = new CompositeDisposable();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择城市");

        sideBar = (QuickAlphabeticBar) findViewById(R.id.location_fast_scroller);
        container = (ViewGroup) findViewById(R.id.location_container);

        initHandler();
        sideBar.setHandler(handler);
        sideBar.setContainer(container);

        listView = (StickyListHeadersListView) findViewById(R.id.locationlist);
        loadCities();
        adapter = new CityListAdapter(this, cities);
        buildSectionIndex();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    /**
     * The placeholder is added before the asset is parsed and is not part of the sort, so it
     * always stays at position 0. Any read or parse exception is printed and leaves the list
     * holding only the placeholder and any rows added before the failure. A null or empty parse
     * result adds nothing.
     */
    private void loadCities() {
        try {
            cities.add(new CityBean("0", "未知", "#"));
            String data = JsonAssetUtil.readText(this, "area.json");
            Gson gson = new Gson();
            ArrayList allCities = gson.fromJson(data, new TypeToken<List<CityBean>>() {
            }.getType());
            if (allCities != null && allCities.size() > 0) {
                // Sorting ignores case, so "anqing" comes before "Beijing". This keeps each
                // letter's cities together in a row, which the sticky headers and sectionIndex
                // depend on.
                Collections.sort(allCities, new CityComparator());
                cities.addAll(allCities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initHandler() {
        // -1 (the finger lifted) does nothing; 0..25 jumps to the first city of that letter
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    // Letting go of the bar needs nothing here: the bar has hidden its letter.
                } else if (msg.what >= 0 && msg.what < 26) {
                    if (null == adapter) {
                        return;
                    }
                    if (null != sectionIndex
                            && null != sectionIndex.get(ALPHABET[msg.what])) {
                        listView.setSelection(sectionIndex
                                .get(ALPHABET[msg.what]));
                    }
                }

                super.handleMessage(msg);
            }

        };
    }

    /**
     * Walks the adapter rows in order and keeps only the first position seen for each upper-cased
     * first letter. With rows "#", "anqing", "baoding", "beijing", the result is # -> 0, A -> 1, B
     * -> 2. Rows whose enname is null or empty get no entry.
     */
    public void buildSectionIndex() {
        // Clearing first lets the method run again after the list changes without keeping
        // positions from an older list.
        if (sectionIndex.size() > 0) {
            sectionIndex.clear();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CityBean temp = adapter.getItem(i);
            if (null != temp.getEnname()
                    && temp.getEnname().length() > 0) {
                String firstWord = temp.getEnname().substring(0, 1)
                        .toUpperCase();
                if ((firstWord.charAt(0) <= 'Z' || firstWord.charAt(0) >= 'A')
                        && !sectionIndex.containsKey(firstWord)) {
                    sectionIndex.put(firstWord, i);
                }
            }
        }
    }

    /**
     * Sorts by enname with case ignored. It calls getEnname on both beans, so every parsed city
     * needs a non-null enname.
     */
    public class CityComparator implements Comparator<CityBean> {

        @Override
        public int compare(CityBean cityBean1, CityBean cityBean2) {
            return cityBean1.getEnname().compareToIgnoreCase(cityBean2.getEnname());
        }


    }

    /**
     * The adapter shows one text row per city, groups rows under a sticky header keyed by the
     * first character of enname, and returns the tapped city to the caller.
     */
    private class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, AdapterView.OnItemClickListener {

        private LayoutInflater inflater;
        private ArrayList<CityBean> cities;
        private ArrayList<String> sections;

        public CityListAdapter(Context context, ArrayList<CityBean> cities) {
            inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows that share the same first character get the same header id, so the sticky list
            // shows one header for each run of same-letter rows.
            return cities.get(position).getEnname().charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.user_header_sticky_header, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The header label is the first character of enname, upper-cased when it is set. The
            // group at position 0, which holds the placeholder, gets a fixed label instead.
            String headText = cities.get(position).getEnname().charAt(0) + "";
            if (position == 0) {
                headText = "当前城市";
            }
            holder.textView.setText(headText.toUpperCase());
            return convertView;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public CityBean getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Clamps sectionIndex into the range 0 to sections.size() - 1 before the lookup.
            if (sectionIndex >= sections.size()) {
                sectionIndex = sections.size() - 1;
            } else if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            char letter = sections.get(sectionIndex).charAt(0);
            for (int i = 0; i < cities.size(); i++) {
                if (letter == cities.get(0).getEnname().charAt(0)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Clamps the position into the list range. A position of 10 on a 5-item list becomes
            // 4.
            if (position >= cities.size()) {
                position = cities.size() - 1;
            } else if (position < 0) {
                position = 0;
            }
            // Returns the index of the row's first character, as a one-letter string, within
            // sections, or -1 when it is not there.
            return sections.indexOf(cities.get(position).getEnname().charAt(0) + "");
        }

        @Override
        public Object[] getSections() {
            return sections.toArray(new String[sections.size()]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.user_item_location_item, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.textView.setText(cities.get(position).getName());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The result carries the city name under "city" and is returned with result code 100,
            // and then the picker closes.
            intent.putExtra("city", getItem(position).getName());
            // A zero in either coordinate leaves out the whole "gps" extra. Latitude 30.5 with
            // longitude 114.3 gives "30.5,114.3".
            if (latitude != 0 && longitude != 0) {
                intent.putExtra("gps", latitude + "," + longitude);
            }
            setResult(100, intent);
            finish();
        }

        class ItemViewHolder {
            TextView textView;
        }

        class HeaderViewHolder {
            TextView textView;
        }
    }

}
