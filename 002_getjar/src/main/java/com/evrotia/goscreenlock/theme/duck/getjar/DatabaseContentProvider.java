/*
 * Exposes the helper's two tables to other components through content URIs. A static UriMatcher
 * maps each fixed path to one operation: the bare app-table path queries, its /0 child inserts and
 * its /1 child deletes, while the bare default-table path queries and its /0 child updates. Every
 * operation goes through one database handle opened in onCreate. If that open failed, the handle
 * stays null and queries and inserts return null, while deletes and updates return 0. A URI
 * outside these paths gets the same empty results.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DatabaseContentProvider extends ContentProvider {

	public static final String	AUTHORITY									= "com.evrotia.goscreenlock.theme.what.provider";

	public final static String	SCHEMEN										= "content://";

	private static final String TABLE_APPINFO_AUTHORITY						= SCHEMEN + AUTHORITY + "/" + DataBaseHelper.TABLE_APP;

	private static final String	TABLE_DEFAPP_AUTHORITY						= SCHEMEN + AUTHORITY + "/" + DataBaseHelper.TABLE_DEFAULT_APP;

	private static final int	CODE_QUERY_APP_INFO							= 100;

	private static final int	CODE_INSERT_APP_INFO						= 101;

	private static final int	CODE_DELETE_APP_INFO						= 102;

	private static final int	CODE_QUERY_DEFAULT_APP_INFO					= 200;

	private static final int	CODE_UPDATE_DEFAULT_APP_INFO				= 201;

	private static final int	CODE_QUERY_COLOR_INDEX						= 300;

	private static final int	CODE_UPDATE_COLOR_INDEX						= 301;

	private DataBaseHelper		mDbHelper									= null;

	private SQLiteDatabase		mDB											= null;

	/**
	 * Maps paths under AUTHORITY to the CODE_ values; anything else matches NO_MATCH, which every
	 * method treats as unsupported.
	 */
	private static UriMatcher	sURIMatcher									= new UriMatcher(
																					UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_APP,
				CODE_QUERY_APP_INFO);
		// Insert and delete have their own child paths, so a client must use the matching public
		// Uri; the bare table path only queries.
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_APP + "/0",
				CODE_INSERT_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_APP + "/1",
				CODE_DELETE_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_DEFAULT_APP,
				CODE_QUERY_DEFAULT_APP_INFO);
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_DEFAULT_APP + "/0",
				CODE_UPDATE_DEFAULT_APP_INFO);
	}

	/**
	 * Built from the same strings as the matcher paths, so each public Uri matches its own CODE_
	 * value.
	 */
	public static final Uri		URI_QUERY_APP_INFO							= Uri
																					.parse(TABLE_APPINFO_AUTHORITY);

	public static final Uri		URI_INSERT_APP_INFO							= Uri
																					.parse(TABLE_APPINFO_AUTHORITY + "/" + 0);

	public static final Uri		URI_DELETE_APP_INFO							= Uri
																					.parse(TABLE_APPINFO_AUTHORITY + "/" + 1);
	
	public static final Uri	URI_QUERY_DEFAULT_APP_INFO						= Uri.parse(TABLE_DEFAPP_AUTHORITY);

	public static final Uri	URI_UPDATE_DEFAULT_APP_INFO						= Uri.parse(TABLE_DEFAPP_AUTHORITY + "/" + 0);

	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(getContext());
		try {
			// On a new database file, this first access runs the helper's onCreate; a database
			// from getReadableDatabase is normally writable too, which insert, delete and update
			// rely on.
			mDB = mDbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when the open failed, so the provider still loads and later calls find
		// mDB null.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case CODE_QUERY_APP_INFO:
			if (mDB != null) {
				c = mDB.query(DataBaseHelper.TABLE_APP, projection, selection, selectionArgs,
						null, null, sortOrder);
			}
			break;
		case CODE_QUERY_DEFAULT_APP_INFO:
			if (mDB != null) {
				// The default-table query ignores selection, arguments and sort order, and returns
				// every row with the given projection.
				c = mDB.query(DataBaseHelper.TABLE_DEFAULT_APP, projection,
						null, null, null, null, null);
			}
			break;
		default:
			break;
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri == null || values == null) {
			return null;
		}
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case CODE_INSERT_APP_INFO:
			if (mDB == null) {
				return null;
			}
			// The new row id is dropped; the caller gets the request URI back, not a URI naming
			// the row.
			mDB.insert(DataBaseHelper.TABLE_APP, null, values);
			break;
		default:
			return null;
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case CODE_DELETE_APP_INFO:
			if (mDB == null) {
				return count;
			}
			// A null selection deletes every app row, and count is the number removed.
			count = mDB.delete(DataBaseHelper.TABLE_APP, selection, selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		int uriType = sURIMatcher.match(uri);
		if (uriType == CODE_UPDATE_DEFAULT_APP_INFO) {
			if (mDB != null) {
				// The selection is passed through, so a null selection updates every row of the
				// default table.
				count = mDB.update(DataBaseHelper.TABLE_DEFAULT_APP, values, selection, selectionArgs);
			}
		}
		return count;
	}

}
