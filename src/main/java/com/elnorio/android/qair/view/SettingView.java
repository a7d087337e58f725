/*
 * Settings screen that lists the saved city codes in a DragListView, lets the user delete them or
 * open CitiesManage to add more, and stores the temperature unit. LoadCities rereads the cities
 * from DbHelper and installs a fresh CityAdapter; it runs at creation, after CitiesManage returns
 * and after each delete. The unit checkbox writes Constant.TEMP_UNIT in Constant.UNIT_PREFS, the
 * preference PageViewItem.setData reads, with checked meaning Celsius.
 */
package com.elnorio.android.qair.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorio.android.qair.Constant;
import com.elnorio.android.qair.DbHelper;
import com.elnorio.android.qair.R;
import com.elnorio.android.qair.Singleton;
import com.elnorio.android.qair.model.CityModel;
import com.elnorio.android.qair.widgets.DragListView;

import java.util.HashMap;
import java.util.List;

public class SettingView extends Activity {
	private Context ctx;
	private DbHelper db;
	private DragListView cityList;
	private CityAdapter adapter;
	/**
	 * The current city codes; the adapter and the delete handler read it, and LoadCities replaces
	 * it.
	 */
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_layout);
		
		ctx = this;
		db = new DbHelper(this);
		cityList = (DragListView)findViewById(R.id.city_list);
		
		LoadCities();
		
		ImageView page_title = (ImageView)findViewById(R.id.page_title);
		page_title.setImageResource(R.drawable.city_title);
		// The title image and the add button both open CitiesManage.
		page_title.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {							
				gotoCity();
			}			
		});
		
		Button add_btn = (Button)findViewById(R.id.btn_add);
		add_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {							
				gotoCity();
			}			
		});
		
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {							
				finishActivity();
			}			
		});
		
		CheckBox unit = (CheckBox)findViewById(R.id.unit_btn);
		
		final SharedPreferences preference = this.getSharedPreferences(Constant.UNIT_PREFS, Context.MODE_PRIVATE);
		// Defaults to true like PageViewItem, so an unset preference shows Celsius and a checked
		// box.
		boolean t_unit = preference.getBoolean(Constant.TEMP_UNIT, true);
		
		if(t_unit){
			unit.setChecked(true);
		}else{
			unit.setChecked(false);
		}
		
		unit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// commit writes the preference synchronously before the listener returns.
					preference.edit().putBoolean(Constant.TEMP_UNIT, true).commit();
				}else{
					preference.edit().putBoolean(Constant.TEMP_UNIT, false).commit();
				}
			}			
		});
	}
	
	private void finishActivity(){
		this.finish();
	}
	
	/**
	 * Back first finishes the activity, and the base handler then still receives the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finishActivity();
		}		
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void gotoCity(){
		startActivityForResult(new Intent(ctx,CitiesManage.class), 0);			
	}
	
	/**
	 * Reloads after any result, whatever its request or result code, so cities added in
	 * CitiesManage appear.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LoadCities();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void LoadCities(){
		list = db.getCities();
		adapter = new CityAdapter(this,list);
		cityList.setAdapter(adapter);
	}
	
	/**
	 * The base constructor gets 0 as resource id because getView inflates setting_city_item
	 * itself.
	 */
	public class CityAdapter extends ArrayAdapter<String>{

		public CityAdapter(Context ctx,
				List<String> dataList) {
			super(ctx, 0, dataList);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			View pv = convertView;
			CityItem ci;
			// New rows get a CityItem stored as the view's tag, so recycled rows reuse its cached
			// child lookups.
			if(pv == null){
				pv = getLayoutInflater().inflate(R.layout.setting_city_item, null);
				ci = new CityItem(pv);
				pv.setTag(ci);
			}else{
				ci = (CityItem)pv.getTag();
			}
			
			final String cityCode = list.get(position);
			// The display name comes from Singleton's code-to-CityModel map, so each saved code
			// must be a key there.
			HashMap<String,CityModel> map = Singleton.instance.CityMap(ctx); 
			ci.CityName().setText(map.get(cityCode).getCityCn());
			
			Button delete = ci.DeleteButton();
			
			// The delete handler is attached only while more than one city is saved; with a single
			// city the button is hidden, so the last city cannot be removed here.
			if(list.size() > 1){
				delete.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {											
						db.deleteCity(cityCode);
						// LoadCities rereads the database and installs a new adapter holding the
						// shortened list.
						LoadCities();					
						adapter.notifyDataSetChanged();					
					}					
				});
			}else{
				delete.setVisibility(View.GONE);
			}			
			
			return pv;
		}		
	}
	/**
	 * Holds one row's view and looks up each child with findViewById on first access, returning
	 * the cached view after that.
	 */
	class CityItem{
		private View base;		
		private Button _btnDelete = null;
		private TextView _txtName = null;
		private ImageView _moveHandle = null;		
		public CityItem(View base){
			this.base = base;
		}
		
		public Button DeleteButton() {
			if(_btnDelete == null){
				_btnDelete = (Button)base.findViewById(R.id.delete);
			}
			return _btnDelete;
		}
		
		public TextView CityName(){
			if(_txtName == null){
				_txtName = (TextView)base.findViewById(R.id.city_name);
			}
			
			return _txtName;
		}
		
		public ImageView MoveButton(){
			if(_moveHandle == null){
				_moveHandle = (ImageView)base.findViewById(R.id.move_handle);
			}
			return _moveHandle;
		}
	}
}
