/*
 * Draws a digital clock with date, weekday and AM/PM marker out of OpenGL glyph objects. init
 * sizes the layout from the frame rectangle and clones the colon and date-separator meshes from
 * DataManager3D. Draw runs each frame: it reads the local time from Calendar and places digit and
 * letter glyphs taken from lists supplied by the caller. Draw reads the inherited fx, fy and fw,
 * so moving the frame with SetPos moves the whole clock. Digits are fetched by their value (0-9),
 * and letters by fixed indices.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockFrame extends DrawFrame {


	private WtCoron mWtCoron;
	private Object3D mWtCoron2;
	private Object3D mWtSepDate;
	private Object3D mFrmIcon;

	private float mWs_w,mWs_h,mWs_h2;

	private float []mTimeX1;
	private float []mDateX;
	private float mTimeY1,mTimeY2;
	private float mDateY1;
	private float mTimeSx1,mTimeSy1;
	private float mDateSx1,mDateSy1;
	private float mYoubiSx1,mYoubiSy1;
	private float mAmPmSx,mAmPmSy;
	private float mAmPmX,mAmPmY;
	private boolean mbDisplaySec;
	private boolean mShowDate;
	private boolean mb12hour;
	private float mSecShift;
	private float mTw,mTh;

	// Character indices drawn next to the frame icon (-1 = blank)
	private int[] mTxIdxDateTime={3,0,19,4,-1,19,8,12,4};

	/**
	 * Must run before Draw, and only after DM3D has registered objects with IDs 16 and 17; if an
	 * ID is missing, that clone is left unfilled. Layout cells are w/12 wide and h/7 tall. For
	 * example, w=1.2 and h=0.7 give 0.1 by 0.1 cells, so the main digits are 0.09 and the date
	 * glyphs 0.038.
	 */
	public void init(DataManager3D DM3D,
						float x,float y,float w,float h, 
						Object3D imgFrmIcon,SettingInfo info)
	{

		super.init(x,y,w,h);

		mWs_w=w/12.f;
		mWs_h=h/7.f;
		mWs_h2=h/10.f;
		
		mTw=1.3f;
		mTh=1.3f;
		mFrmIcon=imgFrmIcon;
		mb12hour=true;

		mShowDate=true;
		mbDisplaySec=true;
		// Hours and minutes are shifted left by one cell to leave room for the seconds block
		// placed to their right.
		mSecShift=mWs_w;


		
		mWtCoron=new WtCoron();		//	時計のコロン
		mWtCoron.SetUseVertexBuffer(true);
		DM3D.GetObject3DClone(16, mWtCoron);		
		mWtCoron.SetInitMatrix(false);

		mWtCoron2=new Object3D();		//	時計のコロン
		mWtCoron2.SetUseVertexBuffer(true);
		DM3D.GetObject3DClone(16, mWtCoron2);		
		mWtCoron2.SetInitMatrix(false);


		mWtSepDate=new Object3D();		//	日付の区切り
		mWtSepDate.SetUseVertexBuffer(true);
		DM3D.GetObject3DClone(17, mWtSepDate);		
		mWtSepDate.SetInitMatrix(false);

		
		mTimeX1=new float[8];
		
		mDateX=new float[8];
		
		mTimeSx1=mWs_w*0.90f;
		mTimeSy1=mWs_h*0.90f;

		mDateSx1=mWs_w*0.38f;
		mDateSy1=mWs_h*0.38f;
		
		mYoubiSx1=mWs_w*0.38f;
		mYoubiSy1=mWs_h*0.38f;

		mAmPmSx=mWs_w*0.25f;
		mAmPmSy=mWs_h*0.25f;

	}

	/**
	 * All positions are recomputed on every call from fx, fy and fw, so a moved frame takes effect
	 * on the next draw. Each glyph gets its scale and position set right before its drawObject
	 * call, because the same list entry can be drawn several times in one frame, e.g. every digit
	 * of 11:11.
	 */
	public void Draw(GLScene scene,ArrayList<Object3D> lstItNumAray, ArrayList<Object3D> lstItAlphaArray)	
	{


		//setWidgetPosition
		int i,j;

		mTimeY1=fy -0.14f;
		mTimeY2=fy -0.175f;

		float x0=fx+(fw/2.f);
		// With fw=1.2 and mWs_w=0.1, x0 is fx+0.6, and the hour tens digit sits at fx+0.6-0.3-0.1
		// = fx+0.2.
		mTimeX1[0]=x0-mWs_w*3.f-mSecShift;
		mTimeX1[1]=x0-mWs_w*1.3f-mSecShift;
		mTimeX1[2]=x0-mWs_w*0.1f-mSecShift;
		mTimeX1[3]=x0+mWs_w*1.3f-mSecShift;
		mTimeX1[4]=x0+mWs_w*3.0f-mSecShift;
		mTimeX1[5]=x0+mWs_w*3.2f;		//sec coron
		mTimeX1[6]=x0+mWs_w*3.9f;		//sec
		mTimeX1[7]=x0+mWs_w*4.7f;		//sec


		
		mDateX[0]=x0-mDateSx1*7.6f;
		mDateX[1]=x0-mDateSx1*5.8f;
		mDateX[2]=x0-mDateSx1*3.8f;
		mDateX[3]=x0-mDateSx1*1.8f;
		mDateX[4]=x0-mDateSx1*0.0f;
		mDateX[5]=x0+mDateSx1*3.8f;
		mDateX[6]=x0+mDateSx1*5.6f;
		mDateX[7]=x0+mDateSx1*7.4f;
		
		mDateY1=fy -0.29f;

		mAmPmX=x0+mWs_w*4.5f;
		mAmPmY=fy -mWs_h*0.76f;

		mFrmIcon.SetPos(fx, fy, -1.0f);
		mFrmIcon.SetRotate(0.f, 0.f, 0.0f);
		mFrmIcon.SetScale(0.017f, 0.017f);
		scene.drawObject(mFrmIcon);
		



		float x_year=fx+0.040f;
		float y_year=fy-0.003f;
		float dx=0.025f;
		// A negative index skips drawing but still uses up its slot, because x comes from the loop
		// index i; this leaves a gap.
		for(i=0;i<mTxIdxDateTime.length;i++)
		{
			if(mTxIdxDateTime[i]<0)
				continue;
			Object3D itY=lstItAlphaArray.get(mTxIdxDateTime[i]);
			itY.SetScale(0.017f,0.017f*1.1f);
			itY.SetPos(x_year+i*dx, y_year,-1.f);
			itY.SetRotate(0.f,0.f, 0.f);
			scene.drawObject(itY);
		}
		



		Calendar calendar = Calendar.getInstance();

		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int youbi = calendar.get(Calendar.DAY_OF_WEEK);

		int i10=0;
		// Hours 13-23 become 1-11 and set the PM flag. Hour 12 keeps its value and also sets the
		// flag. Hour 0 stays 0, so midnight shows 00.
		if(mb12hour){
			if(hour>=12){
				i10=1;
				if(hour>=13)hour%=12;
			}
		}		
		
		i=safeOneNum(hour/10);
		Object3D mtVal;
		// Values below 10 draw glyph 0 in the tens place, giving a leading zero.
		if(hour>9)mtVal=lstItNumAray.get(i);
		else mtVal=lstItNumAray.get(0);
		mtVal.SetScale(mTimeSx1, mTimeSy1);
		mtVal.SetPos(mTimeX1[0], mTimeY1,-1.f);
		scene.drawObject(mtVal);

		mtVal=lstItNumAray.get(safeOneNum(hour%10));
		mtVal.SetScale(mTimeSx1, mTimeSy1);
		mtVal.SetPos(mTimeX1[1], mTimeY1,-1.f);
		scene.drawObject(mtVal);

		//coron
		if(second%2 ==0)
		{
			mWtCoron.SetPos(mTimeX1[2], mTimeY1,-1.0f);
			mWtCoron.SetScale(mTimeSx1*0.5f, mTimeSy1*0.8f);
			scene.drawObject(mWtCoron);
		}


		if(minute>9)mtVal=lstItNumAray.get(safeOneNum(minute/10));
		else mtVal=lstItNumAray.get(0);
		mtVal.SetScale(mTimeSx1, mTimeSy1);
		mtVal.SetPos(mTimeX1[3], mTimeY1,-1.f);
		scene.drawObject(mtVal);

		mtVal=lstItNumAray.get(safeOneNum(minute%10));
		mtVal.SetScale(mTimeSx1, mTimeSy1);
		mtVal.SetPos(mTimeX1[4], mTimeY1,-1.f);
		scene.drawObject(mtVal);

		// Seconds use the lower baseline mTimeY2 and half-size glyphs.
		if(mbDisplaySec)
		{
			//**秒
			//coron
			mWtCoron2.SetPos(mTimeX1[5], mTimeY2,-1.0f);
			mWtCoron2.SetScale(mTimeSx1*0.25f, mTimeSy1*0.5f);
			scene.drawObject(mWtCoron2);
		
			if(second>9)mtVal=lstItNumAray.get(safeOneNum(second/10));
			else mtVal=lstItNumAray.get(0);
			mtVal.SetScale(mTimeSx1/2.0f, mTimeSy1/2.0f);
			mtVal.SetPos(mTimeX1[6], mTimeY2,-1.f);
			scene.drawObject(mtVal);

			mtVal=lstItNumAray.get(safeOneNum(second%10));
			mtVal.SetScale(mTimeSx1/2.0f, mTimeSy1/2.0f);
			mtVal.SetPos(mTimeX1[7], mTimeY2,-1.f);
			scene.drawObject(mtVal);

		}
		//**月
		if(mShowDate)
		{
			if(month>9)mtVal=lstItNumAray.get(safeOneNum(month/10));
			else mtVal=lstItNumAray.get(0);
			mtVal.SetScale(mDateSx1, mDateSy1);
			mtVal.SetPos(mDateX[0], mDateY1,-1.f);
			scene.drawObject(mtVal);

			mtVal=lstItNumAray.get(safeOneNum(month%10));
			mtVal.SetScale(mDateSx1, mDateSy1);
			mtVal.SetPos(mDateX[1], mDateY1,-1.f);
			scene.drawObject(mtVal);

			mWtSepDate.SetScale(mDateSx1*0.6f, mDateSy1*1.200f);
			mWtSepDate.SetPos(mDateX[2], mDateY1,-1.f);
			scene.drawObject(mWtSepDate);
				
			//**日			
			if(day>9)mtVal=lstItNumAray.get(safeOneNum(day/10));
			else mtVal=lstItNumAray.get(0);
			mtVal.SetScale(mDateSx1, mDateSy1);
			mtVal.SetPos(mDateX[3], mDateY1,-1.f);
			scene.drawObject(mtVal);

			mtVal=lstItNumAray.get(safeOneNum(day%10));
			mtVal.SetScale(mDateSx1, mDateSy1);
			mtVal.SetPos(mDateX[4], mDateY1,-1.f);
			scene.drawObject(mtVal);
			

			//**曜
			Object3D itY1,itY2,itY3;
			i=0;j=1;int k=2;
			// Maps Calendar.DAY_OF_WEEK (1 to 7) to three letter-glyph indices, drawn left to
			// right. The default branch covers any other value.
			switch (youbi) {
			case 1:
					i=18;
					j=20;
					k=13;
					break;
			case 2:
					i=12;
					j=14;
					k=13;
					break;
			case 3:
					i=19;
					j=20;
					k=4;
					break;
			case 4:
					i=22;
					j=4;
					k=3;
					break;
			case 5:
					i=19;
					j=7;
					k=20;
					break;
			case 6:
					i=5;
					j=17;
					k=8;
					break;
			case 7:
					i=18;
					j=0;
					k=19;
					break;
			default:
					i=18;
					j=18;
					k=1;
					break;
			}
			itY1=lstItAlphaArray.get(i);
			itY1.SetScale(mYoubiSx1,mYoubiSy1);
			itY1.SetPos(mDateX[5], mDateY1,-1.f);
			scene.drawObject(itY1);

			itY2=lstItAlphaArray.get(j);
			itY2.SetScale(mYoubiSx1,mYoubiSy1);
			itY2.SetPos(mDateX[6], mDateY1,-1.f);
			scene.drawObject(itY2);

			itY3=lstItAlphaArray.get(k);
			itY3.SetScale(mYoubiSx1,mYoubiSy1);
			itY3.SetPos(mDateX[7], mDateY1,-1.f);
			scene.drawObject(itY3);
		}		


			

		// The AM/PM marker is glyph 15 when the flag is set and glyph 0 otherwise, followed by
		// glyph 12. Both are drawn at 0.3 alpha.
		if (mb12hour) {//12時間表示
			Object3D itAmPm = lstItAlphaArray.get(i10!=0?15:0);
			itAmPm.SetScale(mAmPmSx, mAmPmSy);
			itAmPm.SetPos(mAmPmX, mAmPmY, -1.f);
			itAmPm.SetAlpha(0.3f);
			scene.drawObject(itAmPm);
			
			itAmPm = lstItAlphaArray.get(12);
			itAmPm.SetScale(mAmPmSx, mAmPmSy);
			itAmPm.SetAlpha(0.3f);
			itAmPm.SetPos(mAmPmX + mWs_w * 0.36f, mAmPmY, -1.f);
			scene.drawObject(itAmPm);
		}		

	}
	



}
