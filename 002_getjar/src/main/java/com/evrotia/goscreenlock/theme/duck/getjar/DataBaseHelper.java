/*
 * Creates and seeds the SQLite database behind the content provider. onCreate builds two tables
 * with the same columns, writes the single default-app row, then fills the app table with the
 * first phone-dialer and first messaging launcher activity it finds, each with its icon as PNG
 * bytes. onUpgrade drops only the app table and reruns onCreate, so the default table and its
 * existing row carry over while the app rows are rebuilt.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String	ID					= "_id";

	public static final String	CLASSNAME			= "className";

	public static final String	PACKAGENAME			= "packageName";

	public static final String	ICON				= "icon";

	// 应用信息表
	public static final String	TABLE_APP			= "tb_app_info";

	// 默认应用信息表
	public static final String TABLE_DEFAULT_APP	= "tb_default_app";

	/** 数据库创建 */
	private static final String	DATABASE_NAME		= "pure.db";

	private static final int	VERSION				= 1;

	private Context mContext = null;

	/**
	 * Class name stored in the seeded default row, which is written with no package name or icon.
	 */
	public static final String DEFAULT_APP = "unlock_app";
	
	/**
	 * Primary key given to the seeded default row.
	 */
	public static final int DEFAULT_ID = 1;
	
	/**
	 * The context is kept for the package manager and launcher lookups made while seeding in
	 * onCreate.
	 */
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建应用信息表
		try {
			// Column layout shared by both tables; AUTOINCREMENT keeps SQLite from reusing the _id
			// of a deleted app row.
			String dbCreate = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_APP
					+ "("
					+ ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CLASSNAME
					+ " TEXT,"
					+ PACKAGENAME
					+ " TEXT,"
					+ ICON + " BLOB );";
			db.execSQL(dbCreate);
			// The default-app table, with its one row (_id 1)
			db.execSQL(dbCreate.replace(TABLE_APP, TABLE_DEFAULT_APP));
			// Setting _id explicitly gives the default row the key DEFAULT_ID rather than one
			// chosen by AUTOINCREMENT.
			ContentValues values = new ContentValues();
			values.put(ID, DEFAULT_ID);
			values.put(CLASSNAME, DEFAULT_APP);
			db.insert(TABLE_DEFAULT_APP, null, values);
		} catch (SQLException e) {
			// A failure here is only printed, and seeding of the app table below still runs.
			e.printStackTrace();
		}
		initPhoneAndSms(db);
	}

	private void initPhoneAndSms(SQLiteDatabase db) {
		// With no context or database, seeding is skipped and the app table starts empty.
		if (mContext == null || db == null) {
			return;
		}
		PackageManager pkg = mContext.getPackageManager();
		List<ResolveInfo> list = Global.getLauncherApps(mContext);
		try {
			if (list != null) {
				Map<String, ResolveInfo> temp = new HashMap<String, ResolveInfo>();
				boolean isPhoneFind = false;
				boolean isSmsFind = false;
				// Walks launcher activities in list order; the first match of each kind wins, and
				// the loop stops once both kinds are found.
				for (ResolveInfo r : list) {
					if (isSmsFind && isPhoneFind) {
						break;
					}
					String className = r.activityInfo.name;
					String pkgname = r.activityInfo.applicationInfo.packageName;
					// The !isPhoneFind guard lets a second dialer fall through to the message test
					// instead of replacing the first one.
					if (Global.isDialApp(mContext, pkgname, className) && !isPhoneFind) {
						// A matching isGODialer activity is passed over without setting the flag,
						// so a later dialer in the list can still be taken.
						if (Global.isGODialer(pkgname, className)) {
							continue;
						}
						temp.put("phone", r);
						isPhoneFind = true;
					} else if (Global.isMessageApp(
							mContext, pkgname, className) && !isSmsFind) {
						if (Global.isGOSms(pkgname, className)) {
							continue;
						}
						temp.put("sms", r);
						isSmsFind = true;
					}
				}
				ResolveInfo phoneInfo = temp.get("phone");
				ResolveInfo smsInfo = temp.get("sms");
				if (phoneInfo != null) {
					// If no bitmap is obtained the stream stays empty and the row gets a
					// zero-length icon blob; PNG is lossless, so the quality of 100 has no effect.
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					Drawable d = phoneInfo.loadIcon(pkg);
					Bitmap source = DataBaseHandler.getIconBitmap(d);
					if (source != null) {
						source.compress(Bitmap.CompressFormat.PNG, 100, os);
					}

					String name = phoneInfo.activityInfo.name;
					String packageName = phoneInfo.activityInfo.applicationInfo.packageName;
					ContentValues values = new ContentValues();
					values.put(CLASSNAME, name);
					values.put(PACKAGENAME, packageName);
					values.put(ICON, os.toByteArray());
					db.insert(TABLE_APP, null, values);
				}
				if (smsInfo != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					Drawable d = smsInfo.loadIcon(pkg);
					Bitmap source = DataBaseHandler.getIconBitmap(d);
					if (source != null) {
						source.compress(Bitmap.CompressFormat.PNG, 100, os);
					}
					String name = smsInfo.activityInfo.name;
					String packageName = smsInfo.activityInfo.applicationInfo.packageName;
					ContentValues values = new ContentValues();
					values.put(CLASSNAME, name);
					values.put(PACKAGENAME, packageName);
					values.put(ICON, os.toByteArray());
					db.insert(TABLE_APP, null, values);
				}

			}
		} catch (Exception e) {
			// Any failure while reading apps or writing rows is only printed, and rows already
			// inserted stay.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);
		onCreate(db);
	}
}
