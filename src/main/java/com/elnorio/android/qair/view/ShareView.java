/*
 * Composes and posts a Weibo status with a screenshot of the page. onCreate reads the extras
 * written by PageViewItem.sendData, saves the screenshot held in Singleton to a file and prefills
 * the text from the city and a message picked by the AQI level. The send button uploads through a
 * StatusesAPI built from PageViewItem.accessToken, and the RequestListener callbacks report the
 * outcome on the UI thread.
 */
package com.elnorio.android.qair.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnorio.android.qair.Constant;
import com.elnorio.android.qair.R;
import com.elnorio.android.qair.ScreenShot;
import com.elnorio.android.qair.Singleton;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class ShareView extends Activity implements OnClickListener,RequestListener{
	private Activity context;
	private EditText share_txt;
	private String mAccessToken;
	private Button sendBtn;
	private ProgressDialog dialog;
	private String picPath;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_layout);
		this.context = this;
				
		Intent in = this.getIntent();
		if(null == in){
			this.finish();
		}
		
		Bundle data = in.getExtras();
		
		// Only the token string is read from the intent; whether it is empty decides whether send
		// uploads.
		mAccessToken = in.getStringExtra("com.weibo.android.accesstoken");
		
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		
		// Writes the bitmap PageViewItem stored before starting this activity and keeps the
		// returned path for the upload.
		picPath = ScreenShot.savePic(Singleton.instance.getScreenShot());
		
		share_txt = (EditText)findViewById(R.id.share_txt);
		
		int aqiLevel = data.getInt(Constant.BUNDLE_AQI);
		
		
		int[] msgArr = new int[]{R.string.message1, R.string.message2, R.string.message3, R.string.message4};
		
		// Levels 1 to 4 select message1 to message4 through aqiLevel - 1, so level 3 picks
		// message3.
		String share_text = data.getString(Constant.BUNDLE_CITY) + getString(msgArr[aqiLevel-1]);				
		share_txt.setText(share_text);				
				
		sendBtn = (Button)findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
			
		ImageView imagePreview = (ImageView)findViewById(R.id.image_preview);
		imagePreview.setImageBitmap(Singleton.instance.getScreenShot());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_send:
			// The button stays disabled until an error or a missing token re-enables it; on success
			// the activity finishes.
			sendBtn.setEnabled(false);			
			dialog = new ProgressDialog(context);
			dialog.setMessage(getString(R.string.share_msg));
			dialog.show();			
			// The API is built from the token object in PageViewItem's static field, while the
			// check below uses the token string from the intent.
			Oauth2AccessToken accessToken = PageViewItem.accessToken;
			StatusesAPI api = new StatusesAPI(accessToken);	
			if(!TextUtils.isEmpty(mAccessToken)){
				// The status is the edited text followed by the share tag and the download link
				// strings; this activity receives the result callbacks.
				api.upload(share_txt.getText().toString()+getString(R.string.share_tag)+getString(R.string.download_url), picPath,"90.0","90.0",this);
			}else{
				Toast.makeText(context, context.getString(R.string.weibosdk_please_login), Toast.LENGTH_LONG).show();
				dialog.dismiss();
				sendBtn.setEnabled(true);
			}
			break;
		}		
	}

	@Override
	public void onComplete(String response) {
		// The callback may arrive off the UI thread, so the toast and dismiss are posted to it,
		// while finish is called directly.
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(context, R.string.send_sucess,Toast.LENGTH_LONG).show();
				dialog.dismiss();				
			}
		});
		
		this.finish();				
	}

	@Override
	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(context, String.format(context.getString(R.string.send_failed), e.getMessage()),Toast.LENGTH_LONG).show();				
				dialog.dismiss();
				sendBtn.setEnabled(true);
			}
		});		
	}

	@Override
	public void onIOException(IOException e) {
		// IO failures are wrapped so they share the error toast and the button re-enable path.
		onError(new WeiboException(e.getMessage()));
	}

}
