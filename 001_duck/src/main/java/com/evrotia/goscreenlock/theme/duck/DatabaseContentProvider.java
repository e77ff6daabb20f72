/*
 * Exposes two SQLite tables, tb_app_info and tb_default_app, to other apps through a content
 * provider whose URI matcher ties each allowed path to a single operation. onCreate opens the
 * database once through DataBaseHelper, and query, insert, delete and update all work on that
 * shared handle. If opening failed, the handle stays null and every method returns null or 0.
 * Operations are chosen by path rather than by method alone: the bare table path is accepted only
 * by query, and the /0 and /1 suffixes are accepted only by insert, delete or update. So a query
 * on an insert URI returns null.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 
 * <br>
 * 类描述: contentprovider，为第三方操作数据库提供入口<br>
 */
public class DatabaseContentProvider extends ContentProvider {

	/**
	 * Every URI constant and every matcher rule is built from this authority, so changing it
	 * changes all URIs that clients must use.
	 */
	public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.what.provider";
	public static final String SCHEMEN = "content://";

	/* 对APPINFO表操作 */
	/* appinfo Authority */
	private static final String TABLE_APPINFO_AUTHORITY = "content://" + AUTHORITY
			+ "/tb_app_info";
	/* APP表Uri */
	public static final Uri URI_QUERY_APP_INFO = Uri.parse(TABLE_APPINFO_AUTHORITY);
	/* 对app进行插入操作的Uri */
	public static final Uri URI_INSERT_APP_INFO = Uri.parse(TABLE_APPINFO_AUTHORITY + "/0");
	/* 对app进行删除操作的Uri */
	public static final Uri URI_DELETE_APP_INFO = Uri.parse(TABLE_APPINFO_AUTHORITY + "/1");

	/* 对DEFAPPINFO表操作 */
	/* defappinfo Authority */
	private static final String TABLE_DEFAPP_AUTHORITY = "content://" + AUTHORITY
			+ "/tb_default_app";
	/* 默认app信息表URI */
	public static final Uri URI_QUERY_DEFAULT_APP_INFO = Uri.parse(TABLE_DEFAPP_AUTHORITY);
	/* 对默认引用进行修改操作Uri */
	public static final Uri URI_UPDATE_DEFAULT_APP_INFO = Uri.parse(TABLE_DEFAPP_AUTHORITY + "/0");

	/**
	 * Any path not added in the static block matches NO_MATCH, falls through every switch below
	 * and yields null or 0.
	 */
	private static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/* 获取程序表里的所有App信息 */
	private static final int CODE_QUERY_APP_INFO = 100;
	/* 插入一个app信息 */
	private static final int CODE_INSERT_APP_INFO = 101;
	/* 删除某个app信息 */
	private static final int CODE_DELETE_APP_INFO = 102;
	/* 获取默认app */
	private static final int CODE_QUERY_DEFAULT_APP_INFO = 200;
	/* 修改默认app */
	private static final int CODE_UPDATE_DEFAULT_APP_INFO = 201;
	private static final int CODE_QUERY_COLOR_INDEX = 300;
	private static final int CODE_UPDATE_COLOR_INDEX = 301;
	/* 注册Uri匹配规则 */
	static {
		// Example: a URI ending in tb_app_info/0 matches code 101, so only insert accepts it, and
		// query on it returns null.
		sURIMatcher.addURI(AUTHORITY, "tb_app_info", CODE_QUERY_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, "tb_app_info/0", CODE_INSERT_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, "tb_app_info/1", CODE_DELETE_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, "tb_default_app", CODE_QUERY_DEFAULT_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, "tb_default_app/0", CODE_UPDATE_DEFAULT_APP_INFO);
	}
	private DataBaseHelper mDbHelper = null;
	/**
	 * Shared by all four operations and set only in onCreate; it stays null when opening the
	 * database threw.
	 */
	private SQLiteDatabase mDB = null;

	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(getContext());
		try {
			// The write methods use this same handle; getReadableDatabase normally returns a
			// writable database unless it can only be opened read-only.
			mDB = mDbHelper.getReadableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns true even when the open failed, so the provider still loads and later calls see
		// a null mDB.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = null;
		switch (sURIMatcher.match(uri)) {
			case CODE_QUERY_APP_INFO :
				if (mDB != null) {
					cursor = mDB.query("tb_app_info", projection, selection,
							selectionArgs, null, null, sortOrder);
				}
				break;
			case CODE_QUERY_DEFAULT_APP_INFO :
				if (mDB != null) {
					// The default-app query ignores the caller's selection, arguments and sort
					// order and returns the whole table with the requested projection.
					cursor = mDB.query("tb_default_app", projection, null, null,
							null, null, null);
				}
				break;

		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resUri = null;
		if (uri != null && values != null) {
			// On success the caller's own URI is returned, not one carrying a new row id; the row
			// id from insert is not checked.
			resUri = uri;
			switch (sURIMatcher.match(uri)) {
				case CODE_INSERT_APP_INFO :// 插入数据到app info表
					if (mDB != null) {
						mDB.insert("tb_app_info", null, values);
					} else {
						resUri = null;
					}
					break;
				default :
					resUri = null;
					break;
			}
		}
		// Null when uri or values is null, when the URI is not the insert path, or when the
		// database is missing.
		return resUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int delCount = 0;
		switch (sURIMatcher.match(uri)) {
			case CODE_DELETE_APP_INFO :
				if (mDB != null) {
					// Returns the number of rows removed; with a null selection
					// SQLiteDatabase.delete removes every row.
					delCount = mDB.delete("tb_app_info", selection, selectionArgs);
				}
				break;
		}
		return delCount;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		switch (sURIMatcher.match(uri)) {
			case CODE_UPDATE_DEFAULT_APP_INFO :
				if (mDB != null) {
					// Only the tb_default_app/0 path updates; any other URI returns 0 without
					// touching the database.
					count = mDB.update("tb_default_app", values, selection, selectionArgs);
				}
				break;
		}
		return count;
	}

}
