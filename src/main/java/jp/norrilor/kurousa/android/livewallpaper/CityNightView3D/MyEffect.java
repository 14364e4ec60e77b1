/*
 * Builds and animates a night-city scene for an OpenGL ES 2.0 live wallpaper, and offers static
 * helpers that read memory figures from /proc/meminfo into SystemInfo fields. init clones every
 * scene object from a DataManager3D by entry index, onSurfaceChanged places them for a portrait
 * surface, and draw runs once per frame to apply scroll-dependent offsets and rotations, issue the
 * draw calls and advance the time- and counter-driven animations. init must run before
 * onSurfaceChanged or draw, because both dereference the objects it creates. Animation state lives
 * in instance fields that draw updates after drawing, so each frame shows values computed on the
 * frame before.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.app.ActivityManager;
import android.opengl.GLES20;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MyEffect {

	// ----------------------------------------------------- 
	// オブジェクト
	private Object3D mSky01 = null;
	private Object3D mLayer1 = null;
	private Object3D mLayer2 = null;
	private Object3D mLayer3 = null;
	private Object3D mTrain1 = null;
	private Object3D mTrain2 = null;
	private Object3D mTower1 = null;
	private Object3D mTower2 = null;
	private Object3D mTower3 = null;
	private Object3D mTower4 = null;
	private Object3D mTower5 = null;
	private Object3D mTower6 = null;
	private Object3D mTower7 = null;
	private Object3D mTowerLt1 = null;
	private Object3D mTowerLt2 = null;
	private Object3D mTowerLt3 = null;
	private Object3D mTowerLt4 = null;
	private Object3D mTowerLt5 = null;
	private Object3D mTowerLt6 = null;
	private Object3D mCityLight01 = null;
	private Object3D mCityLight02 = null;
	private Object3D mStar01 = null;
	private Object3D mStar02 = null;
	/**
	 * init fills all ten slots, but onSurfaceChanged positions only indices 0 to 7 and draw uses
	 * only those.
	 */
	private Object3D[] mStarShine = new Object3D[10];	// 10個空ける
	
	private Object3D mFrameIcon = null;

	// クロック表示
	private Object3D mTiltGrid = null;
	private Object3D mCompassImage = null;
	private Object3D mPersent = null;
	private Object3D mCursor = null;

	private ClockFrame mClock = null;
	
	private Object3D mDeviceImage = null;
	private Object3D mCompassHari = null;

	// 数値
	private ArrayList<Object3D> mLstNum = null;		// 0-9
	// 棒
	private ArrayList<Object3D> mLstBars = null;
	// アルファベット
	private ArrayList<Object3D> mLstAlphabet = null;// A-Z
	private ArrayList<Object3D> mLstMark1 = null;

	
	// 共通
	private ActivityManager mActiveMan;
	private Random mRnd = new Random();
	private float mRy;
	private float mWs_y = 0.0f;

	// 設定クラス情報
	private SettingInfo mSettingInfo = null;
	// 時間
	private long sTimePrev = 0;
	/**
	 * Set by onSurfaceChanged; while false, draw only clears the color buffer and returns.
	 */
	private boolean bPortrait = true;
	
	//--------------------------------------------------------------------------------------
	// コンストラクタ
	//--------------------------------------------------------------------------------------
	public MyEffect()
	{
	}
	
	//--------------------------------------------------------------------------------------
	// 初期化
	//--------------------------------------------------------------------------------------
	public void init(DataManager3D data, SettingInfo settinginfo ){
		
		mSettingInfo = settinginfo;
		mShowWatch = true;
		mRy = 3.0f;
		mCounter = 0;

		mTrain1X = -1.3f;		//車
		mTrain2X = +1.3f;

		// readTotalMem treats 1 as "not read yet": it returns a cached total only when it is above
		// 1, and its scan runs only while the field still equals 1, so this reset makes the next
		// call re-read /proc/meminfo.
		SystemInfo.mRAMTotal = 1;	
		// オブジェクトの生成
		mSky01 = new Object3D();
		// The index passed to GetObject3DClone selects which entry of data is copied into the new
		// object; several objects share an entry, e.g. towers 3, 5 and 6 all use 4, and both
		// trains use 7.
		mSky01.SetUseVertexBuffer(true);
		data.GetObject3DClone(1, mSky01);
		mSky01.SetRotate(0.0f, 0.0f, 0.0f);
		mSky01.SetAlpha(1.0f);	// 不透明度初期値
		mSky01.SetInitMatrix(false);
		
		mLayer1 = new Object3D();
		mLayer1.SetUseVertexBuffer(true);
		data.GetObject3DClone(2, mLayer1);
		mLayer1.SetRotate(0.0f, 0.0f, 0.0f);
		mLayer1.SetAlpha(1.0f);	// 不透明度初期値
		mLayer1.SetInitMatrix(false);
		
		mLayer2 = new Object3D();
		mLayer2.SetUseVertexBuffer(true);
		data.GetObject3DClone(3, mLayer2);
		mLayer2.SetRotate(0.0f, 0.0f, 0.0f);
		mLayer2.SetAlpha(1.0f);	// 不透明度初期値
		mLayer2.SetInitMatrix(false);
		
		mLayer3 = new Object3D();
		mLayer3.SetUseVertexBuffer(true);
		data.GetObject3DClone(6, mLayer3);
		mLayer3.SetRotate(0.0f, 0.0f, 0.0f);
		mLayer3.SetAlpha(1.0f);	// 不透明度初期値
		mLayer3.SetInitMatrix(false);

		mTower1= new Object3D();
		mTower1.SetUseVertexBuffer(true);
		data.GetObject3DClone(5, mTower1);
		mTower1.SetRotate(-1.9f, 20.0f, 0.0f);
		mTower1.SetAlpha(1.0f);
		mTower1.SetInitMatrix(false);

		mTower2= new Object3D();
		mTower2.SetUseVertexBuffer(true);
		data.GetObject3DClone(12, mTower2);
		mTower2.SetRotate(-1.9f, 60.0f, 0.0f);
		mTower2.SetAlpha(1.0f);
		mTower2.SetInitMatrix(false);

		mTower3= new Object3D();
		mTower3.SetUseVertexBuffer(true);
		data.GetObject3DClone(4, mTower3);
		mTower3.SetRotate(-1.9f, 60.0f, 0.0f);
		mTower3.SetAlpha(1.0f);	// 不透明度初期値
		mTower3.SetInitMatrix(false);

		mTower4= new Object3D();
		mTower4.SetUseVertexBuffer(true);
		data.GetObject3DClone(16, mTower4);
		mTower4.SetRotate(-1.9f, 60.0f, 0.0f);	
		mTower4.SetAlpha(1.0f);	// 不透明度初期値
		mTower4.SetInitMatrix(false);
		
		mTower5= new Object3D();
		mTower5.SetUseVertexBuffer(true);
		data.GetObject3DClone(4, mTower5);
		mTower5.SetRotate(-1.9f, 60.0f, 0.0f);	
		mTower5.SetAlpha(1.0f);	// 不透明度初期値
		mTower5.SetInitMatrix(false);

		mTower6= new Object3D();
		mTower6.SetUseVertexBuffer(true);
		data.GetObject3DClone(4, mTower6);
		mTower6.SetRotate(-1.9f, 60.0f, 0.0f);	
		mTower6.SetAlpha(1.0f);	// 不透明度初期値
		mTower6.SetInitMatrix(false);

		mTower7= new Object3D();
		mTower7.SetUseVertexBuffer(true);
		data.GetObject3DClone(13, mTower7);
		mTower7.SetRotate(-1.9f, 0.0f, 0.0f);	
		mTower7.SetAlpha(1.0f);	// 不透明度初期値
		mTower7.SetInitMatrix(false);

		mTrain1= new Object3D();
		mTrain1.SetUseVertexBuffer(true);
		data.GetObject3DClone(7, mTrain1);
		mTrain1.SetRotate(0.0f, 0.0f, 0.0f);	
		mTrain1.SetAlpha(1.0f);	// 不透明度初期値
		mTrain1.SetInitMatrix(false);
		
		mTrain2= new Object3D();
		mTrain2.SetUseVertexBuffer(true);
		data.GetObject3DClone(7, mTrain2);
		mTrain2.SetRotate(0.0f, 0.0f, 0.0f);	
		mTrain2.SetAlpha(1.0f);	// 不透明度初期値
		mTrain2.SetInitMatrix(false);

		// The 0.9 alpha given to the six tower lights holds only until the first draw, which
		// overwrites each of their alphas every frame with one of the mRedLight values.
		mTowerLt1= new Object3D();
		mTowerLt1.SetUseVertexBuffer(true);
		data.GetObject3DClone(11, mTowerLt1);
		mTowerLt1.SetRotate(0.0f, 0.0f, 0.0f);	
		mTowerLt1.SetAlpha(0.9f);	// 不透明度初期値
		mTowerLt1.SetInitMatrix(false);

		mTowerLt2= new Object3D();
		mTowerLt2.SetUseVertexBuffer(true);
		data.GetObject3DClone(14, mTowerLt2);
		mTowerLt2.SetRotate(0.0f, 0.0f, 0.0f);	
		mTowerLt2.SetAlpha(0.9f);	// 不透明度初期値
		mTowerLt2.SetInitMatrix(false);

		mTowerLt3= new Object3D();
		mTowerLt3.SetUseVertexBuffer(true);
		data.GetObject3DClone(14, mTowerLt3);
		mTowerLt3.SetRotate(0.0f, 0.0f, 0.0f);	
		mTowerLt3.SetAlpha(0.9f);	// 不透明度初期値
		mTowerLt3.SetInitMatrix(false);

		mTowerLt4= new Object3D();
		mTowerLt4.SetUseVertexBuffer(true);
		data.GetObject3DClone(14, mTowerLt4);
		mTowerLt4.SetRotate(0.0f, 0.0f, 0.0f);	
		mTowerLt4.SetAlpha(0.9f);	// 不透明度初期値
		mTowerLt4.SetInitMatrix(false);

		mTowerLt5= new Object3D();
		mTowerLt5.SetUseVertexBuffer(true);
		data.GetObject3DClone(15, mTowerLt5);
		mTowerLt5.SetRotate(0.0f, 0.0f, 0.0f);	
		mTowerLt5.SetAlpha(0.9f);	// 不透明度初期値
		mTowerLt5.SetInitMatrix(false);

		mTowerLt6= new Object3D();
		mTowerLt6.SetUseVertexBuffer(true);
		data.GetObject3DClone(15, mTowerLt6);
		mTowerLt6.SetRotate(0.0f, 0.0f, 0.0f);	
		mTowerLt6.SetAlpha(0.9f);	// 不透明度初期値
		mTowerLt6.SetInitMatrix(false);
		
		mCityLight01= new Object3D();
		mCityLight01.SetUseVertexBuffer(true);
		data.GetObject3DClone(20, mCityLight01);
		mCityLight01.SetRotate(0.0f, 0.0f, 0.0f);	
		mCityLight01.SetAlpha(1.0f);	// 不透明度初期値
		mCityLight01.SetInitMatrix(false);
		mCityLight01.setBlendMode(3);
		
		// No SetAlpha here; draw assigns this object's alpha from mCityLight2Alpha just before
		// each of its draw calls.
		mCityLight02= new Object3D();
		mCityLight02.SetUseVertexBuffer(true);
		data.GetObject3DClone(21, mCityLight02);
		mCityLight02.SetRotate(0.0f, 0.0f, 0.0f);	
		mCityLight02.SetInitMatrix(false);
		mCityLight02.setBlendMode(3);

		mStar01= new Object3D();
		mStar01.SetUseVertexBuffer(true);
		data.GetObject3DClone(17, mStar01);
		mStar01.SetRotate(0.0f, 0.0f, 0.0f);	
		mStar01.SetAlpha(1.0f);	// 不透明度初期値
		mStar01.SetInitMatrix(false);
		mStar01.setBlendMode(3);

		mStar02= new Object3D();
		mStar02.SetUseVertexBuffer(true);
		data.GetObject3DClone(19, mStar02);
		mStar02.SetRotate(0.0f, 0.0f, 0.0f);	
		mStar02.SetAlpha(1.0f);	// 不透明度初期値
		mStar02.SetInitMatrix(false);
		mStar02.setBlendMode(3);		
		
		for( int ii = 0 ; ii < mStarShine.length ; ii++)
		{
			mStarShine[ii] = new Object3D();
			mStarShine[ii].SetUseVertexBuffer(true);
			data.GetObject3DClone(18, mStarShine[ii]);
			mStarShine[ii].SetRotate(0.0f, 0.0f, 0.0f);	
			mStarShine[ii].SetAlpha(1.0f);	// 不透明度初期値
			mStarShine[ii].SetInitMatrix(false);
			mStarShine[ii].setBlendMode(3);
		}

		
		// ---------------------------------------------------------
		mFrameIcon = new Object3D();
		mFrameIcon.SetUseVertexBuffer(true);
		data.GetObject3DClone(44, mFrameIcon);
		mFrameIcon.SetRotate(0.0f, 0.0f, 0.0f);	
		// This scaled icon is handed to ClockFrame.init below rather than drawn directly by this
		// class.
		mFrameIcon.SetScale(0.02f, 0.02f);
		mFrameIcon.SetInitMatrix(false);

		// 数値（１０個）
		mLstNum = new ArrayList<Object3D>();
		// List position ii holds entry 6 + ii, so position 0 holds entry 6 and position 9 holds
		// entry 15; the list is passed to mClock.Draw every frame the clock is shown.
		for( int ii = 0 ; ii < 10 ; ii++)
		{
			Object3D objTemp = new Object3D();
			objTemp.SetUseVertexBuffer(true);
			data.GetObject3DClone(6 + ii, objTemp);
			objTemp.SetRotate(0.0f, 0.0f, 0.0f);	
			objTemp.SetScale(0.1f, 0.1f);
			objTemp.SetInitMatrix(false);
			mLstNum.add(ii, objTemp);
		}

		mLstAlphabet = new ArrayList<Object3D>();
		// List position ii holds entry 18 + ii, covering entries 18 to 43 for the 26 letters.
		for( int ii = 0 ; ii < 26 ; ii++)
		{
			Object3D objTemp = new Object3D();
			objTemp.SetUseVertexBuffer(true);
			data.GetObject3DClone(18 + ii, objTemp);
			objTemp.SetRotate(0.0f, 0.0f, 0.0f);	
			objTemp.SetInitMatrix(false);
			mLstAlphabet.add(ii, objTemp);
		}

		// ---------------------------------------------------------
		mClock = new ClockFrame();
		// mShowWatch was set true above, so draw renders this clock with the digit and letter
		// lists from the first frame.
		mClock.init(data, -0.46f, 0.40f, 0.9f, 0.8f, mFrameIcon, settinginfo);
	}

	//--------------------------------------------------------------------------------------
	// 画面の変更時（回転や、初回起動時など）
	//--------------------------------------------------------------------------------------
	public void onSurfaceChanged(int w, int h){
		// 位置の調整。
		if( w < h ){
			// Only w < h counts as portrait; a square surface goes to the else branch, which
			// leaves all positions unchanged and makes draw skip rendering.
			bPortrait = true;
			// 数字調整
			mSky01.SetPos( 0.0f, -0.0f, -10.0f );
			mSky01.SetScale(0.6f, 0.8f );	// スケール

			// Depths run from -10 for the sky to -5 for mLayer1, with towers and lights between
			// about -8.6 and -6.45.
			mLayer3.SetPos( -0.4f, -0.69f, -9.5f );
			mLayer3.SetScale(0.38f, 0.12f );	// スケール

			// The train y and z values match those draw reassigns each frame while trains are
			// shown, so after this only x changes.
			mTrain1.SetPos( -0.5f, -0.722f, -5.2f );
			mTrain1.SetScale(0.58f, 0.021f );	// スケール
			mTrain2.SetPos( -0.5f, -0.722f, -5.15f );
			mTrain2.SetScale(0.58f, 0.021f );	// スケール

			mLayer1.SetPos( 0.0f, -0.67f, -5.0f );
			mLayer1.SetScale(0.68f, 0.18f );	// スケール
			mLayer2.SetPos( 0.0f, -0.650f, -6.0f );
			mLayer2.SetScale(0.40f, 0.10f );	// スケール

			mTower1.SetPos( 0.2f, -0.4f, -8.0f );
			mTower1.SetScale(0.06f, 0.35f, 1.0f );	// スケール

			mTowerLt1.SetPos( 0.155f, -0.02f, -7.95f );
			mTowerLt1.SetScale(0.024f, 0.020f );

			mTower2.SetPos( 0.0f, -0.55f, -7.5f );
			mTower2.SetScale(0.05f, 0.25f , 0.2f);	// スケール

			mTowerLt4.SetPos( 0.0305f, -0.302f, -7.3f );
			mTowerLt4.SetScale(0.0255f, 0.020f );	// スケール

			mTower3.SetPos( 0.08f, -0.5f, -7.3f );
			mTower3.SetScale(0.05f, 0.25f , 0.2f);	// スケール

			mTowerLt3.SetPos( 0.0305f, -0.251f, -6.7f );
			mTowerLt3.SetScale(0.0255f, 0.020f );	// スケール

			mTowerLt5.SetPos( 0.040f, -0.255f, -7.0f );
			mTowerLt5.SetScale(0.010f, 0.010f );	// スケール

			mTowerLt6.SetPos( 0.312f, -0.269f, -7.0f );
			mTowerLt6.SetScale(0.0110f, 0.0110f );	// スケール

			mCityLight01.SetPos( 0.04f, -0.56f, -6.5f );
			mCityLight01.SetScale(0.260f, 0.140f );
			mCityLight02.SetPos( 0.04f, -0.63f, -6.45f );
			mCityLight02.SetScale(0.2f, 0.20f );
			
			mTower4.SetPos( 0.34f, -0.51f, -7.6f );
			mTower4.SetScale( 0.02f, 0.22f, 0.4f );

			mTower5.SetPos( -0.06f, -0.65f, -8.3f );
			mTower5.SetScale( 0.06f, 0.17f, 0.3f );

			mTower6.SetPos( -0.10f, -0.72f, -8.6f );
			mTower6.SetScale( 0.06f, 0.08f, 0.3f );

			mTower7.SetPos( 0.11f, -0.52f, -7.4f );
			mTower7.SetScale( 0.045f, 0.20f, 0.13f );

			mTowerLt2.SetPos( 0.109f, -0.301f, -7.4f );
			mTowerLt2.SetScale(0.032f, 0.018f );

			mStar01.SetPos( 0.109f, 0.40f, -9.8f);
			mStar01.SetScale(0.48f, 0.45f);
			
			mStar02.SetPos( 0.109f, 0.40f, -9.78f);
			mStar02.SetScale(0.019f,0.019f);

			// Shines 8 and 9 are never positioned here and are never drawn.
			mStarShine[0].SetPos( 0.109f, 0.360f, -9.7f);
			mStarShine[0].SetScale(0.035f,0.035f);
			mStarShine[1].SetPos( 0.109f, 0.633f, -9.7f);
			mStarShine[1].SetScale(0.035f,0.035f);
			mStarShine[2].SetPos( 0.109f, 0.015f, -9.7f);
			mStarShine[2].SetScale(0.032f,0.032f);
			mStarShine[3].SetPos( 0.109f, 0.400f, -9.7f);
			mStarShine[3].SetScale(0.035f,0.035f);
			mStarShine[4].SetPos( 0.109f, 0.273f, -9.7f);
			mStarShine[4].SetScale(0.025f,0.025f);
			mStarShine[5].SetPos( 0.109f, 0.506f, -9.7f);
			mStarShine[5].SetScale(0.025f,0.025f);
			mStarShine[6].SetPos( 0.109f, 0.480f, -9.7f);
			mStarShine[6].SetScale(0.025f,0.025f);
			mStarShine[7].SetPos( 0.109f, 0.456f, -9.7f);
			mStarShine[7].SetScale(0.025f,0.025f);
		}
		else{
			// 横向きでは描画しない
			bPortrait = false;
		}
	}
	private float mOffsetPos = 0.0f;
	private boolean mShowWatch = false;
	/**
	 * Each holds sin(mCounter/period)+1, a value from 0 to 2, computed at the end of draw and
	 * applied as a tower-light alpha on the next frame.
	 */
	private float mRedLight1 = 0.0f; 
	private float mRedLight2 = 0.0f; 
	private float mRedLight3 = 0.0f; 
	
	/**
	 * Frame counter driving the star twinkle and the red-light phases; it wraps to 0 once it
	 * passes 100000.
	 */
	private int mCounter = 0;
	/**
	 * City-light flicker state: the current alpha, the target it drifts toward, and the frames
	 * left until a new target is picked.
	 */
	private float mCityLight2Alpha = 0.5f;
	private float mCityLight2NextAlpha = 0.5f;
	private int mCityLight2NextCnt = 10;

	//--------------------------------------------------------------------------------------
	// ●毎フレームの処理
	//--------------------------------------------------------------------------------------
	Object3D mObjTest = null;
	/**
	 * offsetX shifts each layer by its own coefficient, giving parallax: with offsetX 0 mLayer1
	 * sits at offset 0.15, with offsetX 1 at 0.15-0.24 = -0.09, while mLayer3 moves the other way
	 * from 0.19 to 0.24.
	 */
	public void draw(GLScene scene, float offsetX, SystemInfo systeminfo ) {
		// The clear comes before the portrait check, so a landscape surface still shows a cleared
		// screen.
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
		// 描画
		if( !bPortrait )
			return;

		// mTrain1X and mTrain2X were computed by the timer block at the end of the previous call.
		if( mSettingInfo.mbShowTrain == true ){
			mTrain1.SetPos( mTrain1X, -0.722f, -5.2f );
			mTrain2.SetPos( mTrain2X, -0.722f, -5.15f );
		}
		mLayer1.SetOffsetX(0.15f-0.24f*offsetX);
		mLayer2.SetOffsetX(0.19f-0.13f*offsetX);
		mLayer3.SetOffsetX(0.19f+0.05f*offsetX );
		mTower6.SetOffsetX(-0.05f*offsetX );
		// The y rotation follows the same scroll value: offsetX 0 gives 20 and offsetX 1 gives 5,
		// so the towers seem to turn as the page moves.
		mTower6.SetRotate(-1.9f, 20.0f-15.0f*offsetX, 0.0f);

		mTower5.SetOffsetX(-0.05f*offsetX );
		mTower5.SetRotate(-1.9f, 20.0f-15.0f*offsetX, 0.0f);

		mTower1.SetOffsetX(0.04f*offsetX );
		mTower1.SetRotate(-1.9f, 20.0f-17.0f*offsetX, 0.0f);

		mTowerLt1.SetOffsetX(0.06f*offsetX );
		mTowerLt1.SetRotate(-1.9f, 20.0f-19.0f*offsetX, 0.0f);
		mTowerLt1.SetAlpha( mRedLight1 );

		mTower7.SetOffsetX(0.01f*offsetX );
		mTower7.SetRotate(-4.0f, 20.0f-14.0f*offsetX, 0.0f);

		mTowerLt2.SetOffsetX(0.01f*offsetX );
		mTowerLt2.SetRotate(-4.0f, 20.0f-14.0f*offsetX, 0.0f);
		mTowerLt2.SetAlpha( mRedLight2 );
		
		mTower2.SetOffsetX(-0.04f*offsetX );
		mTower2.SetRotate(-1.9f, 60.0f-15.0f*offsetX, 0.0f);

		mTowerLt4.SetOffsetX(-0.081f-0.045f*offsetX );
		// The lights on towers 2 and 3 also take a z rotation of 7+5*offsetX, e.g. 12 at offsetX
		// 1.
		mTowerLt4.SetRotate(-1.9f, -15.0f*offsetX, 7.0f+5.0f*offsetX );
		mTowerLt4.SetAlpha( mRedLight3 );

		mTower3.SetOffsetX(-0.05f*offsetX );
		mTower3.SetRotate(-1.9f, 60.0f-15.0f*offsetX, 0.0f);

		mTowerLt3.SetOffsetX(-0.001f-0.054f*offsetX );
		mTowerLt3.SetRotate(-1.9f, -15.0f*offsetX, 7.0f+5.0f*offsetX );
		mTowerLt3.SetAlpha( mRedLight3 );

		mTowerLt5.SetOffsetX(0.063f-0.041f*offsetX );
		mTowerLt5.SetRotate(-1.9f, -15.0f*offsetX, 7.0f+5.0f*offsetX );
		mTowerLt5.SetAlpha( mRedLight3 );

		mTowerLt6.SetOffsetX(0.04f*offsetX );
		mTowerLt6.SetRotate(-1.9f, -15.0f*offsetX, 7.0f+5.0f*offsetX );
		mTowerLt6.SetAlpha( mRedLight1 );
		
		
		mCityLight01.SetOffsetX(0.16f-0.041f*offsetX );
		mCityLight02.SetOffsetX(0.16f-0.041f*offsetX );

		mTower4.SetOffsetX(-0.03f+0.03f*offsetX );
		mTower4.SetRotate(-1.9f, 20.0f-15.0f*offsetX, 0.0f);


		// Every star object shares the 0.13*offsetX term, so the whole star field shifts as one
		// layer.
		if( mSettingInfo.mbShowStarts == true )
		{
			mStar01.SetOffsetX(-0.15f+0.13f*offsetX );
			mStar02.SetOffsetX(-0.654f+0.13f*offsetX );
			mStarShine[0].SetOffsetX(0.218f+0.13f*offsetX );
			mStarShine[1].SetOffsetX(-0.133f+0.13f*offsetX );
			mStarShine[2].SetOffsetX(-0.20f+0.13f*offsetX );
			mStarShine[3].SetOffsetX(-0.654f+0.13f*offsetX );
			mStarShine[4].SetOffsetX(0.05f+0.13f*offsetX );
			mStarShine[5].SetOffsetX(0.0575f+0.13f*offsetX );
			mStarShine[6].SetOffsetX(0.0428f+0.13f*offsetX );
			mStarShine[7].SetOffsetX(0.0226f+0.13f*offsetX );
		}
		// Objects are issued in this order, from the sky and stars through the far layer, towers,
		// their lights and the city lights to mLayer2, the trains, mLayer1 and finally the clock.
		scene.drawObject(mSky01);
		if( mSettingInfo.mbShowStarts == true )
		{
			scene.drawObject(mStar01);
			scene.drawObject(mStar02);
			// A fresh Random is created on each frame with stars on; every test below divides
			// mCounter by a random divisor.
			Random rnd = new Random();
			for( int ii = 0 ; ii < 3 ; ii++ ){
				// With a divisor from 1 to 5, each of shines 0-2 is hidden whenever the divisor
				// divides mCounter, e.g. counter 12 with divisor 3; a divisor of 1 always hides
				// it.
				if( mCounter%(rnd.nextInt(5)+1) != 0 )
					scene.drawObject( mStarShine[ii] );
			}
			// Shines 3 to 7 work the other way: they show only when the divisor divides mCounter,
			// which with a divisor of 1 always happens, so they flash on at least 1 frame in 20
			// (shine 3), 15 (shine 4) or 30 (shines 5-7).
			if( mCounter%(rnd.nextInt(20)+1) == 0 )
				scene.drawObject( mStarShine[3] );
			if( mCounter%(rnd.nextInt(15)+1) == 0 )
				scene.drawObject( mStarShine[4] );

			for( int ii = 0 ; ii < 3 ; ii++ ){
				if( mCounter%(rnd.nextInt(30)+1) == 0 )
					scene.drawObject( mStarShine[5+ii] );
			}
		}
		
		scene.drawObject(mLayer3);
		scene.drawObject(mTower5);
		scene.drawObject(mTower1);
		scene.drawObject(mTowerLt1);
		scene.drawObject(mTower4);
		scene.drawObject(mTower2);
		scene.drawObject(mTowerLt4);
		scene.drawObject(mTower7);
		scene.drawObject(mTowerLt2);
		scene.drawObject(mTower3);
		scene.drawObject(mTowerLt3);
		scene.drawObject(mTowerLt5);
		scene.drawObject(mTowerLt6);
		scene.drawObject(mCityLight01);
		// Uses the flicker alpha left by the previous frame's update below.
		mCityLight02.SetAlpha( mCityLight2Alpha );
		scene.drawObject(mCityLight02);
		scene.drawObject(mLayer2);

		if( mSettingInfo.mbShowTrain == true ){
			scene.drawObject(mTrain1);//本線
			scene.drawObject(mTrain2);//支線
		}
		scene.drawObject(mLayer1);
		if( mShowWatch )
			mClock.Draw(scene, mLstNum, mLstAlphabet);

		long sTimeNow =  System.currentTimeMillis();
		if( mSettingInfo.mbShowTrain == true ){
			// sTimePrev is reset at the end of every call, so this compares with the immediately
			// preceding frame: a frame arriving within 10 ms of the last one skips the train
			// update.
			if( (sTimeNow - sTimePrev) > 10 ){
				// With mnFreqTran 100 the bound is 600, so each check starts an idle train with
				// chance 1/600; a value of 160 or more gives a bound of 0 or less, for which
				// nextInt throws IllegalArgumentException.
				int nStartRand = 1600 - mSettingInfo.mnFreqTran*10;
				if( mbTrain1Active == false ){
					// A new start is tried only 15000 ms after that train's last start; since the
					// start times begin at 0, the first check passes at once.
					if( (sTimeNow-mTrain1StTime) > 15000 ){
						if( new Random().nextInt(nStartRand) == 0 ){
							mTrain1X = -1.3f;
							mTrain1StTime = sTimeNow;
							mbTrain1Active = true;
						}
					}
				}
				else {
					// Train 1 moves right at one unit per 2200 ms, so crossing from -1.3 to 1.3
					// takes 2.6*2200 = 5720 ms, after which it is clamped and marked idle.
					double tt = (sTimeNow-mTrain1StTime)/2200.0;
					mTrain1X = (float)tt - 1.3f;
					if( mTrain1X >= 1.3f ){
						mTrain1X = 1.3f;
						mbTrain1Active = false;
					}
				}
				if( mbTrain2Active == false ){
					if( (sTimeNow-mTrain2StTime) > 15000 ){
						if( new Random().nextInt(nStartRand) == 0 ){
							mTrain2X = +1.3f;
							mTrain2StTime = sTimeNow;
							mbTrain2Active = true;
						}
					}
				}
				else {
					// Train 2 runs the other way at one unit per 2100 ms, taking 2.6*2100 = 5460
					// ms to cross.
					double tt = (sTimeNow-mTrain2StTime)/2100.0;
					mTrain2X = +1.3f-(float)tt ;
					if( mTrain2X <= -1.3f ){
						mTrain2X = -1.3f;
						mbTrain2Active = false;
					}
				}
			}
		}
		// The divisors set the blink periods, e.g. 2π*16, about 100 frames, for mRedLight1.
		mRedLight1 = (float)Math.sin(mCounter/16.0)+1.0f;
		mRedLight2 = (float)Math.sin(mCounter/18.0)+1.0f;
		mRedLight3 = (float)Math.sin(mCounter/22.0)+1.0f;
		mCounter++;
		// After 100000 the increment yields 100001, which resets to 0, so the light phases and
		// twinkle tests restart from zero.
		if( mCounter > 100000 )
			mCounter = 0;
		sTimePrev = sTimeNow;
		
		// Every 10 to 69 frames a new target in [0.1, 0.9) is chosen; with chance 1/7 the alpha
		// also jumps toward it, fully when within 0.25, else by 70%: from 0.5 to a target of 0.9
		// the difference 0.4 becomes 0.28, giving 0.78.
		mCityLight2NextCnt--;
		if( mCityLight2NextCnt <= 0 ){
			mCityLight2NextAlpha = mRnd.nextFloat()*0.8f + 0.1f;
			if( mRnd.nextInt(7) == 0 ){
				float df = this.mCityLight2NextAlpha - mCityLight2Alpha;
				if( Math.abs(df) > 0.25f )
					df *= 0.7f;
				mCityLight2Alpha += df;
			}
			
			mCityLight2NextCnt = 10 + mRnd.nextInt( 60 );
		}
		// Otherwise the alpha drifts 0.004 per frame until within 0.01 of the target; a gap of 0.4
		// would take 100 frames, so a new target often arrives first.
		if( mCityLight2Alpha < mCityLight2NextAlpha-0.01f )
		{
			mCityLight2Alpha += 0.004f;
		}
		else if( mCityLight2Alpha > mCityLight2NextAlpha+0.01f )
		{
			mCityLight2Alpha -= 0.004f;
		}
	}
	private float mTrain1X = -1.3f;
	private boolean mbTrain1Active = false;
	private long mTrain1StTime = 0;
	private float mTrain2X = +1.3f;
	private boolean mbTrain2Active = false;
	private long mTrain2StTime = 0;
	
	public int getCpuLevel(){
		// Returns a random value from 0 to 99 on each call; nothing is measured.
		return mRnd.nextInt(100);
	}

	/**
	 * Reads at most the first 1024 bytes in one read, sums the MemFree, Buffers and Cached lines
	 * into SystemInfo and returns the total in bytes; an IOException returns 0, and an empty read
	 * gives len -1 so the loop is skipped and 0 is returned.
	 */
	public static long readAvailMem()
	{
		byte[] buffer = new byte[1024];
		try{
			SystemInfo.mRAMFree = 0;
			SystemInfo.mRAMBuffers = 0;
			SystemInfo.mRAMCached = 0;
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(buffer);
			is.close();
			for (int i = 0; i < len; i++) {
				// Scanning stops once all three fields are nonzero; if one stays 0, the loop runs
				// to the end of the data read.
				if(SystemInfo.mRAMFree !=0 && SystemInfo.mRAMBuffers != 0 && SystemInfo.mRAMCached != 0)
					break;
				// After each pass the inner while moves i to the newline and the loop increment
				// moves it to the next line's first byte, so keys match only at line starts and
				// "Cached" does not match inside "SwapCached".
				if (matchText(buffer, i, "MemFree")) {
					i += 7;
					SystemInfo.mRAMFree = extractMemValue(buffer, i);
				}
				else if (matchText(buffer, i, "Buffers")) {
					// Each skip only needs to land before the digits on that line, since
					// extractMemValue passes over spaces and the colon to the first digit.
					i += 9;
					SystemInfo.mRAMBuffers = extractMemValue(buffer, i);
				}
				else if (matchText(buffer, i, "Cached")) {
					i += 6;
					SystemInfo.mRAMCached = extractMemValue(buffer, i);
				}
				while (i < buffer.length && buffer[i] != '\n') {
					i++;
				}
			}
			return SystemInfo.mRAMFree+SystemInfo.mRAMBuffers+SystemInfo.mRAMCached;
		}
		catch(IOException e){
			return 0;
		}
	}
	/**
	 * Same scan as readAvailMem but sums only MemFree and Cached, leaving SystemInfo.mRAMBuffers
	 * untouched.
	 */
	public static long readAvailMem2()
	{
		byte[] buffer = new byte[1024];
		try{
			SystemInfo.mRAMFree = 0;
			SystemInfo.mRAMCached = 0;
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(buffer);
			is.close();
			for (int i = 0; i < len; i++) {
				if(SystemInfo.mRAMFree !=0 && SystemInfo.mRAMCached != 0)
					break;
				if (matchText(buffer, i, "MemFree")) {
					i += 7;
					SystemInfo.mRAMFree = extractMemValue(buffer, i);
				}
				else if (matchText(buffer, i, "Cached")) {
					i += 6;
					SystemInfo.mRAMCached = extractMemValue(buffer, i);
				}
				while (i < buffer.length && buffer[i] != '\n') {
					i++;
				}
			}
			return SystemInfo.mRAMFree+SystemInfo.mRAMCached;
		}
		catch(IOException e){
			return 0;
		}
	}
	/**
	 * Same scan reduced to MemFree alone; the result is also left in SystemInfo.mRAMFree.
	 */
	public static long readAvailMem3()
	{
		byte[] buffer = new byte[1024];
		try{
			SystemInfo.mRAMFree = 0;
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(buffer);
			is.close();
			for (int i = 0; i < len; i++) {
				if(SystemInfo.mRAMFree !=0)
					break;
				if (matchText(buffer, i, "MemFree")) {
					i += 7;
					SystemInfo.mRAMFree = extractMemValue(buffer, i);
				}
				while (i < buffer.length && buffer[i] != '\n') {
					i++;
				}
			}
			return SystemInfo.mRAMFree;
		}
		catch(IOException e){
			return 0;
		}
	}
	/**
	 * Caches MemTotal in SystemInfo.mRAMTotal; if the MemTotal line is not found the sentinel 1 is
	 * returned, and if the field holds a value other than 1 but not above 1, the loop breaks at
	 * once and that value is returned.
	 */
	public static long readTotalMem()
	{
		if(SystemInfo.mRAMTotal > 1 )
			return SystemInfo.mRAMTotal;
		byte[] buffer = new byte[1024];
		try{
			FileInputStream is = new FileInputStream("/proc/meminfo");
			int len = is.read(buffer);
			is.close();
			for (int i = 0; i < len; i++) {
				if(SystemInfo.mRAMTotal != 1 )
					break;
				if (matchText(buffer, i, "MemTotal")) {
					i += 8;
					SystemInfo.mRAMTotal = extractMemValue(buffer, i);
				}
				while (i < buffer.length && buffer[i] != '\n') {
					i++;
				}
			}
			return SystemInfo.mRAMTotal;
		}
		catch(IOException e){
			return 0;
		}
	}

	/**
	 * Compares raw bytes with the characters of text; a match must end before the last byte, e.g.
	 * with a 1024-byte buffer and N = 7, index 1017 already returns false.
	 */
	private static boolean matchText(byte[] buffer, int index, String text){
		int N = text.length();
		if ((index + N) >= buffer.length) {
			return false;
		}
		for (int i=0; i<N; i++) {
			if (buffer[index + i] != text.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first run of decimal digits on the line at index times 1024, turning the kB
	 * figures of /proc/meminfo into bytes, e.g. "MemFree: 2048 kB" gives 2097152; no digit before
	 * the newline or buffer end gives 0.
	 */
	private static long extractMemValue(byte[] buffer, int index) {
		while(index < buffer.length && buffer[index] != '\n'){
			if(buffer[index] >= '0' && buffer[index] <= '9'){
				int start = index;
				index++;
				while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9') {
					index++;
				}
				// Uses the String(byte[], hibyte, offset, count) constructor with a high byte of
				// 0, mapping each byte straight to a character.
				String str = new String(buffer, 0, start, index-start);
				// A digit run beyond int range makes parseInt throw NumberFormatException, which
				// the readers do not catch since they handle only IOException.
				return ((long)Integer.parseInt(str)) * 1024;
			}
			index++;
		}
		return 0;
	}
	private void DrawFrame(){
	}
	public void onTouch(){
	}
	public void GetMemoryInfo(){
	}
}
