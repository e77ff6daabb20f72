/*
 * Lets the user tick launcher apps in a list and saves the ticked set through DataBaseHandler.
 * onCreate loads the apps and the stored selections on a worker thread behind a progress dialog.
 * It then posts APP_LOADING_FINISHED so that handleMessage attaches the adapter on the main
 * thread. mAppList and mCheckList are parallel lists, shared by index between the adapter and
 * onClick. Saving deletes stored class names that are no longer ticked, inserts every ticked app
 * and finishes the activity. The window is typed as a system alert, a screen-off broadcast closes
 * it, and a fixed set of hardware keys is swallowed.
 */
package com.evrotia.goscreenlock.theme.duck;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppListMultiple extends Activity implements Handler.Callback, OnClickListener {

    /**
     * The only message code this Handler.Callback acts on.
     */
    private static final int APP_LOADING_FINISHED = 1;
    private List<ResolveInfo> mAppList = null;
    /**
     * Parallel to mAppList: entry i is the tick state of app i. The adapter, the row click
     * listener and the Yes handler all index it by list position.
     */
    private List<Boolean> mCheckList = null;
    private PackageManager mPackageManager = null;
    private MyAdapter mAdapter = null;
    /**
     * Created during construction on the main thread, so the worker's finish message is handled on
     * the main thread, where views may be touched.
     */
    private Handler mHandle = new Handler(this);
    private ListView mList = null;
    private Button mButtonYes = null;
    private Button mButtonNo = null;
    /**
     * Upper bound on the number of ticked apps. It is set to DataBaseHandler.MAX_RECORD after
     * loading and zeroed in onDestroy. A Yes click with more ticks than this shows the overflow
     * toast and does not save.
     */
    private int mResidualNum = 0;
    private DataBaseHandler mDbHandler = null;
    /**
     * Rows already stored in the filter table, read at load time. onClick compares against them to
     * find the class names to delete.
     */
    private List<AppInfo> mDataInfos = null;

    /**
     * Registered for screen-off in onCreate and unregistered in onDestroy, so the screen turning
     * off closes the picker.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist_multiple);
        mDbHandler = new DataBaseHandler(this);
        mList = (ListView) this.findViewById(R.id.list);
        mButtonYes = (Button) this.findViewById(R.id.yes);
        mButtonNo = (Button) this.findViewById(R.id.no);
        mButtonYes.setOnClickListener(this);
        mButtonNo.setOnClickListener(this);
        mPackageManager = getPackageManager();
        // Not cancelable, so the user cannot act on the empty list while loading runs. The worker
        // dismisses it after posting the finish message.
        final ProgressDialog progressdialog = ProgressDialog.show(this, null, getString(R.string.loading_app), true, false);
        new Thread(new Runnable() {
            public void run() {

                initAppList();
                // Assigned before the finish message is sent, so by the time the list appears the
                // Yes handler compares against MAX_RECORD rather than 0.
                mResidualNum = DataBaseHandler.MAX_RECORD;
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(APP_LOADING_FINISHED);
                }
                progressdialog.dismiss();
            }
        }).start();
        // Registered at once, even while loading is still running, so a screen-off during loading
        // also finishes the activity.
        registerReceiver();
    }

    /**
     * Gives the window the system alert type, which places it above ordinary application windows.
     * Called from both onStart and onAttachedToWindow.
     */
    private void setActivityType() {
        Window window = getWindow();
        window.setType(android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    @Override
    protected void onStart() {

        super.onStart();
        setActivityType();
    }

    @Override
    public void onAttachedToWindow() {

        // Applied again here, before the superclass call, so the window has the alert type at the
        // moment it is attached.
        setActivityType();
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // When focus is lost, asks AppUtil to collapse the status bar.
        if (!hasFocus) {
            AppUtil.collapseStatusbar(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only APP_LOADING_FINISHED is acted on, and not once onDestroy has dropped the list. Returning
     * false leaves the message marked as not handled.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case APP_LOADING_FINISHED: {
                if (mList == null) {
                    break;
                }
                // The adapter reads mAppList and mCheckList directly rather than copies, so tick
                // changes show without rebuilding it.
                mAdapter = new MyAdapter();
                mList.setAdapter(mAdapter);
                break;
            }
        }
        return false;
    }

    /**
     * Builds mCheckList index by index in step with mAppList. Entry i is true when app i's
     * activity class name equals a non-empty stored className. With a null filter every entry is
     * false. A null app list leaves both lists null, and the adapter then shows no rows. It holds
     * the activity's lock, as onDestroy does, and loads nothing once onDestroy has run.
     */
    private synchronized void initAppList() {

        mAppList = Global.getLauncherApps(this);
        if (mAppList == null || mDbHandler == null) {
            return;
        }
        mDataInfos = mDbHandler.queryAllFromFilter();
        int size = mAppList.size();
        mCheckList = new ArrayList<Boolean>();
        if (mDataInfos == null) {
            for (int i = 0; i < size; i++) {
                mCheckList.add(false);
            }
        } else {
            int filterSize = mDataInfos.size();
            for (int i = 0; i < size; i++) {
                boolean find = false;
                for (int j = 0; j < filterSize; j++) {
                    String filterName = mDataInfos.get(j).className;
                    String headName = mAppList.get(i).activityInfo.name;
                    // Only the activity class name is compared, not the package. For example, a
                    // stored "com.android.music.MusicBrowserActivity" ticks every listed app whose
                    // activity has that name, whatever its package.
                    if (filterName != null && headName != null && (!filterName.equals(""))
                            && (!headName.equals("")) && filterName.equals(headName)) {
                        // add(i, …) acts as an append here: exactly one value is added per i, so
                        // the list size equals i before each call.
                        mCheckList.add(i, true);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    mCheckList.add(i, false);
                }
            }
        }
    }

    /**
     * Yes turns the tick list into an insert list and a delete list and saves them off the main
     * thread. No just finishes.
     */
    public void onClick(View v) {
        if (v == mButtonYes) {
            if (mAppList == null || mCheckList == null) {
                return;
            }
            int size = mAppList.size();
            final List<ResolveInfo> addInfos = new ArrayList<ResolveInfo>();
            final List<String> deleteInfos = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                boolean tmp = mCheckList.get(i);
                if (tmp) {
                    addInfos.add(mAppList.get(i));
                }
            }
            // newSize is the number of ticked apps, which the quota check below compares against.
            int newSize = addInfos.size();
            if (mDataInfos != null) {
                int dataSize = mDataInfos.size();
                for (int i = 0; i < dataSize; i++) {
                    // Each stored class name that matches no ticked app's activity name is queued
                    // for deletion. For example, stored A and B with ticked A and C gives delete
                    // [B] and add [A, C]; A is inserted again too.
                    String filterName = mDataInfos.get(i).className;
                    boolean find = false;
                    for (int j = 0; j < newSize; j++) {
                        String headName = addInfos.get(j).activityInfo.name;
                        // A null stored name never matches, so it is added to deleteInfos as null.
                        if (filterName != null && headName != null
                                && filterName.equals(headName)) {
                            find = true;
                            break;
                        }
                    }
                    if (find == false) {
                        deleteInfos.add(filterName);
                    }
                }
            }
            // The check is strict: exactly mResidualNum ticked apps are saved. One more shows the
            // toast, writes nothing and leaves the screen open for unticking.
            if (newSize > mResidualNum) {
                Toast.makeText(this, R.string.overflow_tip, Toast.LENGTH_LONG).show();
            } else {
                final ProgressDialog progressdialog = ProgressDialog.show(this, null,
                        getString(R.string.saving_app), true, false);
                new Thread(new Runnable() {
                    public void run() {
                        // Deletion runs before insertion, under the lock that onDestroy takes. The
                        // activity finishes after both, from this worker thread.
                        synchronized (AppListMultiple.this) {
                            // onDestroy nulls mDbHandler under the same lock, so a save that runs
                            // after destruction writes nothing.
                            if (mDbHandler != null) {
                                mDbHandler.deleteAppInfo(deleteInfos);
                                mDbHandler.insertDateBase(addInfos);
                            }
                        }
                        progressdialog.dismiss();
                        finish();
                    }
                }).start();
            }
        } else if (v == mButtonNo) {
            finish();
        }
    }

    /**
     * Renders one row per app with its label, its icon and a checkbox mirroring mCheckList.
     * Tapping anywhere on a row toggles that row's stored tick.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(AppListMultiple.this);
        }

        public int getCount() {
            // Gives zero rows once onDestroy has nulled the list.
            return (mAppList != null) ? mAppList.size() : 0;
        }

        /**
         * The item is just its position; row data comes from the parallel lists by index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int n, View convertView, ViewGroup parent) {
            if (mAppList == null) {
                return null;
            }
            ViewHolder holder = null;
            ResolveInfo info = mAppList.get(n);
            // Rows are recycled. A view is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder tag so findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.multi_choice_item, null);
                holder = new ViewHolder();
                holder.mText = (TextView) convertView.findViewById(R.id.app_label);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setBackgroundResource(R.drawable.list_item_selector);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label and icon are loaded from the package manager on every bind, including for
            // recycled rows.
            CharSequence charSequence = info.loadLabel(mPackageManager);
            holder.mText.setText(charSequence);
            holder.mIcon.setBackgroundDrawable(info.loadIcon(mPackageManager));
            // The checkbox is set from the list on each bind, because a recycled view still shows
            // the previous row's state.
            holder.mCheckBox.setChecked(mCheckList.get(n));
            final ViewHolder tmp = holder;
            // A new listener on each bind captures this row's position n and holder, so a recycled
            // view toggles the correct entry. The listener flips the stored flag before the box,
            // which keeps the list authoritative after rows scroll away.
            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    boolean flag = mCheckList.get(n);
                    flag = (!flag);
                    mCheckList.set(n, flag);
                    tmp.mCheckBox.setChecked(flag);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView mText;
            CheckBox mCheckBox;
            ImageView mIcon;
        }
    }

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
    }

    private void unRegisterReceiver() {

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Synchronized so that it never clears the lists or the handler while a worker uses them.
     */
    @Override
    protected synchronized void onDestroy() {

        super.onDestroy();
        unRegisterReceiver();
        if (mAppList != null) {
            mAppList.clear();
            mAppList = null;
        }
        if (mCheckList != null) {
            mCheckList.clear();
            mCheckList = null;
        }
        if (mDataInfos != null) {
            mDataInfos.clear();
            mDataInfos = null;
        }
        mPackageManager = null;
        mAdapter = null;
        mList = null;
        mButtonYes = null;
        mButtonNo = null;
        mResidualNum = 0;
        // A save worker waiting on the lock sees null here afterwards and skips its database
        // calls.
        mDbHandler = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The listed keys are consumed by returning true without dispatching them; every other key
        // goes through normal dispatch. For example, KEYCODE_BACK is not listed, so Back still
        // closes the screen.
        if (event.getKeyCode() != KeyEvent.KEYCODE_HOME
                && event.getKeyCode() != KeyEvent.KEYCODE_CALL
                && event.getKeyCode() != KeyEvent.KEYCODE_ENDCALL
                && event.getKeyCode() != KeyEvent.KEYCODE_SOFT_LEFT
                && event.getKeyCode() != KeyEvent.KEYCODE_SOFT_RIGHT
                && event.getKeyCode() != KeyEvent.KEYCODE_CAMERA
                && event.getKeyCode() != KeyEvent.KEYCODE_MENU
                && event.getKeyCode() != KeyEvent.KEYCODE_SEARCH
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        } else {
            return true;
        }
    }
}
