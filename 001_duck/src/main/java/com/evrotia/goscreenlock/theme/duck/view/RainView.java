/*
 * Draws rain: each redraw paints a fresh set of randomly placed, slanted streaks over an optional
 * background bitmap scaled to the screen. startThread launches a worker that calls postInvalidate
 * about every 300 ms, and onDraw paints streaks only while Global.sIsRunning is true and onDestroy
 * has not run. updateBG and onDestroy own the background bitmap and detach it before recycling.
 */
package com.evrotia.goscreenlock.theme.duck.view;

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

import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.R;

import java.util.Random;

/**
 * 下雨的背景
 *
 */
public class RainView extends View {
	
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	/**
	 * Slant of each streak in radians; only its sine and cosine, computed once in the constructor,
	 * are used.
	 */
	private float mAngle = 0.349f;
	private int mLen = 0;
	/**
	 * Number of streaks painted per frame.
	 */
	private int mCount = 50;
	
	private Paint mPaint = null;
	private Random mRandm = new Random();
	private Shader mShader = null;
	
	private float mSin = 0;
	private float mCos = 1;
	private Bitmap mBg = null;
	/**
	 * Volatile so the worker loop sees a replaced or cleared reference; the loop compares it with
	 * its own thread to decide whether to go on.
	 */
	private volatile Thread mThread = null;
	private boolean mIsDestroy = false;
	
	public RainView(Context context) {
		super(context);
		mScreenWidth = Global.sScreenWidth;
		mScreenHeight = Global.sScreenHeight;
		mSin = (float) Math.sin(mAngle);
		mCos = (float) Math.cos(mAngle);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	public RainView(Context context, AttributeSet set) {
		this(context);
	}
	
	/**
	 * Mode 0 loads the background once and scales it to the screen size, keeping it while it
	 * exists; any other mode detaches and recycles it, so a later mode 0 decodes it again.
	 */
	public void updateBG(int mode) {
		if(mode == 0) {
			if(mBg == null) {
				mBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
				mBg = Bitmap.createScaledBitmap(mBg, mScreenWidth, mScreenHeight, true);
				setBackgroundDrawable(new BitmapDrawable(mBg));
			}
		} else {
			setBackgroundDrawable(null);
			if (mBg != null && !mBg.isRecycled()) {
				mBg.recycle();
				mBg = null;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Global.sIsRunning && !mIsDestroy) {
			drawFrame(canvas);
		}		
	}
	
	private final Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Redraws about every 300 ms from a worker thread, hence postInvalidate. The loop ends
			// through Global.sIsRunning, mIsDestroy, or once it is no longer mThread.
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
	
	public void startThread(){
		// Replacing the reference makes any earlier loop exit at its next check, so only the
		// newest thread keeps posting redraws.
		if(mThread != null){
			mThread = null;
		}
		mThread = new Thread(mRunnable);
		mThread.start();
	}
	
	/**
	 * Drops the reference, which ends the running loop at its next pass.
	 */
	public void stopThread(){
		mThread = null;
	}
	
	private void drawFrame(Canvas canvas) {
		// Nothing is kept between frames: every call picks new positions and lengths, so the
		// streaks appear to move by being drawn somewhere else.
		for (int i = 0; i < mCount; i++) {
			int startX = mRandm.nextInt(mScreenWidth);
			int startY = mRandm.nextInt(mScreenHeight);
			// Length is 20 to 84 px, and width and opacity grow with it. Length 20 gives p = 40 *
			// 0.0125 = 0.5, so width 0.5 and alpha 90; from length 60 up, p is capped at 1, giving
			// width 1 and alpha 180.
			mLen = mRandm.nextInt(65) + 20;

			float p = (20 + mLen) * 0.0125f;
			if (p > 1) {
				p = 1;
			}
			mPaint.setStrokeWidth(p);
			// The end point lies below and to the left of the start. The gradient runs from
			// transparent at the start to full alpha at the midpoint and holds to the end.
			int stopX = (int) (startX - mLen * mSin);
			int stopY = (int) (startY + mLen * mCos);
			mShader = new LinearGradient(startX, startY, stopX, stopY, new int[] 
					{0x00ffffff, Color.argb((int) (180 * p), 255, 255, 255),
						Color.argb((int) (180 * p), 255, 255, 255)},
					new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);
			mPaint.setShader(mShader);
			canvas.drawLine(startX, startY, stopX, stopY, mPaint);
		}
	}
	
	public void onDestroy() {
		mIsDestroy = true;
		// Detached before recycling, as in updateBG, so no redraw uses the recycled bitmap.
		setBackgroundDrawable(null);
		if (mBg != null && !mBg.isRecycled()) {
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
