/*
 * Reads and writes the stored list of chosen apps, plus the single default-app row, through a
 * ContentResolver. It uses DatabaseContentProvider URIs and DataBaseHelper column names. Inserts
 * skip class names that are already stored and save each icon as PNG bytes, which the query
 * methods decode back into a Bitmap on AppInfo. queryAllFromFilter removes entries whose package
 * is no longer installed from the list it returns, and deletes their rows on a background thread.
 * getResidualNum reports how many of the MAX_RECORD slots remain.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBaseHandler {
	private Context mContext = null;
	private PackageManager mPManager = null;
	/** 数据库最大记录条数 */
	public static final int MAX_RECORD  = 3;

	
	public DataBaseHandler(Context context){
		mContext  = context;
		mPManager = mContext.getPackageManager();
	}
	
	/**
	 * The duplicate check reads every stored class name and compares them here, skipping the
	 * insert on a match. A null or empty class name bypasses the check and is inserted.
	 */
	public void insertDateBase(ResolveInfo info){
		if(info == null){
			return ;
		}
		ContentResolver resolve = mContext.getContentResolver();
		String className = info.activityInfo.name;
		String packageName =info.activityInfo.applicationInfo.packageName;
		boolean repeat = false;
		if(className!= null && !className.equals("")){
			Cursor c = resolve.query(DatabaseContentProvider.URI_QUERY_APP_INFO, 
					new String[]{DataBaseHelper.CLASSNAME},
					null, null, null);
			if(c!=null){
				while(c.moveToNext()){
					String name = c.getString(c.getColumnIndex(DataBaseHelper.CLASSNAME));
					if(name != null && name.equals(className)){
						repeat = true;
						break;
					}
					}
				c.close();
			}
		}
		if(repeat){
			return ;
		}
		
		// PNG is lossless, so the quality value 100 has no effect on the bytes stored.
		Bitmap b= getIconBitmap(info.loadIcon(mPManager));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		b.compress(CompressFormat.PNG, 100, os);
		ContentValues cv = new ContentValues();
		cv.put(DataBaseHelper.CLASSNAME, className);
		cv.put(DataBaseHelper.PACKAGENAME,packageName);
		cv.put(DataBaseHelper.ICON, os.toByteArray());
		resolve.insert(DatabaseContentProvider.URI_INSERT_APP_INFO, cv);
	}
	
	/**
	 * Removes from the caller's list, in place, every entry whose class name is already stored,
	 * then inserts the rest, so the passed list is modified.
	 */
	public void insertDateBase(List<ResolveInfo> infos){
		if(infos == null || infos.size() == 0){
			return ;
		}
		ContentResolver resolve = mContext.getContentResolver();
		String projection[]= new String[]{DataBaseHelper.CLASSNAME};
		Cursor c = resolve.query(DatabaseContentProvider.URI_QUERY_APP_INFO, projection, 
				null, null, null);
		
		if(c != null){
			while(c.moveToNext()){
				String name = c.getString(c.getColumnIndex(DataBaseHelper.CLASSNAME));
				// Each stored name is checked against the whole remaining list, so the cost grows
				// with rows times entries.
				for(Iterator<ResolveInfo> it = infos.iterator();it.hasNext();){
					String className = it.next().activityInfo.name;
					if(className!= null && className.equals(name)){
						it.remove();
					}
				}
			}
			c.close();
		}
		
		for (ResolveInfo r : infos) {
			String className = r.activityInfo.name;
			String packageName = r.activityInfo.applicationInfo.packageName;
			Bitmap b= getIconBitmap(r.loadIcon(mPManager));
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			b.compress(CompressFormat.PNG, 100, os);
			ContentValues cv = new ContentValues();
			cv.put(DataBaseHelper.CLASSNAME, className);
			cv.put(DataBaseHelper.PACKAGENAME,packageName);
			cv.put(DataBaseHelper.ICON, os.toByteArray());
			resolve.insert(DatabaseContentProvider.URI_INSERT_APP_INFO, cv);
		}
	}

	/**
	 * The icon as a bitmap: a BitmapDrawable's own, any other icon (adaptive, vector, colour) drawn
	 * into a new one of its intrinsic size.
	 */
	static Bitmap getIconBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, and
		// Math.max keeps the bitmap at least 1x1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
				Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return b;
	}
	
	/**
	 * Returns null when the query yields no cursor and an empty list when the table has no rows; a
	 * missing or empty icon blob leaves icon null.
	 */
	private List<AppInfo> queryAll(){
		ContentResolver resolve = mContext.getContentResolver();
		String projection[]= new String[]{DataBaseHelper.CLASSNAME,
										DataBaseHelper.PACKAGENAME,
										DataBaseHelper.ICON};
		Cursor c = resolve.query(DatabaseContentProvider.URI_QUERY_APP_INFO, 
					projection,
					null, null, null);
		ArrayList<AppInfo> infos = null;
			
		if(c!=null){
			infos = new ArrayList<AppInfo>();
			while(c.moveToNext()){
				AppInfo cb = new AppInfo();
				cb.className = c.getString(c.getColumnIndex(DataBaseHelper.CLASSNAME));
				cb.packageName = c.getString(c.getColumnIndex(DataBaseHelper.PACKAGENAME));
				byte pic[] = c.getBlob(c.getColumnIndex(DataBaseHelper.ICON));
				if(pic!=null && pic.length>0){
					cb.icon = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				}
				infos.add(cb);
			}
			c.close();
		}
			
		return infos;
	}
	
	/**
	 * 查询时对信息进行过滤，将无效数据删除，并在线程中delete掉
	 */
	public List<AppInfo> queryAllFromFilter(){
		List<AppInfo> originInfos = queryAll();
		final List<String> delInfos = new ArrayList<String>();
		// A null result and an empty result both return null rather than an empty list.
		if (originInfos == null || originInfos.size() == 0) {
			return null;
		}
		for (Iterator<AppInfo> it = originInfos.iterator();it.hasNext();) {
			AppInfo temp = it.next();
			if (!this.isAppExist(temp.packageName)) {
				it.remove();
				delInfos.add(temp.className);
			}
		}
		// The removed class names are deleted off the calling thread, and the list is returned
		// before those deletes finish.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				if (mContext != null) {
					for (String s : delInfos) {
						deleteAppInfo(s);
					}
				}
				
			}
		};
		Thread  t = new Thread(run);
		t.start();
		
		return originInfos;	
	}
	
	public int deleteAppInfo(String className){
		int ret = 0;
		if (className != null && !className.equals("")) {
			ContentResolver resolve = mContext.getContentResolver();
			String where = DataBaseHelper.CLASSNAME + "=?";
			String []selectArg = {className};
			// Deletes every row with this class name and returns how many were removed.
			ret = resolve.delete(DatabaseContentProvider.URI_DELETE_APP_INFO, where, selectArg);
		}

		return ret;
	}
	
	/**
	 * Adds up the rows deleted for each name; null or empty input returns 0.
	 */
	public int deleteAppInfo(List<String> classNames){
		int ret = 0;
		if (classNames != null && classNames.size() > 0) {
			for (String name : classNames) {
				ContentResolver resolve = mContext.getContentResolver();
				String where = DataBaseHelper.CLASSNAME + "=?";
				String []selectArg = {name};
				ret += resolve.delete(DatabaseContentProvider.URI_DELETE_APP_INFO, where, selectArg);
			}
		}
		return ret;
	}
	
	/**
	 * 判断该应用是否在本地有安装，有返回true
	 */
	private boolean isAppExist(String packageName) {
		boolean ret = false;
		if (packageName != null && !packageName.equals("")) {
			PackageInfo pi = null;
			try {
			 // Flags of 0 only ask whether the package exists; NameNotFoundException leaves the
			 // result null, which reads as not installed.
			 pi = mPManager.getPackageInfo(packageName, 0);
			} catch (NameNotFoundException e) {
				
			}
			ret = (pi != null);
		}
		return ret;
	}
	
	
	
	/**
	 * 获取数据库所剩条数
	 */
	public int getResidualNum(){
		ContentResolver resolve = mContext.getContentResolver();
		Cursor c = resolve.query(DatabaseContentProvider.URI_QUERY_APP_INFO, 
					null,
					null, null, null);
		int ret = 0;
		if (c!=null) {
			ret = c.getCount();
			c.close();
		}
		// Becomes negative when more than MAX_RECORD rows are stored: 0 rows give 3, and 4 rows
		// give -1.
		return (MAX_RECORD - ret);
	}

	
	/**
	 * 默认程序也放入了数据库，只对是放入的唯一一条数据的更新
	 */
	public void updateDefApp(AppInfo info) {
		if (info == null) {
			return ;
		}
		String className = info.className;
		String packageName = info.packageName;
		Bitmap b = info.icon;
		ByteArrayOutputStream os = null;
		ContentResolver resolve = mContext.getContentResolver();
		// A null or empty class name is replaced by DEFAULT_APP, the same value onCreate seeds the
		// row with.
		if (className == null || className.equals("")) {
			className = DataBaseHelper.DEFAULT_APP;
		}
		if (b != null) {
			os = new ByteArrayOutputStream();
			b.compress(CompressFormat.PNG, 100, os);
		}
		ContentValues cv = new ContentValues();
		cv.put(DataBaseHelper.CLASSNAME, className);
		cv.put(DataBaseHelper.PACKAGENAME,packageName);
		// Without a bitmap the icon column is left out of the update, so the stored icon stays as
		// it was.
		if (os != null) {
			cv.put(DataBaseHelper.ICON, os.toByteArray());
		}
		// Only the row whose _id is DEFAULT_ID is updated.
		resolve.update(DatabaseContentProvider.URI_UPDATE_DEFAULT_APP_INFO,
				cv,
				"_id=?", new String[]{String.valueOf(DataBaseHelper.DEFAULT_ID)});
	}
	
	public AppInfo queryDefApp() {
		ContentResolver resolve = mContext.getContentResolver();
		Cursor c = resolve.query(DatabaseContentProvider.URI_QUERY_DEFAULT_APP_INFO,
				null, null, null , null);
		AppInfo cb = null;
		if (c!=null) {
			// Only the first row is read; null is returned when there is no cursor or no row.
			if(c.moveToNext()){
				cb = new AppInfo();
				cb.className = c.getString(c.getColumnIndex(DataBaseHelper.CLASSNAME));
				cb.packageName = c.getString(c.getColumnIndex(DataBaseHelper.PACKAGENAME));
				byte pic[] = c.getBlob(c.getColumnIndex(DataBaseHelper.ICON));
				if(pic!=null && pic.length>0){
					cb.icon = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				}
			}
			c.close();
		}
		return cb;
	}
	
}
