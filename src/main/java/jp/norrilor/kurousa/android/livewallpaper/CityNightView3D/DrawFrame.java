/*
 * Holds the base frame rectangle (fx, fy, fw, fh), which subclasses read directly. safeOneNum
 * clamps a digit into 0-9: 12 becomes 9, and -3 becomes 0.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

public class DrawFrame {
	float fx;
	float fy;
	float fw;
	float fh;

	
	public void init(float x,float y,float w,float h) {	
		fx=x;
		fy=y;
		fw=w;	
		fh=h;
	}
	
	public void SetPos(float x,float y) {
		fx=x;
		fy=y;
	}
	
	public int safeOneNum(int i) {

		if(i>=10)i=9;
		else if(i<0)i=0;
		return i;

	}


}
