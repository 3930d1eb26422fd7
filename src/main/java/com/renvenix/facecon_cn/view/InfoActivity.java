/*
 * Runs the app's info screen: it shows the installed and latest versions, and links to the store,
 * a home page, mail and an invite popup that shares a text over WeChat or SMS. onCreate registers
 * every tappable view with the one onClick field, which dispatches by view id. The popup is shown
 * and hidden by visibility with fade animations, and the back key closes it before leaving. A
 * round button shares iCurrentAlpha with setChangedColor and resetRunnable through a static
 * Handler: each tap brightens a red radial gradient, and two seconds without a tap fade it back to
 * zero.
 */
package com.renvenix.facecon_cn.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 설정창 ACTIVITY
 */
public class InfoActivity extends BaseActivity implements OnClickListener {
	
	// 그라디언트 초기화 지연 실행용 핸들러
	static private final Handler handler = new Handler();

	TextView tvVer0 = null;
	TextView tvVer1 = null;
	String currentVersion = null;
	View ibUpdate = null;
	View vEval = null; 
	View vVisit = null;
	View vHome = null; 
	View vMail = null;
	boolean isPush = true;
	View vPopup = null;
	ImageView ivWechat = null; 
	ImageView ivSms = null;
	ImageView ivClose = null;
	RelativeLayout lRoot = null;
	ScrollView scroll = null;
	View buttonView = null; 
	ImageView ivStoreSymbol = null;
	
	// 그라디언트 Drawable
	ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// 최초 Push 알림여부 설정
		isPush = getApp().getPush();
		lRoot = (RelativeLayout)findViewById(R.id.layout_root);
		scroll = (ScrollView)findViewById(R.id.scrollView1);
		
		// 전체 컨텐츠 크기 계산
		int intfoContentHeight = (int)(FaceconApplication.height - FCUtils.getDimen(getBaseContext(), R.dimen.margin_74_5dp));
		
		// Content height is the screen height minus a fixed margin. Only when that is larger than
		// the layout's minimum does the root stretch to it, center its children vertically and
		// drop its padding, so short content sits in the middle of the screen.
		if (intfoContentHeight > lRoot.getMinimumHeight() ) {
			lRoot.setMinimumHeight(intfoContentHeight);
			lRoot.setGravity(Gravity.CENTER_VERTICAL);
			lRoot.setPadding(0, 0, 0, 0);
		}
		
		tvVer0 = (TextView)findViewById(R.id.textView1);
		tvVer1 = (TextView)findViewById(R.id.textView3);
		ibUpdate = findViewById(R.id.imageButton1);
		vEval = findViewById(R.id.RelativeLayout01);
		vVisit = findViewById(R.id.RelativeLayout02);
		vHome = findViewById(R.id.imageView4);
		ButtonDrawable.setupClickImageDrawable((ImageView)vHome);
		vMail = findViewById(R.id.RelativeLayout05);
		vPopup = findViewById(R.id.popup);
		ivWechat = (ImageView)vPopup.findViewById(R.id.imageView5); 
		ButtonDrawable.setupClickImageDrawable(ivWechat);
		ivSms = (ImageView)vPopup.findViewById(R.id.imageView6);
		ButtonDrawable.setupClickImageDrawable(ivSms);
		ivClose = (ImageView)vPopup.findViewById(R.id.imageView7); 
		ButtonDrawable.setupClickImageDrawable(ivClose);
		ivStoreSymbol = (ImageView)findViewById(R.id.imageView9);
		
		// When this flag is set, the store icon is replaced; otherwise the layout's default image
		// stays.
		if(FaceconApplication.isOtherStore) {
			ivStoreSymbol.setImageResource(R.drawable.and_info_icon2_1);
		}
		
		vEval.setOnClickListener(onClick);
		vVisit.setOnClickListener(onClick);
		vHome.setOnClickListener(onClick);
		vMail.setOnClickListener(onClick);
		ivWechat.setOnClickListener(onClick);
		ivSms.setOnClickListener(onClick);
		ivClose.setOnClickListener(onClick);
		ibUpdate.setOnClickListener(onClick);
		// A tap on the background outside the popup closes the popup, the same as the close icon.
		findViewById(R.id.background).setOnClickListener(onClick);
		
		// Any exception here, such as a failed package lookup, is only printed. That leaves the
		// update button enabled and may leave the version labels unset.
		try {
			
			PackageManager pm =	getPackageManager();
			// 현재 버전 얻기			
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			currentVersion = pInfo.versionName;
			tvVer0.setText(getString(R.string.version_current)+ " " + currentVersion);
			tvVer1.setText(getString(R.string.version_lastest) + " " +  AstronModel.getInstance().getVersion());
			
			// If the installed version name equals the latest one from AstronModel (for example
			// "1.2" and "1.2"), the update button is disabled and its listener removed, so taps do
			// nothing.
			if (currentVersion.equals(AstronModel.getInstance().getVersion())) {
				
				ibUpdate.setEnabled(false);
				ibUpdate.setOnClickListener(null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("Info");
		regToWx();
		
		// With no head data loaded, LoadingActivity is started with start_flag set, but this
		// activity is not finished and carries on its setup.
		if(getApp().getHead() == null) {
			Intent intent = new Intent(getBaseContext(), LoadingActivity.class);
			intent.putExtra("start_flag", true);
			startActivity(intent);
		}

		buttonView = findViewById(R.id.button1);
		// 그라디언트 뷰 설정 
		int rad = buttonView.getLayoutParams().width;
		circleDrawable.getPaint().setShader(new RadialGradient(rad/2, rad/2, rad/2, 0xffff0000, 0x00000000, Shader.TileMode.CLAMP));
		circleDrawable.setAlpha(0);
		buttonView.setBackground(circleDrawable);
		
		buttonView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setChangedColor();
			}
		});
		
	}

	// 그라데이션 색상 고침
	private void setChangedColor()
	{
		// Cancelling the pending reset first lets taps less than two seconds apart keep adding up.
		handler.removeCallbacks(resetRunnable);

		// The check runs before the increment, and each tap adds 12: 22 taps raise the alpha from
		// 0 to 264, and the 23rd sees at least 255, opens Z and resets.
		if(iCurrentAlpha >= 255) {
			
			startActivity(new Intent(getBaseContext(),Z.class));
			// Called directly instead of posted, so the fade starts at once.
			resetRunnable.run();
		} else {
			
			iCurrentAlpha = iCurrentAlpha + 12;
			circleDrawable.setAlpha(iCurrentAlpha);
			handler.postDelayed(resetRunnable, 2000);
		}
	}
	
	// 버튼에 대한 그라디언트 표시를 초기화 시킴
	Runnable resetRunnable = new Runnable() {

		@Override
		public void run() {
			
			// The whole button fades out over 300 ms. The end action then zeroes the counter and
			// the gradient and restores the view's opacity, so the button stays visible but
			// without its glow.
			buttonView.animate().alpha(0.0f).setDuration(300).withEndAction(new Runnable() {
				
				@Override
				public void run() {
					iCurrentAlpha = 0;
					circleDrawable.setAlpha(iCurrentAlpha);
					buttonView.setAlpha(1.0f);
				}
			});
		}
	};
	
	// 최초 알파
	int iCurrentAlpha = 0;
	
	/**
	 * Both the rate entry and the update button go to the same store page; ids without a case are
	 * ignored.
	 */
	OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
				case R.id.RelativeLayout02 : // 지인에게 추천 하기
					
					vPopup.setVisibility(View.VISIBLE);
					vPopup.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in));
				break;
				
				case R.id.imageView5 : // 지인에게 추천 하기 - 위챗
					
					setVisitFaceconToWecaht();
					
				break;
					
				case R.id.imageView6 : // 지인에게 추천 하기 - 문자
					
					setVisitFaceconToSMS();
					
				break;
				
				case R.id.imageView7 : // 추천 화면 닫기
				case R.id.background :
					
					vPopup.setVisibility(View.GONE);
					vPopup.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out));
				break;
				
				case R.id.RelativeLayout01 : // 어플리케이션 평가 하기
					
					setLinkStore();
				break;
				
				case R.id.RelativeLayout05 : // 문의 및 피드백
					
					setLinkEmail();
				break;
				
				case R.id.imageView4 : // 홈페이지
					
					setLinkHome();
				break;
				
				case R.id.imageButton1 : // 업데이트
					
					setLinkStore();
				break;				
			}
		}
	};
		
	/**
	 * This interface callback is empty; the views are registered with the onClick field instead.
	 */
	@Override
	public void onClick(View v) {

	}

	public void setVisitFaceconToWecaht() {
		
		// Without WeChat installed, the user is sent to WeChat's store page and no invite is sent.
		if (!getApi().isWXAppInstalled()) {
	        FCUtils.setMoveStoreWechat(this);
			return;
		}
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = getVisitTitle();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = getVisitTitle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives each request its own transaction
		// string.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;

		// getApi depends on regToWx, which onCreate calls before any click can arrive.
		getApi().sendReq(req);
	}

	public void setVisitAnother() {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		intent.putExtra(Intent.EXTRA_TEXT, getVisitTitle());

		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, "Visit"));
	}

	public void setVisitFaceconToSMS() {
		
		// Only on API 19 is the share sent with ACTION_SEND and aimed at the default SMS app when
		// there is one; every other version uses ACTION_VIEW on "sms:" with an sms_body extra.
		if (Build.VERSION.SDK_INT == 19) {
			// Getting the default sms application
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(getApplicationContext()); 

			// Creating new intent to send the message
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND); 

			// Setting the type
			sendIntent.setType("text/plain"); 
			// Set text to be send
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getVisitTitle()); 

			// Check the sms application is available if then set as the package for sending the sms message
			if (defaultApplication != null) {
				// Without a default SMS app, the package is left open and the system picks the
				// receiver.
				sendIntent.setPackage(defaultApplication); 
			}
	
			startActivity(sendIntent);
		} else {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:"));
			intent.putExtra("sms_body", getVisitTitle());
			startActivity(intent);
	    }
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open popup and stays on this screen; only a second press leaves.
		if (vPopup.getVisibility() == View.VISIBLE) {
			
			vPopup.setVisibility(View.GONE);
			vPopup.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out));
		} 
		else {
			super.onBackPressed();
			// Applies the exit animation for leaving the screen.
			overridePendingTransition(R.anim.hold, R.anim.push_down_out_no_alpha);
		}
	}

	
	/**
	 * Get Visit Title.
	 * 
	 * @return visit title
	 */
	private String getVisitTitle() {
		
		// The Korean invite is used only when the fixed language contains "kr" and the Korean text
		// is non-empty; "kr" with an empty Korean text falls back to the English invite.
		return FCUtils.getFixedLanguage(this).contains("kr") && !AstronModel.getInstance().getInvite_KOR().equals("") ? AstronModel.getInstance().getInvite_KOR() : AstronModel.getInstance().getInvite_ENG();
	}

	/**
	* Move to the FaceCon store page.
	*/
	public void setLinkStore() {
		
	    FCUtils.setMoveStoreFacecon(this);	
	}

	/**
	* Set link url by FaceCon home.
	*/
	public void setLinkHome() {
		
		// Opens the home page URL from string resources in whatever app handles viewing it.
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// Set link facecon home.
		intent.setData(Uri.parse(getString(R.string.facecon_url)));
		startActivity(intent);
	}

	/**
	* Set link url by Email.
	*/
	public void setLinkEmail() {
		
        // ACTION_SENDTO with a mailto URI goes to mail apps only; no subject or body is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@mail.example"));
        startActivity(intent);
	}

	/**
	 * These lifecycle overrides only delegate to the base class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
