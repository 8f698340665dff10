/*
 * Connects a Unity game to an external payment app. Unity first calls initAppName to store the app
 * name and a digest of the package name plus a key. It then calls onPay, which sends an order
 * intent to the payment app. If the payment app is missing, or it is present but cannot be
 * launched, a market details page opens instead. The reply arrives in onActivityResult, which
 * stores the returned extras and sends PayOk to the Unity object IGamePay when the result contains
 * SUCCESS.
 */
package com.pay.haixin;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

public class HaiXinMainActivity extends UnityPlayerActivity{


	private ContentResolver mContentResolver = null;

	//应用相关
	private String appName;//应用名称
	private String packageName;//应用的包名
	/**
	 * Set only by initAppName; it stays null until that call, and onPay sends it as is.
	 */
	private String paymentMD5;


	private String trade_no;

	//支付相关
	private String payResult;
	private String platformId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentResolver = getContentResolver();
		//应用包名的全路径名
		packageName = getPackageName();

	}
	
	//初始化游戏信息
	public void initAppName(String _appName,String MD5Key){
		this.appName = _appName;
		// Relies on packageName from onCreate, so this call must come after the activity is
		// created.
		this.paymentMD5= MD5Signature.md5(packageName+MD5Key);

	}
	
	//发起支付；未安装支付程序时跳转到市场
	public void onPay(String price,String goodsName){
		boolean isPayExist = checkPackageInfo(this,
				"com.hisense.hitv.payment");

		if (isPayExist) {
			// A random UUID with its dashes removed gives a new 32-character hex trade number for
			// each call; it is not kept in a field.
			String tradeNum = UUID.randomUUID().toString().replaceAll("-", "");
			Intent intent = new Intent();
			intent.setAction("com.hisense.hitv.payment.QC");
			intent.putExtra("platformId", "");
			intent.putExtra("appName", this.appName);//应用名称
			intent.putExtra("packageName",packageName);
			intent.putExtra("paymentMD5Key",paymentMD5);
			intent.putExtra("tradeNum", tradeNum);
			intent.putExtra("goodsPrice", price);
			intent.putExtra("goodsName", goodsName);



			intent.putExtra("alipayUserAmount", "merchant-account@payee.example");
			intent.putExtra("notifyUrl", "http://203.0.113.10:9080/notify");//通知URL

			try {
				// onActivityResult does not check this request code, so any RESULT_OK reply is
				// treated as a payment result.
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				Log.d("TAG", "出现异常版本过低，进入市场升级");
				e.printStackTrace();
				// The package is installed but has no activity for the action, so the market page
				// for it is opened to upgrade it.
				Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse("himarket://details?id=com.hisense.hitv.payment&isAutoDownload=1"));
				startActivity(it);
			}

		} else {
			Log.d("TAG","未找到支付程序");
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("himarket://details?id=com.hisense.hitv.payment"));
			startActivity(it);
				
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			payResult = data.getStringExtra("payResult");
			Log.d("test", "payResult is " + payResult );

			platformId = data.getStringExtra("platformId");
			Log.d("test", "platformId is " + platformId );

			trade_no = data.getStringExtra("trade_no");
			Log.d("test", "trade_no is " + trade_no);
			// This is a substring test, so any payResult containing SUCCESS counts; every other
			// result sends nothing to Unity.
			if(payResult.indexOf("SUCCESS")!=-1){
				// 支付成功后通知Unity
				UnityPlayer.UnitySendMessage("IGamePay","PayOk","success");
			}
		}
		}
	//查看是否安装支付包
	public static boolean checkPackageInfo(Context mContext, String packageName) {
		boolean isExist = false;
		if (packageName == null || "".equals(packageName))
			return isExist;
		ApplicationInfo applicationInfo = null;
		try {
			// GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
			// data.
			applicationInfo = mContext.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		if (applicationInfo != null) {
			Log.d("TAG", "App info: " + applicationInfo.flags);
			// Logging only; these flags do not affect the returned value.
			Log.d("TAG", "System App: " + ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
					(applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0));
			isExist = true;
		}
		return isExist;
	}




}
