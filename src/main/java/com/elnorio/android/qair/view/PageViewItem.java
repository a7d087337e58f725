/*
 * Builds one city page of air-quality and temperature views and wires its help, settings and share
 * buttons, using the host activity passed in for inflation, resources, preferences and launches.
 * create returns the inflated view at once with the body hidden. A background thread then fetches
 * and parses the city's data, attaches the button listeners and posts LOAD_COMPLETE to handler,
 * which shows the body and calls setData. setData fills the views and sets aqiLevel, which a later
 * share click sends to ShareView together with a Weibo token held in the static accessToken.
 */
package com.elnorio.android.qair.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.elnorio.android.qair.Constant;
import com.elnorio.android.qair.ConvertTools;
import com.elnorio.android.qair.DataParser;
import com.elnorio.android.qair.HttpUtils;
import com.elnorio.android.qair.PageWrapper;
import com.elnorio.android.qair.R;
import com.elnorio.android.qair.ScreenShot;
import com.elnorio.android.qair.Singleton;
import com.elnorio.android.qair.model.QualityModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.HashMap;

public class PageViewItem extends Activity {
	
	private int layout;
	private String city;
	/**
	 * All inflating, resource lookups, preferences and activity starts go through this host rather
	 * than through this class's own Activity base.
	 */
	private Activity activity;
	private SlidingDrawer slider;
	private RelativeLayout ad_bar;
	/**
	 * Written by the loader thread in create and read by the share listener for the city name; the
	 * handler receives its own reference through the message.
	 */
	private QualityModel qm;
	private FrameLayout mark;
	public static SsoHandler mSsoHandler;
	/**
	 * Shared with ShareView, which reads this static field to build its StatusesAPI; it holds the
	 * token last read from AccessTokenKeeper or returned by authorization.
	 */
	public static Oauth2AccessToken accessToken;
	private Weibo mWeibo;
	/**
	 * Built on each share click and kept so AuthDialogListener can hand it to sendData after
	 * authorization finishes.
	 */
	private Bundle extras;
	/**
	 * Created with no looper argument, so messages are delivered on the thread that constructed
	 * this object; the loader thread posts here so the view updates run there instead.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Only Constant.LOAD_COMPLETE is handled; it carries the page wrapper and the parsed
			// model under the keys "page" and "qm".
			if(msg.what == Constant.LOAD_COMPLETE) {
				@SuppressWarnings("unchecked")
				HashMap<String,Object> data = (HashMap<String,Object>)msg.obj;
				PageWrapper page = (PageWrapper)data.get("page");
				QualityModel qm = (QualityModel)data.get("qm");
				page.PageLoader().setVisibility(View.GONE);
				page.PageBody().setVisibility(View.VISIBLE);	
				setData(page,qm);
			}
		}
	};
	
	public PageViewItem(String city,int layout_id,Activity activity,SlidingDrawer slider,RelativeLayout ad_bar,FrameLayout mark) {
		this.city = city;
		this.layout = layout_id;
		this.activity = activity;
		this.slider = slider;
		this.ad_bar = ad_bar;
		this.mark = mark;
	}
	
	/**
	 * The returned view starts empty; it fills in only when the loader thread's message reaches
	 * handler.
	 */
	public View create(){		
		View view = activity.getLayoutInflater().inflate(this.layout, null);
		PageWrapper page = new PageWrapper(view);
		page.PageBody().setVisibility(View.GONE);
		// The city string is appended to the API base as given.
		String url = Constant.API_URI + city;		
		new Thread(new Runnable(){
			public void run(){
				try {
					HttpUtils net = new HttpUtils(url,activity);
					qm = DataParser.GetCityWeather(net.doGet());
				}catch(Exception e){
					// Any exception from the request or parsing falls back to default data, so a
					// failed fetch still yields a model for the page.
					qm = DataParser.GetDefaultData();
				}
				
				Button btn_faq = (Button)view.findViewById(R.id.faq_btn);
				Button btn_setting = (Button)view.findViewById(R.id.setting_btn);
				
				btn_faq.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v){
						// The mark overlay is shown along with opening the sliding drawer.
						mark.setVisibility(View.VISIBLE);
						slider.open();							
					}					
				});
				
				btn_setting.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v){
						// Started on the host with request code 0, so the result goes to the
						// host's onActivityResult.
						activity.startActivityForResult(new Intent(activity,SettingView.class), 0);
					}					
				});
				
				Button btn_share = (Button)view.findViewById(R.id.share_btn);
				btn_share.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View v){
						// The ad bar is hidden before the screenshot is taken, so it is not part
						// of the captured image.
						ad_bar.setVisibility(View.GONE);
						Singleton.instance.setScreenShot(ScreenShot.takeScreenShot(activity));
						extras = new Bundle();
						// aqiLevel is whatever the last setData call computed for this page.
						extras.putInt(Constant.BUNDLE_AQI, aqiLevel);
						extras.putString(Constant.BUNDLE_CITY, qm.getCity());
						mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://qair.example/auth.php");						
						accessToken = AccessTokenKeeper.readAccessToken(activity);
						// Without a valid saved token the user is asked how to authorize; with
						// one, the share starts directly.
						if(!accessToken.isSessionValid()){
							try{
								// Class.forName throws when the SSO class cannot be loaded, which
								// skips the dialog and only prints the stack trace.
								Class.forName("com.weibo.sdk.android.sso.SsoHandler");
								// Positive authorizes through the installed client, neutral
								// through the SDK's web dialog, negative does nothing; both
								// authorizing paths report to AuthDialogListener.
								new AlertDialog.Builder(activity).setTitle(R.string.has_client).setMessage(R.string.has_client_msg)
								.setPositiveButton(R.string.access_client, new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which) {
										mSsoHandler = new SsoHandler(activity,mWeibo);
										mSsoHandler.authorize(new AuthDialogListener());
									}
								}).setNeutralButton(R.string.input_access,new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which) {
										mWeibo.authorize(activity,new AuthDialogListener());
									}
								}).setNegativeButton(R.string.close_dialog, new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which) {
									}		
								}).show();
								AccessTokenKeeper.keepAccessToken(activity, accessToken);
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							try{
								// sendData runs only if the Weibo API class loads; otherwise the
								// exception is printed and nothing is shared.
								Class.forName("com.weibo.sdk.android.api.WeiboAPI");
								sendData(extras);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					}
				});
				
				// Message.obj holds one object, so the page and model travel in a map under the
				// keys the handler reads back.
				HashMap<String,Object> data = new HashMap<String,Object>();
				data.put("page", page);
				data.put("qm", qm);
				Message msg = new Message();
				msg.what = Constant.LOAD_COMPLETE;
				msg.obj = data;
				handler.sendMessage(msg);				
			}
		}).start();
		
		return view;
	}
	
	/**
	 * Receives the outcome of either authorization path; on a valid token it resumes the pending
	 * share with the saved extras and then stores the token.
	 */
	class AuthDialogListener implements WeiboAuthListener{

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The token is rebuilt from the access_token and expires_in strings of the result
			// bundle.
			accessToken = new Oauth2AccessToken(token,expires_in);
			if(accessToken.isSessionValid()){
				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
					sendData(extras);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}				
				AccessTokenKeeper.keepAccessToken(activity, accessToken);											
			}		
		}

		@Override
		public void onError(WeiboDialogError e) {}

		@Override
		public void onCancel() {
			// A cancel shows a long toast; errors from the dialog and the SDK produce no message.
			Toast.makeText(activity.getApplicationContext(), "授权操作已取消", Toast.LENGTH_LONG).show();			
		}

		@Override
		public void onWeiboException(WeiboException e) {}		
	}
	
	/**
	 * Adds the token string and expiry time to the share extras and starts ShareView from the
	 * host; ShareView uses the token extra only to decide whether to upload.
	 */
	private void sendData(Bundle data){
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.putExtra("com.weibo.android.accesstoken", accessToken.getToken());
		intent.putExtra("com.weibo.android.token.expires", accessToken.getExpiresTime());
		intent.setClass(activity, ShareView.class);
		activity.startActivityForResult(intent, 0);		
	}
	
	private void setData(PageWrapper page,QualityModel qm){
		page.City().setText(qm.getCity());	
		
		int type = qm.getAirType();
		String status_string;
		int aqiValue;
		
		SharedPreferences preference = activity.getSharedPreferences(Constant.UNIT_PREFS, Context.MODE_PRIVATE); 
		// True means Celsius and is the default until SettingView saves a choice under the same
		// key.
		boolean unit_type = preference.getBoolean(Constant.TEMP_UNIT, true);
		
		int current_temp = qm.getCurrentTemp();
		int high_temp = qm.getHighTemp();
		int low_temp = qm.getLowTemp();
		String c_unit = "℃";
		String f_unit = "°F";
		String high_t,low_t;
		int t_temp;
		// The sign image shows for zero and below, and the digits show the absolute value: -5 ℃
		// shows the sign, tens is 0 and hidden, ones is 5.
		if(unit_type){						
			if(current_temp > 0){
				page.Sign().setVisibility(View.GONE);
			}else{
				page.Sign().setVisibility(View.VISIBLE);
			}
			high_t = high_temp + c_unit;
			low_t = low_temp + c_unit;
			page.Unit().setImageResource(R.drawable.unit_c);
			t_temp = Math.abs(current_temp);
		}else{
			// The Fahrenheit path converts current, high and low with ConvertTools.CToF and tests
			// the sign on the converted value.
			int f_current_temp = ConvertTools.CToF(current_temp);
			if(f_current_temp > 0){
				page.Sign().setVisibility(View.GONE);
			}else{
				page.Sign().setVisibility(View.VISIBLE);
			}
			high_t = ConvertTools.CToF(high_temp) + f_unit;
			low_t = ConvertTools.CToF(low_temp) +f_unit;
			page.Unit().setImageResource(R.drawable.unit_f);
			t_temp = Math.abs(f_current_temp);
		}		
		// Integer division truncates, so for 27 degrees this gives tens 2 and ones 7. Values of 100
		// or more get their hundreds digit in front.
		int tens = t_temp / 10;
		int ones = t_temp - (tens * 10);
		
		page.Temperature().setText(String.format(activity.getResources().getString(R.string.temperature), low_t,high_t));
		
		if(tens == 0 ){
			page.TensDigit().setVisibility(View.GONE);			
		}else{
			// A tens value above 9 means three digits: for 104, tens is 10, an extra image NUMS[1]
			// is inserted before the tens view, the tens view shows NUMS[0] and ones shows 4.
			if(tens > 9){
				ImageView iv = new ImageView(activity);
				iv.setImageResource(Constant.NUMS[tens / 10]);
				ViewGroup digits = (ViewGroup)page.TensDigit().getParent();
				digits.addView(iv, digits.indexOfChild(page.TensDigit()));
			}
			page.TensDigit().setImageResource(Constant.NUMS[tens % 10]);
		}
		
		page.OnesDigit().setImageResource(Constant.NUMS[ones]);
		
		// Scales the current temperature against ten times the day's range on a 6-step bar:
		// current 20, high 25, low 15 gives 20 * 6 / 100 = 1.
		int t_nums = GridComputer(current_temp,6,(high_temp - low_temp)*10);
		page.TempBar().setImageResource(Constant.KENUMS[t_nums]);
		
		// Type 0 shows aqi1 as digits with a 6-step bar and puts aqi2 in the PM box; any other
		// type uses the model's info text, AQI and level string.
		if(type == 0){
			int aqi1 = qm.getAirAqi1();
			int aqi2 = qm.getAirAqi2();
			int air_status ;
			// Upper bounds 50, 100, 150, 200, 300 and 500 select aqi1 to aqi6; negative values
			// fall in the first band and values above 500 select aqi_unknow.
			if(aqi1 <= 50){
				air_status = R.string.aqi1;
			}else if(aqi1>50 && aqi1<=100){				
				air_status = R.string.aqi2;
			}else if(aqi1>100 && aqi1<=150){
				air_status = R.string.aqi3;
			}else if(aqi1>150 && aqi1<=200){
				air_status = R.string.aqi4;
			}else if(aqi1>200 && aqi1<=300){
				air_status = R.string.aqi5;
			}else if(aqi1>300 && aqi1<=500){
				air_status = R.string.aqi6;
			}else{
				air_status =R.string.aqi_unknow;
			}
			status_string = activity.getResources().getString(air_status);	
			
			page.LevelLayout().setBackgroundResource(R.drawable.box_ke);
			// For aqi1 160 this gives 960 / 500 = 1.
			int ke_nums = GridComputer(aqi1,6,500);
			page.LevelBar().setImageResource(Constant.KENUMS[ke_nums]);
			aqiValue = aqi2;
			
			showNumbers(aqi1,page.LevelValue());
			page.PmLayout().setBackgroundResource(R.drawable.box_pm25);
		}else{
			status_string = qm.getAirInfo();
			aqiValue = qm.getAirAqi();
			String level = qm.getAirLevel();			
			page.LevelLayout().setBackgroundResource(R.drawable.box_level);
			showLevel(level,page);
			page.PmLayout().setBackgroundResource(R.drawable.box_pm10);	
		}
		
		page.Status().setText(status_string); //PM2.5 or PM10.0 level
		// Ten steps over 500: a value of 260 gives 2600 / 500 = 5, and 600 is capped at index 9.
		int nums = GridComputer(aqiValue,10,500);
		page.GridBar().setImageResource(Constant.PMNUMS[nums]); // PM2.5 or PM10.0 grid
		showNumbers(aqiValue,page.PmValue());
		
		// Sets aqiLevel, which the share button later passes to ShareView as Constant.BUNDLE_AQI;
		// its value is 1 to 4 after this call and 0 before any data is shown.
		ComputerAqi(aqiValue);
		// Levels 3 and 4 also show the mark overlay with dust or haze art; levels 1 and 2 leave
		// its visibility unchanged.
		switch(aqiLevel){
		case 1:
			page.Rabbit().setImageResource(R.drawable.rabbit_happy);			
			page.PageLayout().setBackgroundResource(R.drawable.air_green);
			break;
		case 2:
			page.Rabbit().setImageResource(R.drawable.rabbit_normal);			
			page.PageLayout().setBackgroundResource(R.drawable.air_normal);
			break;
		case 3:
			page.Rabbit().setImageResource(R.drawable.rabbit_dust);
			page.PageLayout().setBackgroundResource(R.drawable.air_gray);
			page.MarkLayout().setVisibility(View.VISIBLE);
			page.MarkLayout().setBackgroundResource(R.drawable.stive);			
			break;
		case 4:
			page.Rabbit().setImageResource(R.drawable.rabbit_unhappy);
			page.PageLayout().setBackgroundResource(R.drawable.air_terror);
			page.MarkLayout().setVisibility(View.VISIBLE);
			page.MarkLayout().setBackgroundResource(R.drawable.haze);			
			break;
		}
		
		page.Source().setText(String.format(activity.getResources().getString(R.string.data_from),qm.getAirSource()));
	}	

	/**
	 * Replaces the layout's children with one digit image per decimal digit, so 153 gives NUMS[1],
	 * NUMS[5], NUMS[3]; the empty check skips the leading empty element that split("") yields on
	 * older Java versions.
	 */
	private void showNumbers(int num,LinearLayout layout){
		layout.removeAllViews();
		String[] nums = String.valueOf(num).split("");
		for(int i=0; i< nums.length ; i++){
			if("".equals(nums[i])){
				continue;
			}else{
				int s_num = Integer.parseInt(nums[i]);
				ImageView iv = new ImageView(activity);
				iv.setImageResource(Constant.NUMS[s_num]);				
				layout.addView(iv);
			}
		}		
	}
	
	private int aqiLevel = 0;
	
	private void showLevel(String value,PageWrapper page){
		LinearLayout layout = page.LevelValue();
		String[] elements = value.split("");
		String letter = null;
		for(int i=0;i<elements.length;i++){
			if("".equals(elements[i])){
				continue;
			}else{
				ImageView iv = new ImageView(activity);
				// The first non-empty element is the level letter; the remaining characters must be
				// digits.
				if(letter == null){
					letter = elements[i];
					iv.setImageResource(Constant.LEVELS.get(letter));
				}else{
					int resource = Integer.parseInt(elements[i]);
					iv.setImageResource(Constant.NUMS[resource]);
				}
				layout.addView(iv);	
			}			
		}
		// Uses the level letter again for the grid image.
		page.LevelBar().setImageResource(Constant.GRIDS.get(letter)); // PM2.5 or PM10.0 grid
	}
	
	private int GridComputer(int aqi,int grids,int all){	
		// The product is integer-divided, so the result is the floor: aqi 160 with 6 grids over 500
		// gives 960 / 500 = 1. A zero total is treated as 1 to avoid division by zero, and the
		// result is kept within the grids' indexes 0 to grids - 1.
		return Math.max(0, Math.min(grids - 1, aqi * grids / (all == 0 ? 1 : all))); 
	}
	
	/**
	 * Each threshold is an exclusive lower bound: 100 gives 1, 101 gives 2, 151 gives 3 and 301
	 * gives 4; zero and negative values give 1.
	 */
	private void ComputerAqi(int aqi){
		if(aqi > 300){
			aqiLevel = 4;
		}else if(aqi > 150){
			aqiLevel = 3;
		}else if(aqi > 100){
			aqiLevel = 2;
		}else{
			aqiLevel = 1;
		}
	}	
}
