/*
 * Robolectric tests that drive HaiXinMainActivity through its payment flow. Before each test,
 * setUp builds the activity from the launcher intent and calls initAppName. Each test then calls
 * onPay or onActivityResult and checks the intents the activity started, the shadow package
 * manager's state, or the Unity log output. No payment app is installed at the start of a test;
 * installPaymentApp adds it only where a test needs it.
 */
package com.pay.haixin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HaiXinMainActivityTest {

	private static final String PACKAGE = "com.telroRix.PPDan.haixin";
	private static final String MARKET = "himarket://details?id=com.hisense.hitv.payment";

	private Intent launchIntent;
	private HaiXinMainActivity activity;

	@Before
	public void setUp() {
		// The launch intent is resolved from the manifest's launcher entry, and the first test
		// checks that it points at HaiXinMainActivity.
		launchIntent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
		activity = Robolectric.buildActivity(HaiXinMainActivity.class, launchIntent).setup().get();
		// onPay relies on this call having run first, because the appName extra asserted later is
		// the first argument given here.
		activity.initAppName("PPDan", "key123");
	}

	private void installPaymentApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.hisense.hitv.payment";
		// Only a PackageInfo is registered, so the package is visible to lookups but declares no
		// activities and keeps the default version code 0.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void launchesFromLauncherIntent() {
		assertEquals(HaiXinMainActivity.class.getName(), launchIntent.getComponent().getClassName());
		assertEquals(PACKAGE, activity.getPackageName());
	}

	@Test
	public void paysThroughInstalledPaymentApp() {
		installPaymentApp();
		activity.onPay("1.00", "金币");
		// The request code must be 1, the same code the onActivityResult calls below pass in.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Intent intent = request.intent;
		assertEquals(1, request.requestCode);
		assertEquals("com.hisense.hitv.payment.QC", intent.getAction());
		assertEquals("", intent.getStringExtra("platformId"));
		assertEquals("PPDan", intent.getStringExtra("appName"));
		assertEquals(PACKAGE, intent.getStringExtra("packageName"));
		assertEquals("05234b4190c21ea8b9586c7a0b69eb90", intent.getStringExtra("paymentMD5Key"));
		// tradeNum changes on every call, so only its shape is checked: 32 lowercase hex digits,
		// the same form MD5Signature.md5 returns.
		assertTrue(intent.getStringExtra("tradeNum").matches("[0-9a-f]{32}"));
		assertEquals("1.00", intent.getStringExtra("goodsPrice"));
		assertEquals("金币", intent.getStringExtra("goodsName"));
		assertEquals("merchant-account@payee.example", intent.getStringExtra("alipayUserAmount"));
		assertEquals("http://203.0.113.10:9080/notify", intent.getStringExtra("notifyUrl"));
	}

	@Test
	public void sendsToMarketWhenPaymentAppMissingOrTooOld() {
		// With no payment app installed, onPay opens the plain market page instead of starting a
		// payment.
		activity.onPay("1.00", "金币");
		assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());

		installPaymentApp();
		// With checkActivities on, an intent that no activity resolves cannot start, so the
		// ResolveInfo added below is what lets the auto-download market link open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET + "&isAutoDownload=1"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		activity.onPay("1.00", "金币");
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void tellsUnityOnlyOfSuccess() {
		// Neither a result other than TRADE_SUCCESS nor a cancel with null data may reach Unity,
		// and the null data must not throw.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("payResult", "FAIL"));
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("payResult", "TRADE_SUCCESS"));
		// The stub joins its arguments with spaces, so this log line means object IGamePay, method
		// PayOk and message success.
		assertEquals("IGamePay PayOk success", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void checkPackageInfoFindsOnlyInstalledPackages() {
		// Only false cases are checked: an empty name, and the payment app before it is installed.
		assertFalse(HaiXinMainActivity.checkPackageInfo(activity, ""));
		assertFalse(HaiXinMainActivity.checkPackageInfo(activity, "com.hisense.hitv.payment"));
	}
}
