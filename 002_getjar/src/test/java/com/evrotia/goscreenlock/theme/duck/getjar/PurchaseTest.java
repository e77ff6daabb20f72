/*
 * Robolectric tests that build DialogActivity and read the results from the app's recorded
 * broadcasts, its SharedPreferences and the package manager's component state. One test captures
 * the statistics POST on a loopback HTTP server and decrypts it as AES/CBC, using a
 * SHA-256-derived key and the first 16 bytes as the IV. The last test runs ThemeGetJarPriceParser
 * on the bundled countries XML and on an inline document.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Xml;

import com.getjar.sdk.PurchasePage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

/**
 * The purchase through the GetJar stand-in, which answers unpaid unless the test asks otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Idles the main looper after each click so that posted work runs. It then collects, in order,
	 * the state extra of every getJarResponse broadcast recorded in this test.
	 */
	private List<String> clickBuy(Activity dialog, int times) {
		for (int i = 0; i < times; i++) {
			dialog.findViewById(R.id.buytheme).performClick();
			ShadowLooper.idleMainLooper();
		}
		List<String> states = new ArrayList<String>();
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if ("com.evrotia.goscreenlock.action.getJarResponse".equals(intent.getAction())) {
				states.add(intent.getStringExtra("state"));
			}
		}
		return states;
	}

	/**
	 * Reads the flag from the preferences file named after the package; an absent key counts as
	 * false.
	 */
	private boolean purchased() {
		return mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE)
				.getBoolean("purchased", false);
	}

	@Test
	public void unpaidBuyClosesAndCanBeOpenedAgain() {
		Activity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// The second click opens the page again only because the close cleared the showing state.
		assertEquals("[close, close]", clickBuy(dialog, 2).toString());
		assertFalse(purchased());
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void succeededBuyStoresPurchasedHidesTheEntryAndFinishes() {
		Activity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// After this call the single click is expected to answer success instead of close.
		PurchasePage.succeedNextForTest();
		assertEquals("[success]", clickBuy(dialog, 1).toString());
		assertTrue(purchased());
		// A successful purchase must leave the install dialog component disabled.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, mApp.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(mApp, GOScreenLockInstallDialog.class)));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void openingPostsOneEncryptedStatisticsRecord() throws Exception {
		final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// Binding port 80 can fail without permission, and then create throws before any
		// assertion.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b = in.read(); b >= 0; b = in.read()) {
					body.write(b);
				}
				// Other tests' dialogs, whose posts may still be on their way, have no android id.
				if (exchange.getRequestURI().toString().endsWith("?aid=a1b2")) {
					posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
							+ " " + body.toString("UTF-8"));
				}
				// A length of -1 tells HttpServer to send no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			// Both ids are set before the activity is built, and the handler keeps only posts
			// whose query carries this android id.
			Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
			shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE))
					.setDeviceId("356938035643809");
			Robolectric.buildActivity(DialogActivity.class).setup();
			// poll returns null after 10 seconds, so split throws and the test fails. The body
			// holds no spaces because Base64 with NO_WRAP has none, so split gives exactly three
			// parts.
			String[] post = posts.poll(10, TimeUnit.SECONDS).split(" ");
			assertEquals("POST", post[0]);
			assertEquals("/gostore/webcontent/function/GetjarPrice.jsp", post[1]);
			byte[] sealed = Base64.decode(post[2], Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// A SHA-256 digest is 32 bytes, so this is an AES-256 key.
			byte[] key = MessageDigest.getInstance("SHA-256")
					.digest("STATISTICS_ENCRYPT_KEY_PLACEHOLDER".getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
					new IvParameterSpec(sealed, 0, 16));
			// The fields are joined by "||": the device id, the country, the package name, then
			// numeric fields.
			assertEquals("356938035643809||US||" + mApp.getPackageName()
					+ "||0||0||-1||-1||-1||-1||-1||-1||100",
					new String(cipher.doFinal(sealed, 16, sealed.length - 16), "UTF-8"));
			// No second post may arrive within 500 ms, so exactly one record is sent.
			assertEquals(null, posts.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			// stop(0) frees the port at once, even when an assertion failed.
			server.stop(0);
		}
	}

	@Test
	public void priceParserReadsTheCountriesFileAndNeedsItsClosingTag() throws Exception {
		HashMap<String, Integer> prices = new HashMap<String, Integer>();
		ThemeGetJarPriceParser parser = new ThemeGetJarPriceParser();
		assertTrue(parser.parserThemeXml(mApp.getResources().getXml(R.xml.countries), prices));
		assertEquals(Integer.valueOf(120), prices.get("default"));
		assertEquals(Integer.valueOf(50), prices.get("zh"));
		XmlPullParser other = Xml.newPullParser();
		other.setInput(new StringReader("<prices><country language=\"en\" price=\"3\"/></prices>"));
		// A document of a different shape makes the parser return false.
		assertFalse(parser.parserThemeXml(other, new HashMap<String, Integer>()));
	}
}
