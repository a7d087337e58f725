/*
 * Shows every city with a checkbox per row, letting the user choose which city ids are saved in
 * the database and narrow the list by typing a prefix. onCreate loads the cities from Singleton
 * and builds one CityAdapter over them. refreshCity then reads the saved selection from DbHelper
 * and attaches the adapter, and getView needs that selection before any row is drawn. Each
 * keystroke runs the adapter's CityFilter, which replaces the list being shown. Each checkbox
 * click writes the change to the database and to selectedCities together.
 */
package com.elnorio.android.qair.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorio.android.qair.DbHelper;
import com.elnorio.android.qair.R;
import com.elnorio.android.qair.Singleton;
import com.elnorio.android.qair.model.CityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitiesManage extends Activity {
    private Context ctx;
    private ListView cityList;
    private CityAdapter adapter;
    private List<CityModel> allCities;
    /**
     * Ids saved in the database; getView reads it to tick rows, and the checkbox listener adds and
     * removes ids alongside insertCity and deleteCity.
     */
    private List<String> selectedCities;
    private DbHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cities_layout);

        ctx = this;
        db = new DbHelper(ctx);

        final EditText search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters on the whole current text, not the changed span, so deleting characters
                // widens the list again and an empty box restores every city.
                adapter.getFilter().filter(search.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The adapter gets this same list, but filtering only reassigns the adapter's own
        // reference, so this list keeps every city.
        allCities = Singleton.instance.CityList(ctx);
        cityList = (ListView) findViewById(R.id.city_list);

        adapter = new CityAdapter(ctx, allCities);

        // Must run after the adapter exists, because it attaches it, and before rows are drawn,
        // because getView calls contains on selectedCities, which is null until now.
        refreshCity();

        Button back_btn = (Button) findViewById(R.id.btn_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button clear_btn = (Button) findViewById(R.id.btn_close);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which runs the filter with an empty
                // prefix and shows every city again.
                search.setText(null);
            }
        });
    }

    private void refreshCity() {
        // Replaces the list with a fresh read on each call, so listeners then update the new list.
        selectedCities = db.getCities();

        cityList.setAdapter(adapter);
    }

    /**
     * Filterable adapter. cityInfos is the list currently shown, and mOriginalValues is a snapshot
     * of the full list taken on the first filter run.
     */
    class CityAdapter extends BaseAdapter implements Filterable {
        private Context ctx;
        private List<CityModel> cityInfos;
        private ArrayList<CityModel> mOriginalValues;
        private CityFilter mFilter;
        private final Object mlock = new Object();

        public CityAdapter(Context ctx, List<CityModel> cityInfos) {
            this.ctx = ctx;
            this.cityInfos = cityInfos;
        }

        public int getCount() {
            return cityInfos.size();
        }

        public Object getItem(int position) {
            return cityInfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its CityItem holder when given, so each inflated row looks up its
         * two child views only once.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View pv = convertView;
            CityItem ci = null;

            if (pv == null) {
                pv = getLayoutInflater().inflate(R.layout.city_item, null);
                ci = new CityItem(pv);
                pv.setTag(ci);
            } else {
                ci = (CityItem) pv.getTag();
            }

            final CityModel cm = cityInfos.get(position);
            // The shown name comes from Singleton's id-keyed map, not from cm, so every listed
            // city id must be a key in that map.
            HashMap<String, CityModel> map = Singleton.instance.CityMap(ctx);

            final String cityCode = cm.getCityId();
            ci.CityName().setText(map.get(cityCode).getCityCn());

            final CheckBox c = ci.ItemChecked();
            // Both branches set the state because a recycled row still shows the checkbox of
            // whatever city it held before.
            if (selectedCities.contains(cityCode))
                c.setChecked(true);
            else
                c.setChecked(false);

            // The listener is replaced on each bind, so it always refers to the city now in this
            // row, and keeps selectedCities in step with the database.
            ci.ItemChecked().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DbHelper db = new DbHelper(ctx);
                    String city_id = cm.getCityId();
                    // The CheckBox has already toggled when onClick runs, so checked here means
                    // the user has just ticked it.
                    if (c.isChecked()) {
                        db.insertCity(city_id);
                        selectedCities.add(city_id);
                    } else {
                        db.deleteCity(city_id);
                        // Passing a String calls remove(Object), which removes by value, not by
                        // index.
                        selectedCities.remove(city_id);
                    }
                }
            });

            return pv;
        }

        public Filter getFilter() {
            // Created once and reused, so mOriginalValues survives from one search to the next.
            if (mFilter == null)
                mFilter = new CityFilter();
            return mFilter;
        }

        class CityFilter extends Filter {

            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The snapshot is taken only on the first run, while cityInfos still holds the
                // full list; later runs skip it because cityInfos is by then a filtered result.
                if (mOriginalValues == null) {
                    synchronized (mlock) {
                        mOriginalValues = new ArrayList<CityModel>(cityInfos);
                    }
                }

                // A null or empty prefix returns a new copy of the snapshot, so the shown list is
                // never the snapshot itself.
                if (prefix == null || prefix.length() == 0) {
                    synchronized (mlock) {
                        ArrayList<CityModel> list = new ArrayList<CityModel>(
                                mOriginalValues);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    // Only the typed text is lowercased and the city strings are compared as
                    // stored, so typing "Be" becomes "be", which matches a Pinyin starting "be"
                    // but not one starting "Be".
                    String preString = prefix.toString().toLowerCase();
                    ArrayList<CityModel> values = mOriginalValues;
                    final int count = values.size();
                    final ArrayList<CityModel> newValues = new ArrayList<CityModel>(
                            count);
                    for (int i = 0; i < count; i++) {
                        CityModel cm = values.get(i);
                        // Matches on prefix only, not substring; a city is added once even when
                        // several of its strings match.
                        if (cm.getCityPinyin().startsWith(preString)
                                || cm.getCityCn().startsWith(preString)
                                || cm.getCityShort().startsWith(preString)) {
                            newValues.add(cm);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            protected void publishResults(CharSequence prefix,
                                          FilterResults results) {
                // Filter calls publishResults on the UI thread, so the list is swapped there and
                // getCount and getItem read the new list afterwards.
                cityInfos = (List<CityModel>) results.values;
                // With no matches the list is empty and getCount returns 0; the set is then marked
                // invalid rather than changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        }
    }

    /**
     * Row holder kept in the row view's tag; each child view is found on first access and cached
     * for later binds.
     */
    class CityItem {
        private View base;
        private TextView _txtName = null;
        private CheckBox _check = null;

        public CityItem(View base) {
            this.base = base;
        }

        public TextView CityName() {
            if (_txtName == null) {
                _txtName = (TextView) base.findViewById(R.id.city_name);
            }
            return _txtName;
        }

        public CheckBox ItemChecked() {
            if (_check == null) {
                _check = (CheckBox) base.findViewById(R.id.item_checked);
            }
            return _check;
        }
    }
}
