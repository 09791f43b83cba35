/*
 * Shows an about screen with a title bar, the app's version name and a QR code image loaded from a
 * configured URL. All setup happens once in onCreate, and both the title-bar back button and the
 * hardware back key only close the activity.
 */
package com.android.abfw.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaf.cus.client.pub.util.Config;
import com.gaf.cus.client.pub.util.ImageLoader;
import com.gyf.barlibrary.ImmersionBar;

public class HelpActivity extends Activity {
	
	private View mMidview = null;
	
	private Button back;
	private Button upload;
	private TextView title_tv;
	private TextView version_text;
	private ImageView qrCode;
	int downLoadFileSize;

	
	long fileSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws when the
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.help);
		
		ImmersionBar.with(this)
				.fitsSystemWindows(true,R.color.white)
				.statusBarDarkFont(true,0.2f)
				.init();

		mMidview = findViewById(R.id.title_view);
		
		// The title, next and back widgets are looked up inside mMidview rather than the whole
		// window, so they must exist in the title view's layout.
		title_tv = (TextView)mMidview.findViewById(R.id.title_text);
		qrCode = (ImageView)findViewById(R.id.qrCode);
		upload = (Button)mMidview.findViewById(R.id.btn_next);
		back = (Button)mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("关于产品");
		// INVISIBLE keeps the next button's space in the title bar, so the title stays where it
		// would be with the button shown.
		upload.setVisibility(View.INVISIBLE);
		
		version_text = (TextView)findViewById(R.id.version_text);
		version_text.setText("V " + Config.getVerName(HelpActivity.this));
		ImageLoader imageLoader = new ImageLoader(HelpActivity.this, Config.FILEPATH, R.drawable.image_loading, true, false);
		imageLoader.DisplayImage(Config.QRCODE_URL, qrCode, HelpActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// Finishing here and returning true consumes the back key, so the default back
			// handling never runs for it.
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
