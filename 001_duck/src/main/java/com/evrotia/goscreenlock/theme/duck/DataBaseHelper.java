/*
 * Sets up pure.db for DataBaseHandler, which shares these column names. After creating the tables,
 * onCreate seeds the default row and then fills the app table with at most one dialer and one
 * messaging app taken from the launcher apps. onUpgrade drops only the app table and reruns
 * onCreate.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the app table in pure.db, where each row gets an autoincrement _id, and the default-app
 * table with its one row.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Kept so initPhoneAndSms can reach a PackageManager while onCreate runs.
	 */
	private Context mContext = null;
	private static final int VERSION = 1;
	/** 数据库名字  */
	private static final String DATABASE_NAME = "pure.db";
	/** 存储应用名的数据表名 */
	public static final String TABLE_APP = "tb_app_info";
	/** 记录默认的一个应用 */
	public static final String TABLE_DEFAULT_APP = "tb_default_app";
	/** 全局表中的一条记录id */
	public static final String ID = "_id";
	public static final String CLASSNAME = "className";
	public static final String PACKAGENAME = "packageName";
	public static final String ICON = "icon";
	public static final String DEFAULT_APP = "unlock_app";
	public static final int DEFAULT_ID = 1;
	
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME , null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_APP + "("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CLASSNAME + " TEXT," + PACKAGENAME + " TEXT," + ICON
				+ " BLOB " + ");";
		try {
			db.execSQL(sql);
			// The default table reuses the same statement with the table name swapped, so both
			// tables have the same columns.
			db.execSQL(sql.replace(TABLE_APP, TABLE_DEFAULT_APP));
			ContentValues cv = new ContentValues();
			cv.put(ID, DEFAULT_ID);
			cv.put(CLASSNAME, DEFAULT_APP);
			// Without this seeded row, the update by _id in updateDefApp would match nothing.
			db.insert(TABLE_DEFAULT_APP, null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Uses the same db handle that onCreate was given, so the seeded apps are present by the
		// time the first open returns.
		initPhoneAndSms(db);
	}

	private void initPhoneAndSms(SQLiteDatabase db) {
		if (mContext == null || db == null) {
			return ;
		}
		PackageManager pManager = mContext.getPackageManager();
		List<ResolveInfo> apps = Global.getLauncherApps(mContext);
		if (apps != null) {
			try {
				Map<String, ResolveInfo> mapApps = new HashMap<String, ResolveInfo>();
				boolean phone = false;
				boolean sms = false;
				// Keeps the first accepted dialer and the first accepted messaging app, skips
				// those that Global.isGODialer or Global.isGOSms accept, and stops once both are
				// found.
				for (ResolveInfo r : apps) {
					if (phone && sms) {
						break;
					}
					
					String className = r.activityInfo.name;
					String packageName = r.activityInfo.applicationInfo.packageName;
					if (Global.isDialApp(mContext, packageName, className) && !phone) {
						if (Global.isGODialer(packageName, className)) {
							continue;
						}
						mapApps.put("phone", r);
						phone = true;
						// The continue keeps a single entry from filling both slots.
						continue;
					}
					if (Global.isMessageApp(mContext, packageName, className)&& !sms) {
						if (Global.isGOSms(packageName, className)) {
							continue;
						}
						mapApps.put("sms", r);
						sms = true;
					}
				}
				ResolveInfo phoneApp = mapApps.get("phone");
				ResolveInfo smsApp = mapApps.get("sms");

				if (phoneApp != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					Bitmap b = DataBaseHandler.getIconBitmap(phoneApp.loadIcon(pManager));
					// With no bitmap, an empty byte array is stored as the icon, and queryAll
					// treats that as no icon.
					if(b != null){
							b.compress(CompressFormat.PNG, 100, os);
					}
				
					String className = phoneApp.activityInfo.name;
					String packageName = phoneApp.activityInfo.applicationInfo.packageName;
					ContentValues cv = new ContentValues();
					cv.put(DataBaseHelper.CLASSNAME, className);
					cv.put(DataBaseHelper.PACKAGENAME,packageName);
					cv.put(DataBaseHelper.ICON, os.toByteArray());				
					db.insert(TABLE_APP, null, cv);
				}

				if (smsApp != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					Bitmap b = DataBaseHandler.getIconBitmap(smsApp.loadIcon(pManager));
					if(b != null){b.compress(CompressFormat.PNG, 100, os);}
					
					String className = smsApp.activityInfo.name;
					String packageName = smsApp.activityInfo.applicationInfo.packageName;
					ContentValues cv = new ContentValues();
					cv.put(DataBaseHelper.CLASSNAME, className);
					cv.put(DataBaseHelper.PACKAGENAME,packageName);
					cv.put(DataBaseHelper.ICON, os.toByteArray());	
					db.insert(TABLE_APP, null, cv);
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Only the app table is dropped, so stored app rows are lost and reseeded. The default
		// table and its row are kept because its CREATE uses IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_APP);
		onCreate(db);

	}

}
