/*
 * Keeps a registry of mesh objects keyed by integer ID, built from typed-array resources, and
 * uploads raw texture data to OpenGL. SetGL must be given a GL11-capable context before
 * LoadCommonTextureImage is called. Add3DObject fills the registry, GetObject3DClone copies a
 * registered mesh's buffers into the caller's object, and Release empties the registry.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class DataManager3D {
	private GL11  mGl;
	private Resources mRes;
	private ArrayList<Object3D> mLstObject3D;

	public DataManager3D(Resources res){
		mRes=res;
		mLstObject3D =new ArrayList<Object3D>(100);
	}
	
	//*****
	//*****GLをセット
	//*****
	public void SetGL(GL10 gl){
		this.mGl=(GL11) gl;
	}


	/**
	 * Expects a raw resource of uncompressed RGBA bytes: 512 x 512 pixels x 4 bytes = 1,048,576,
	 * exactly the 1 MiB buffer. A shorter file leaves the remainder zero, and a longer one is cut
	 * off. Returns the new GL texture name, which stays bound as the current 2D texture.
	 */
	public int LoadCommonTextureImage(int TexResID){

		InputStream istr=mRes.openRawResource(TexResID);
		
		ByteBuffer buf = ByteBuffer.allocateDirect(1024*1024);	
		byte []buf1=new byte[1024*1024];
		try {
			// Reads until 1 MiB is filled or the stream ends; bytes past its end stay zero.
			int n=0, r;
			while(n<1024*1024 && (r=istr.read(buf1, n, 1024*1024-n))>0) n+=r;
		} catch (IOException e) {
		} finally {
			try { istr.close(); } catch (IOException e) {}
		}
		buf.position(0);
		buf.put(buf1);
		buf.position(0);
		int[] texTmp=new int[1];
		mGl.glGenTextures(1, texTmp, 0);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texTmp[0]);

		mGl.glTexImage2D(
						GL10.GL_TEXTURE_2D,
						0,
						GL10.GL_RGBA,
						512, 512,
						0,
						GL10.GL_RGBA,
						GL10.GL_UNSIGNED_BYTE,buf);

		mGl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		

		return texTmp[0];

	}




	public int Add3DObject(int ObjID, int MVID, int MIID, int MUVID,boolean bUseVertexBuffer){
		// Caps the registry at 200 entries and returns 0 without adding. Vertex and index data
		// load only when both resource IDs are nonzero.
		if (mLstObject3D.size() >= 200) return 0;

		Object3D obj = new Object3D();
		obj.SetUseVertexBuffer(bUseVertexBuffer);
		obj.mID=ObjID;

		if(MVID!=0 && MIID!=0){
		
			//頂点配列
			TypedArray taV= mRes.obtainTypedArray(MVID);
			int N=taV.length();
			float []VArray=new float[N];
			for(int i=0;i<N;i++){
				VArray[i]=taV.getFloat(i, 0.0f);
			}
			taV.recycle();

			//頂点インデックス配列
			TypedArray taI= mRes.obtainTypedArray(MIID);
			int n=taI.length();
			int []IArray=new int[n];
			for(int i=0;i<n;i++){
				IArray[i]=taI.getInteger(i, 0);
			}
			taI.recycle();
			obj.mIndexNum=n;
			obj.SetVertexBuffer(VArray,N);
			obj.SetIndexBuffer(IArray,n);
		}


		if(MUVID!=0){
			obj.setUseTexture(true);
		}

		//UV配列
		if(MUVID!=0){
			TypedArray taUV= mRes.obtainTypedArray(MUVID);
			int N=taUV.length();
			float []UVArray=new float[N];
			for(int i=0;i<N;i++){
				UVArray[i]=taUV.getFloat(i, 0.0f);
			}
			taUV.recycle();

			obj.SetTextureUVBuffer(UVArray,N);

		}

		//Delete
		for(int i=0;i< mLstObject3D.size();i++)
		{
			Object3D Obj=mLstObject3D.get(i);
			if(Obj.mID== ObjID)
			{
				mLstObject3D.remove(i);	
				break;
			}
		}
		
		
		mLstObject3D.add(obj);
		return 1;
	}

	/**
	 * Copies from the first object with this ID; when nothing matches, TargetObj is left
	 * unchanged.
	 */
	public void GetObject3DClone(int ID,Object3D TargetObj)
	{
		for(int i=0;i< mLstObject3D.size();i++)
		{
			Object3D Obj=mLstObject3D.get(i);
			if(Obj.mID==ID)
			{
				Obj.Copy3DBuffer(TargetObj);
				break;
			}	
		}
		
		
	}



	
	
	private int CalcFaceNormal(float []v1,float []v2,float []v3,float []normal){

		return 1;
		
	}
	
	
	
	



	public int makeTexture(Bitmap bmp) {
		return 0;
	}


	public void Release() {
		mLstObject3D.clear();
	}



	/**
	 * Returns a new ARGB_8888 bitmap with the source stretched to width x height.
	 */
	private Bitmap resizeBitmap (Bitmap source, int width, int height) {
			Bitmap out = Bitmap.createBitmap(width,height,Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Drawable brush=new BitmapDrawable(source);
			brush.setBounds(0,0,width, height);
			brush.draw(canvas);
			return out;
	}

	
}
