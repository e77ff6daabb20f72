/*
 * Stores and reads records of launchable apps (class name, package name and PNG-encoded icon)
 * through content-provider URIs from DatabaseContentProvider, keyed by class name. Inserts skip
 * class names already stored. queryAllFromFilter drops rows whose package is no longer installed
 * and deletes them on a background thread. A separate default-app row is read and rewritten by its
 * fixed _id. getResidualNum counts the stored rows against MAX_RECORD.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBaseHandler
{
	private Context mContext = null;
	/**
	 * Taken once from the context and used both to load icons and to check whether packages are
	 * installed.
	 */
	private PackageManager mPManager = null;

	/**
	 * Capacity used by getResidualNum: with 2 rows stored it reports 3 - 2 = 1 slot left.
	 */
	public static final int MAX_RECORD = 3;

	public DataBaseHandler(Context context)
	{
		this.mContext = context;
		mPManager = mContext.getPackageManager();
	}

	/**
	 *  将单个应用信息插入数据库中 . 
	 * @param riShortCut
	 */
	public void insertDateBase(ResolveInfo riShortCut)
	{
		// A null entry is a no-op rather than an error.
		if (riShortCut == null)
		{
			return;
		}

		ContentResolver cr = mContext.getContentResolver();
		String className = riShortCut.activityInfo.name;
		String packageName = riShortCut.activityInfo.applicationInfo.packageName;
		// 先查询是否存在，如果存在则返回
		if (className != null && !className.equals(""))
		{
			// The whole className column is fetched and compared in memory. A null or empty class
			// name skips this check and is always inserted.
			Cursor cursor = cr.query(DatabaseContentProvider.URI_QUERY_APP_INFO,
					new String[]{"className"}, null, null, null);
			// If the query returns a null cursor, the row is inserted without any duplicate check.
			if (cursor != null)
			{
				boolean exist = false;
				while (cursor.moveToNext())
				{
					String temp = cursor.getString(cursor
							.getColumnIndex("className"));
					if (temp != null && temp.equals(className))
					{
						exist = true;
						break;
					}
				}
				cursor.close();
				if (exist)
				{
					return;
				}
			}

		}

		// Any drawable is turned into a bitmap so it can be PNG-encoded. PNG is lossless, so the
		// quality value 100 has no effect.
		Bitmap bitmap = getIconBitmap(riShortCut.loadIcon(mPManager));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

		ContentValues values = new ContentValues();
		values.put("className", className);
		values.put("packageName", packageName);
		values.put("icon", out.toByteArray());

		cr.insert(DatabaseContentProvider.URI_INSERT_APP_INFO, values);

	}

	/**
	 *  将多个应用信息插入数据库中 . 
	 * @param list
	 */
	public void insertDateBase(List<ResolveInfo> list)
	{
		// A null or empty list does nothing.
		if (list == null || list.size() == 0)
		{
			return;
		}

		ContentResolver cr = mContext.getContentResolver();

		String[] columns = {"className"};
		// Entries whose class name is already stored are removed from the caller's own list, in
		// place. With n stored rows and m entries this makes n*m comparisons.
		Cursor cursor = cr.query(DatabaseContentProvider.URI_QUERY_APP_INFO, columns,
				null, null, null);

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				String temp = cursor.getString(cursor
						.getColumnIndex("className"));
				for (Iterator<ResolveInfo> iterator = list.iterator(); iterator
						.hasNext();)
				{
					ResolveInfo ri = iterator.next();
					String className = ri.activityInfo.name;
					if (className != null && className.equals(temp))
					{
						// Removing through the iterator avoids ConcurrentModificationException.
						// Repeats inside the list itself are not filtered, so each repeat is
						// inserted.
						iterator.remove();
					}
				}
			}

			cursor.close();
		}

		// Every entry still in the list is inserted with its own provider call.
		for (ResolveInfo ri : list)
		{
			String className = ri.activityInfo.name;
			String packageName = ri.activityInfo.applicationInfo.packageName;

			Bitmap bitmap = getIconBitmap(ri.loadIcon(mPManager));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			ContentValues values = new ContentValues();
			values.put("className", className);
			values.put("packageName", packageName);
			values.put("icon", out.toByteArray());

			cr.insert(DatabaseContentProvider.URI_INSERT_APP_INFO, values);
		}

	}

	/**
	 * The icon as a bitmap: a BitmapDrawable's own, any other icon (adaptive, vector, colour) drawn
	 * into a new one of its intrinsic size.
	 */
	static Bitmap getIconBitmap(Drawable icon)
	{
		if (icon instanceof BitmapDrawable)
		{
			// The drawable's own bitmap is returned directly, not a copy.
			return ((BitmapDrawable) icon).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is clamped to at least 1.
		// For example, -1 wide and 48 high gives a 1x48 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
				Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds cover the whole canvas, so the drawable is scaled to fill it.
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}

	/**
	 *  全部查询应用信息 . 
	 * @return
	 */
	private List<AppInfo> queryAll()
	{
		// The result stays null when the query returns no cursor, which is distinct from an empty
		// list.
		List<AppInfo> list = null;

		ContentResolver cr = mContext.getContentResolver();

		String[] columns = {"className", "packageName",
				"icon"};
		Cursor cursor = cr.query(DatabaseContentProvider.URI_QUERY_APP_INFO,
				columns, null, null, null);

		if (cursor != null)
		{
			list = new ArrayList<AppInfo>();
			while (cursor.moveToNext())
			{
				AppInfo info = new AppInfo();
				info.className = cursor.getString(cursor
						.getColumnIndex("className"));
				info.packageName = cursor.getString(cursor
						.getColumnIndex("packageName"));

				byte[] buff = cursor.getBlob(cursor
						.getColumnIndex("icon"));

				// A null or empty blob leaves icon null. decodeByteArray also returns null for
				// bytes it cannot decode.
				if (buff != null && buff.length > 0)
				{
					info.icon = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				}

				list.add(info);
			}

			cursor.close();
		}

		return list;
	}

	/**
	 *  在全部查询的基础上，检查是否有该应用是否存在，如果不存在将在数据库中删除，返回 . 
	 * @return
	 */
	public List<AppInfo> queryAllFromFilter()
	{
		List<AppInfo> list = queryAll();
		final List<String> delInfos = new ArrayList<String>();

		// Returns null both when the query fails and when no rows exist. If every row is filtered
		// out, the result is an empty list, not null.
		if (list == null || list.size() == 0)
		{
			return null;
		}

		for (Iterator<AppInfo> iterator = list.iterator(); iterator.hasNext();)
		{
			AppInfo info = iterator.next();
			// Apps are checked by package name, but deletion is keyed by the class name collected
			// here.
			if (!isAppExist(info.packageName))
			{
				iterator.remove();
				delInfos.add(info.className);
			}
		}

		// 开线程删除已不存在的应用项
		new Thread(new Runnable()
		{

			// Deletion runs off the caller's thread, so the returned list already excludes these
			// rows even before the delete has finished.
			@Override
			public void run()
			{
				if (mContext != null)
				{
					for (String key : delInfos)
					{
						deleteAppInfo(key);
					}
				}

			}
		}).start();

		return list;
	}

	/**
	 *  删除指定项 . 
	 * @param key
	 * @return
	 */
	public int deleteAppInfo(String key)
	{
		int ret = 0;
		// A null or empty key deletes nothing and returns 0.
		if (key != null && !key.equals(""))
		{
			ContentResolver cr = mContext.getContentResolver();

			// Returns the number of rows whose className matches exactly.
			ret = cr.delete(DatabaseContentProvider.URI_DELETE_APP_INFO,
					"className=?", new String[]{key});
		}

		return ret;
	}

	/**
	 *  删除多条项 . 
	 * @param keys
	 * @return
	 */
	public int deleteAppInfo(List<String> keys)
	{
		int ret = 0;
		if (keys != null && keys.size() > 0)
		{
			ContentResolver cr = mContext.getContentResolver();
			for (String key : keys)
			{
				// The counts are summed. For example, 2 keys that each match one row return 2.
				ret += cr.delete(DatabaseContentProvider.URI_DELETE_APP_INFO,
						"className=?", new String[]{key});
			}
		}

		return ret;
	}

	/**
	 *  检查指定包名是否存在，存在返回TRUE，反之FALSE . 
	 * @param packageName
	 * @return
	 */
	private boolean isAppExist(String packageName)
	{
		boolean ret = false;
		if (packageName != null && !packageName.equals(""))
		{
			PackageInfo packageInfo = null;
			try
			{
				// getPackageInfo throws NameNotFoundException for a package that is not installed;
				// catching it leaves the result false.
				packageInfo = mPManager.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e){}

			if (packageInfo != null)
			{
				ret = true;
			}
		}
		return ret;
	}

	/**
	 *  返回剩余可以插入的个数 . 
	 * @return
	 */
	public int getResidualNum()
	{
		int ret = 0;

		ContentResolver cr = mContext.getContentResolver();

		// A null projection fetches every column just to count rows. With more than 3 rows stored
		// the result is negative.
		Cursor cursor = cr.query(DatabaseContentProvider.URI_QUERY_APP_INFO, null,
				null, null, null);
		if (cursor != null)
		{
			int num = cursor.getCount();
			ret = MAX_RECORD - num;

			cursor.close();

		} else
		{
			ret = MAX_RECORD;
		}

		return ret;
	}

	/**
	 *  更新默认进入应用 . 
	 */
	public void updateDefApp(AppInfo info)
	{
		// A null info does nothing.
		if (info != null)
		{
			String className = info.className;
			String packageName = info.packageName;
			Bitmap bitmap = info.icon;
			ByteArrayOutputStream out = null;
			// Without a bitmap, the icon column is left out of the update, so the stored icon
			// stays as it was.
			if (bitmap != null)
			{
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			if (className == null || className.equals(""))
			{
				// An empty class name is replaced by the DataBaseHelper.DEFAULT_APP placeholder,
				// so the row never stores an empty class name.
				className = DataBaseHelper.DEFAULT_APP;
			}

			ContentResolver cr = mContext.getContentResolver();

			ContentValues values = new ContentValues();
			values.put("className", className);
			values.put("packageName", packageName);
			if (out != null)
			{
				values.put("icon", out.toByteArray());
			}

			// Only the row whose _id is DataBaseHelper.DEFAULT_ID is updated. A null packageName
			// is written as it is.
			cr.update(DatabaseContentProvider.URI_UPDATE_DEFAULT_APP_INFO, values,
					"_id=?", new String[]{String.valueOf(DataBaseHelper.DEFAULT_ID)});
		}
	}

	/**
	 *  查询默认进入应用 . 
	 * @return
	 */
	public AppInfo queryDefApp()
	{
		AppInfo info = null;
		ContentResolver cr = mContext.getContentResolver();

		Cursor cursor = cr.query(DatabaseContentProvider.URI_QUERY_DEFAULT_APP_INFO,
				null, null, null, null);
		if (cursor != null)
		{
			// Only the first row is read. The result is null if the query fails or returns no
			// rows.
			if (cursor.moveToNext())
			{
				info = new AppInfo();
				info.className = cursor.getString(cursor
						.getColumnIndex("className"));
				info.packageName = cursor.getString(cursor
						.getColumnIndex("packageName"));

				byte[] buff = cursor.getBlob(cursor
						.getColumnIndex("icon"));

				if (buff != null && buff.length > 0)
				{
					info.icon = BitmapFactory.decodeByteArray(buff, 0, buff.length);
				}
			}
			cursor.close();
		}

		return info;
	}
}
