/*
 * Lets the user tick launcher apps in a list and saves the ticked set to the database filter
 * table. onCreate reads the launcher apps and the stored filter on a worker thread and marks each
 * stored app as ticked. A message to the main-thread handler then builds the adapter. Rows toggle
 * entries in mCheckList. Pressing yes replaces the stored set on another worker, unless more apps
 * are ticked than allowed. Both workers and onDestroy lock the activity, and a screen-off
 * broadcast finishes it.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppListMultiple extends Activity
							 implements Handler.Callback, View.OnClickListener {
	/**
	 * The only message handleMessage acts on; other codes fall through and are ignored.
	 */
	private static final int APP_LOADING_FINISHED = 1;
	
	private List<ResolveInfo> mAppList = null;
	/**
	 * One Boolean per entry of mAppList at the same index; true means the row is ticked.
	 */
	private List<Boolean> mCheckList = null;
	private PackageManager mPackageManager = null;
	private MyAdapter mAdapter = null;
	/**
	 * Built while the activity is constructed on the main thread, so the callback runs there and
	 * the loading worker can hand list setup to the UI thread.
	 */
	private Handler mHandle =  new Handler(this);
	private ListView mList = null;
	private Button mButtonYes = null;
	private Button mButtonNo = null;
	/**
	 * Cap on how many apps may be saved; it stays 0 until the loading worker sets it to
	 * DataBaseHandler.MAX_RECORD after initAppList.
	 */
	private int mResidualNum = 0;
	private DataBaseHandler mDbHandler = null;
	/**
	 * Filter rows read in initAppList, kept so onClick can find stored apps that are no longer
	 * ticked.
	 */
	private List<AppInfo> mDataInfos = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist_multiple);
		mDbHandler = new DataBaseHandler(this);
		mList = (ListView)findViewById(R.id.list);
		mButtonYes = (Button)findViewById(R.id.yes);
		mButtonNo = (Button)findViewById(R.id.no);
		mButtonYes.setOnClickListener(this);
		mButtonNo.setOnClickListener(this);
		mPackageManager = getPackageManager();
		// Indeterminate, non-cancelable dialog; the worker dismisses it itself once loading ends.
		final ProgressDialog progressdialog = ProgressDialog.show(this, null,
				getString(R.string.loading_app), true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				initAppList();
				mResidualNum = DataBaseHandler.MAX_RECORD;
				if(mHandle != null) {
					// Hands off to the main thread, since the list view may only be changed there.
					mHandle.sendEmptyMessage(APP_LOADING_FINISHED);
				}
				progressdialog.dismiss();
			}
		}).start();
		// Paired with the unregister call in onDestroy.
		registerReceiver();
	}
	
	
	/**
	 * TYPE_SYSTEM_ALERT lets the window sit above ordinary application windows; the type is
	 * applied both on attachment and on each start.
	 */
	private void setActivityType() {
		Window window = getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		setActivityType();
	}
	
	@Override
	public void onAttachedToWindow() {
		setActivityType();
		super.onAttachedToWindow();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only on losing focus, asks AppUtil to collapse the status bar.
		if(!hasFocus) {
			AppUtil.collapseStatusbar(this);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case APP_LOADING_FINISHED:
			// Adapter is built only after loading, so the list reads finished mAppList and
			// mCheckList; after onDestroy there is no list to fill.
			if(mList == null) {
				break;
			}
			mAdapter = new MyAdapter();
    		mList.setAdapter(mAdapter);
			break;
		default:
			break;
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing by
		// default.
		return false;
	}
	
	
	/**
	 * Builds mCheckList in step with mAppList by index. An entry is true when that activity class
	 * name equals a stored filter entry. Null or empty names never match. It holds the activity's
	 * lock, as onDestroy does, and loads nothing once onDestroy has run.
	 */
	private synchronized void initAppList() {		
		// When this gives null, mCheckList stays unset and the adapter shows no rows.
		mAppList = Global.getLauncherApps(this);		
		if(mAppList != null && mDbHandler != null) {
			mDataInfos = mDbHandler.queryAllFromFilter();
			int len = mAppList.size();
			mCheckList = new ArrayList<Boolean>();
			if(mDataInfos != null) {
				int dataLen = mDataInfos.size();
				for(int i = 0; i < len; i++) {
					String className = mAppList.get(i).activityInfo.name;
					boolean isEqual = false;
					for(int j = 0; j < dataLen; j++) {
						String checkClassName = mDataInfos.get(j).className;
						if(checkClassName != null 
								&& className != null
								&& !checkClassName.equals("") 
								&& !className.equals("")
								&& checkClassName.equals(className)) {
							// Index i always equals the list's current size here, since each outer
							// pass adds exactly one entry, so add(i, ...) appends. For example,
							// after three apps the list holds indices 0 to 2 and the fourth goes
							// to 3.
							mCheckList.add(i, true);
							isEqual = true;
							break;
						}
					}
					if(!isEqual) {
						mCheckList.add(i, false);
					}
				}
			}else {
				// With no filter rows, every app starts unticked.
				for(int i = 0; i < len; i++) {
					mCheckList.add(false);
				}
			}
		}		
	}
	
	/**
	 * Yes collects the ticked apps, finds stored apps that lost their tick, checks the count
	 * against mResidualNum and saves in the background; no just closes.
	 */
	public void onClick(View view) {
		if(view == mButtonYes) {

			if(mAppList == null || mCheckList == null) {
				return;
			}
			final int len = mAppList.size();
			final List<ResolveInfo> addInfos = new ArrayList<ResolveInfo>();
			//根据过滤的应用从数据表中删除
			final List<String> deleteInfos = new ArrayList<String>();
			// Keeps the ResolveInfo of each ticked row in list order.
			for(int i = 0; i < len; i++) {
				if(mCheckList.get(i)) {
					addInfos.add(mAppList.get(i));
				}
			}			
			final int newLen = addInfos.size();
			// A stored class name is queued for deletion when no ticked app has that activity
			// name; a stored null name is always queued, since it never matches.
			if(mDataInfos != null) {
				int dataLen = mDataInfos.size();
				for(int i = 0; i < dataLen; i ++) {
					String className = mDataInfos.get(i).className;
					boolean isEqual = false;
					for(int j = 0; j < newLen; j++) {
						String checkClassName = addInfos.get(j).activityInfo.name;
						if(className != null 
								&& checkClassName != null
								&& className.equals(checkClassName)) {
							isEqual = true;
							break;
						}
					}
					if(!isEqual) {
						deleteInfos.add(className);
					}
				}
			}
			
			// newLen counts every ticked app, stored ones included, so with a cap of 10, ticking
			// 11 shows the toast and saves nothing.
			if(newLen > mResidualNum) {
				Toast.makeText(this, R.string.overflow_tip, Toast.LENGTH_LONG).show();
				return;
			}
			final ProgressDialog progressdialog = ProgressDialog.show(this, null,
					getString(R.string.saving_app), true, false);
			new Thread(new Runnable() {
				public void run() {	
					
					// Same lock as initAppList and onDestroy; once onDestroy has nulled
					// mDbHandler, nothing is written.
					synchronized (AppListMultiple.this) {
						if(mDbHandler != null) {
							//先删除再插入
							mDbHandler.deleteAppInfo(deleteInfos);
							mDbHandler.insertDateBase(addInfos);
						}
					}
					progressdialog.dismiss();
					// Called from the worker only after both writes have returned.
					finish();
				}
			}).start();
		}else if(view == mButtonNo) {

			finish();
		}
	}
	
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// Screen-off can only be received by a receiver registered in code, which is why this one
		// is registered at runtime.
		filter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(mReceiver, filter);
	}
	
	private void unRegisterReceiver() {
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	// Synchronized so that it never clears the lists or the handler while a worker uses them.
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		if(mAppList != null) {
			mAppList.clear();
			mAppList = null;
		}
		if(mCheckList != null) {
			mCheckList.clear();
			mCheckList = null;
		}
		if(mDataInfos != null) {
			mDataInfos.clear();
		    mDataInfos = null;
		}
		mPackageManager = null;
		mAdapter = null;
		mList = null;
		mButtonYes = null;
		mButtonNo = null;
		mResidualNum = 0;
		mDbHandler = null;
	}

	
	/**
	 * Reads mAppList and mCheckList fields directly, not copies, so row count and ticks follow
	 * those fields.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(AppListMultiple.this);
		class ViewHolder {
			TextView mText;
			ImageView mIcon;
			CheckBox mCheckBox;
		}
		
		public MyAdapter() {
			
		}
		
		@Override
		public int getCount() {
			return mAppList != null ? mAppList.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {				
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View tempView = convertView;
			// After onDestroy has nulled mAppList, rows come back as null.
			if(mAppList == null) {
				tempView = null;				
			}else {
				final ResolveInfo info = mAppList.get(position);
				// Inflates a row and caches its three child views in a ViewHolder tag only when no
				// recycled row is given; recycled rows reuse that tag.
				if(convertView == null) {
					tempView = mInflater.inflate(R.layout.multi_choice_item, null);
					holder =  new ViewHolder();
					holder.mText = (TextView) tempView.findViewById(R.id.app_label);
					holder.mIcon = (ImageView) tempView.findViewById(R.id.app_icon);
					holder.mCheckBox = (CheckBox) tempView.findViewById(R.id.checkbox);
					tempView.setBackgroundResource(R.drawable.list_item_selector);
					tempView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mText.setText(info.loadLabel(mPackageManager));
				holder.mIcon.setBackgroundDrawable(info.loadIcon(mPackageManager));		
				// Set on every bind, so a recycled row never keeps the tick of the app it showed
				// before.
				holder.mCheckBox.setChecked(mCheckList.get(position));
				// Replaced on every bind, so a recycled row toggles the entry for its current
				// position; mCheckList is flipped first and the checkbox then mirrors it.
				tempView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean checked = !mCheckList.get(position);
						mCheckList.set(position, checked);
						holder.mCheckBox.setChecked(checked);
					}
				});
			}
			return tempView;	
		}
	}
	
    /**
     * Returning true consumes the listed keys, so neither the activity nor its views act on them;
     * other keys, back among them, go through normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
				|| event.getKeyCode() == KeyEvent.KEYCODE_CALL
				|| event.getKeyCode() == KeyEvent.KEYCODE_ENDCALL
				|| event.getKeyCode() == KeyEvent.KEYCODE_SOFT_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_SOFT_RIGHT
				|| event.getKeyCode() == KeyEvent.KEYCODE_CAMERA
				|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}
