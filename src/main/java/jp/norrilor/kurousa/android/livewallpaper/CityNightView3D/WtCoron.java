/*
 * Sets up an object at a center point with random per-instance rates, then draws it through the
 * base class.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class WtCoron extends Object3D  {
	float w, h;
	double rad, rad_d;
	float cx, cy, cz;		// 中心座標
	double rad_ry, rad_rz, rad_rx;
	float dx;
	float ry, rz, rx;
	float alpha_base, alpha_d;
	private int mFinish;
	private Random mRnd ;


	public void init(float _cx,float _cy,float _cz, float _w, float _h, float alpha){
		mRnd = new Random() ;
		cx= _cx;
		cy=_cy;
		cz=_cz;
		// Lies in [0.005, 0.03).
		rad_d = 0.005f  + mRnd.nextDouble() * 0.025f;
		// Lies in [-0.001, 0.001).
		dx = -0.001f + mRnd.nextFloat() * 0.002f ;

		SetPos(_cx,_cy,_cz);
		// Width scales both x and z.
		SetScale(_w,_h, _w);
		SetAlpha(alpha);
		w = _w;
		h = _h;
		rad = 0;
		rad_ry = 0.005f + mRnd.nextDouble()*0.05f ;
		alpha_base = 0.7f;
		alpha_d = -0.06f;
		mFinish = 1 ;
	}

	public void Draw(GL10 gl){
		// The GL handle is not passed on; the base class draws without it.
		super.Draw();
	}

	public void ChangeSecond(){
		// Each call negates alpha_d, so two calls restore it.
		this.alpha_d = -this.alpha_d;
	}
	
}
