/*
 * Draws a rain effect over an optional full-screen background bitmap: each frame paints mCount
 * random slanted streaks, each fading from transparent to semi-opaque white. Drops keep no state
 * between frames; every onDraw picks new random positions and lengths. A worker thread started by
 * startThread calls postInvalidate about every 300 ms while Global.sIsRunning holds and the view
 * is not destroyed. onDestroy stops drawing and releases the bitmap and paint.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.R;

import java.util.Random;

public class RainView extends View {

	private int mScreenWidth = 480;// 屏幕宽度
	private int mScreenHeight = 800;// 屏幕高度
	/**
	 * About 20 degrees, so sin is about 0.342 and cos about 0.940; these tilt every streak the
	 * same way.
	 */
	private float mAngle = 0.349f;// 弧度角
	private int mLen = 0;// 雨滴长度
	private int mCount = 50;// 雨滴数
	private Paint mPaint = null;
	private Random mRandm = new Random();
	private Shader mShader = null;
	private Bitmap mBg = null;
	/**
	 * Volatile so the worker loop sees startThread or stopThread replacing it.
	 */
	private volatile Thread mThread = null;
	private float mSin = 0f;
	private float mCos = 1f;
	private boolean mIsDestroy = false;
	
	public RainView(Context context) {
		super(context);
		// The screen size is copied once here, so the bitmap scale and the drop ranges do not
		// follow later changes to Global.
		mScreenWidth = Global.sScreenWidth;
		mScreenHeight = Global.sScreenHeight;
		mSin = (float) Math.sin(mAngle);
		mCos = (float) Math.cos(mAngle);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);// 形状
	}
	
	/**
	 * Zero loads and scales the background only if none is held yet; any other value detaches it
	 * and recycles the bitmap, and a later zero reloads it.
	 */
	public void updateBG(int i) {
		if (i == 0) {
			if (mBg == null) {
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
				mBg = Bitmap.createScaledBitmap(mBg, mScreenWidth, mScreenHeight, true);
				setBackgroundDrawable(new BitmapDrawable(mBg));
			}
		} else {
			setBackgroundDrawable(null);
			if (mBg != null && (!mBg.isRecycled())) {
				mBg.recycle();
				mBg = null;
			}
		}
	}

	public RainView(Context context, AttributeSet attrs) {
		this(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Frames are drawn only while the global running flag is set and onDestroy has not been
		// called.
		if (Global.sIsRunning && !mIsDestroy) {
			drawFrame(canvas);
		}
	}
	
	public void startThread() {
		if (mThread != null) {
			mThread = null;
		}

		// Replacing mThread makes any earlier loop exit at its next check, so only the newest
		// thread keeps requesting redraws.
		mThread = new Thread(mRunnable);

		mThread.start();
	}

	public void stopThread() {		
		// The loop notices on its next check, after up to one 300 ms sleep.
		mThread = null;
	}
	
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Requests a redraw about every 300 ms. The loop ends through these two flags, or once
			// stopThread or startThread has replaced it as mThread.
			while (Global.sIsRunning && !mIsDestroy && mThread == Thread.currentThread()) {
				postInvalidate();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void drawFrame(Canvas canvas) {
		for (int i = 0; i < mCount; i++) {
			int x = mRandm.nextInt(mScreenWidth);// 随机函数，生成x坐标(0-mScreenWidth)随机
			int y = mRandm.nextInt(mScreenHeight);// 随机函数，生成y坐标(0-mScreenHeight)随机
			// nextInt(65) gives 0 to 64, so lengths range from 20 to 84.
			mLen = mRandm.nextInt(65) + 20;// 长度（20-84）随机

			// Width grows with length: 20 gives 0.5 and 60 gives 1.0, so any length of 60 or more
			// is clamped to 1.0.
			float pSize = 0.0125f * (mLen + 20);
			if (pSize > 1.0f) {
				pSize = 1.0f;
			}

			mPaint.setStrokeWidth(pSize);// 粗细

			// The end point lies left and below the start: a length of 50 moves about 17 pixels
			// left and 47 down.
			int newX = (int) (x - mSin * mLen);
			int newY = (int) (y + mCos * mLen);

			// Opacity follows width, from 90 at the thinnest to 180 at the widest.
			int alpha = (int) (180 * pSize);

			// Fully transparent at the start, reaching the drop's alpha halfway, then flat to the
			// end.
			mShader = new LinearGradient(x, y, newX, newY, new int[] { 0X00FFFFFF, Color.argb(alpha, 255, 255, 255),
					Color.argb(alpha, 255, 255, 255) }, new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);// 渐变式

			mPaint.setShader(mShader);
			canvas.drawLine(x, y, newX, newY, mPaint);// x，y：起点坐标   newX,newY:终点坐标
		}

	}
	
	/**
	 * mPaint and mRandm become null, so onDraw no longer calls drawFrame after this.
	 */
	public void onDestroy() {
		// Set first so that onDraw and the worker loop both stop before the paint and random
		// source are cleared.
		mIsDestroy = true;
		// Detached before recycling, as in updateBG, so no redraw uses the recycled bitmap.
		setBackgroundDrawable(null);
		if (mBg != null && (!mBg.isRecycled())) {
			mBg.recycle();
			mBg = null;
		}
		if (mPaint != null) {
			mPaint = null;
		}
		if (mRandm != null) {
			mRandm = null;
		}
		if (mShader != null) {
			mShader = null;
		}
	}
}
