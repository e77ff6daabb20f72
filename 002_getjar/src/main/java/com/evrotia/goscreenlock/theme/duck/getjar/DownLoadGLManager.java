/*
 * Rebuilds an APK on external storage by joining asset pieces in order, then opens the system
 * package installer on it, and falls back to a download service when the join fails. The piece
 * names come from the package_files string array, and the merge runs off the main thread in an
 * AsyncTask. mNeedToInstall links installGOLocker and onPostExecute: the first of them to run only
 * sets the flag, and the second starts the install. Starting the installer also ends this app's
 * process.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownLoadGLManager {
	/**
	 * Ends with a slash so it can be joined to MERGE_FILENAME by plain concatenation.
	 */
	public static final String	MERGE_FILEDIR		= Environment.getExternalStorageDirectory() + "/golocker/";

	public static final String	MERGE_FILENAME		= "golocker.apk";

	/**
	 * Named mActivity but may be any Context; installApplication adds FLAG_ACTIVITY_NEW_TASK when
	 * it is not an Activity.
	 */
	private Context             mActivity           = null;

	/**
	 * Set to true by whichever of installGOLocker or onPostExecute runs first, and read by the
	 * second to decide whether to install.
	 */
	public boolean             mNeedToInstall           = false;
	
	public DownLoadGLManager(Context activity) {
		mActivity = activity;
	}

	public void execute() {
		InstallGOLauncherTask task = new InstallGOLauncherTask();
		task.execute();

	}

	private class InstallGOLauncherTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the calling thread before the background work starts, so a stale merged file
			// is gone before installGOLocker checks for it.
			File file = new File(MERGE_FILEDIR + MERGE_FILENAME);
			if (file != null && file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("DownLoadGLManager", "doInBackground");
			Resources res = mActivity.getApplicationContext().getResources();
			// Piece names in join order; the output file is their bytes concatenated.
			String[] files = res.getStringArray(R.array.package_files);

			return mergeAssetFiles(mActivity.getApplicationContext()
					.getAssets(), MERGE_FILEDIR, MERGE_FILENAME, files);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("DownLoadGLManager", "pnPost:"+result);
			if (result) {
                if(mNeedToInstall)    {
    				String filePath = MERGE_FILEDIR + MERGE_FILENAME;			
    				installApplication(filePath);
                }else {
                    mNeedToInstall = true;
                }
				
			} else {
				// Any merge failure switches to downloading the APK instead.
				downLoadGolocker();
			}
		}

		/**
		 * 合并各个小文件
		 * 
		 * @param assetManger
		 * @param targetPath
		 * @param targetFile
		 * @param pieces
		 *            各个小文件的名字
		 * @return 是否合并成功
		 */
		private boolean mergeAssetFiles(AssetManager assetManger,
				String targetPath, String targetFile, String[] pieces) {
			boolean sucess = true;
			File path = new File(targetPath);
			if (!path.exists()) {
				try {
					path.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			File file = new File(targetPath + targetFile);
			if (file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			FileOutputStream outputStream = null;
			try {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			for (int i = 0; i < pieces.length; i++) {
				String target = pieces[i];
				InputStream inputStream = null;
				try {
					inputStream = assetManger.open(target);
					int length = -1;
					byte[] buffer = new byte[8192];
					// Copies in 8 KB chunks; read returns -1 at the end of the asset, which ends
					// the loop.
					while ((length = inputStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, length);
					}
				} catch (Exception e) {
					// A missing or unreadable piece stops the join, and the partial output is
					// deleted below so no truncated APK is left.
					sucess = false;
					break;
				} finally {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!sucess) {
					break;
				}
			}
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!sucess) {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return sucess;
		}
	}

	/**
	 * 安装应用
	 * 
	 * @param fileName 文件名
	 */
	public void installApplication(String fileName) {
		try {
			Uri uri = Uri.fromFile(new File(fileName));
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			if (!(mActivity instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mActivity.startActivity(intent);
			// Only once the installer has started.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接下载文件
	 */
	private void gotoDownloadFileDirectly(String url) {
		// Hands the URL and a display title to GoDownloadService; the title keeps its fixed
		// fallback if the resource lookup fails.
		Intent intent = new Intent();
		intent.setClass(mActivity, GoDownloadService.class);
		String title = "GO Locker";
		try {
			title = mActivity.getResources().getString(R.string.server_download_file_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("downloadFileName",
				title);
		intent.putExtra("downloadUrl", url);
		mActivity.startService(intent);
	}

	public void installGOLocker() {
		// execute() runs onPreExecute here first and deletes any merged file, so the check below
		// normally fails and only sets the flag; onPostExecute then installs once the merge
		// succeeds.
		execute();	
		String filePath = MERGE_FILEDIR + MERGE_FILENAME;
	
		File f = new File(filePath);
		if (f != null && f.exists() && mNeedToInstall) {
			installApplication(filePath);
		}else {
            mNeedToInstall = true;
        }
	}
	
	/**
	 * Drops the context reference; later calls that use the context would find it null.
	 */
	public void cleanup() {
		mActivity = null;
	}
	
	public void downLoadGolocker() {
		// Fixed download source used whenever the asset merge fails.
		gotoDownloadFileDirectly("http://203.0.113.10/soft/golocker/GOLocker.apk");
	}
	
}
