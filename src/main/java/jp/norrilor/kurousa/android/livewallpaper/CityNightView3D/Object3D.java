/*
 * Holds one drawable model's data: copies of its vertex, index, normal and texture-coordinate
 * arrays, plus material colours, alpha and blend mode. Its position, scale and rotation are turned
 * into a 4x4 model matrix by getModelMatrix. Setters copy the given arrays and getters return
 * clones, so an Object3D never shares its geometry arrays with callers; Copy3DBuffer relies on
 * this to duplicate geometry into another instance. Static helpers wrap Java arrays as
 * native-order direct NIO buffers for passing to OpenGL.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Object3D {
    
    public int mID;
    /**
     * Five handles, all zero after construction.
     */
    public int buff_name[] = new int[5];
    /**
     * RGBA material colours; SetColor and SetEmss change only the first three entries, so alpha
     * stays 1.0.
     */
    private float mMaterial_diff[]={0.6f,0.6f,0.6f,1.0f};
    private float mMaterial_spec[]={0.2f,0.2f,0.2f,1.0f};
    private float mMaterial_ambi[]={0.6f,0.6f,0.6f,1.0f};
    private float mMaterial_emss[]={0.1f,0.1f,0.1f,1.0f};
    private int mDFace=0;			//両面描画かどうか
    private boolean m_bUseVertexBuffer=true;
    private int modelVertices=-1;
    private int modelIndices=-1;
    private float rot = 0;

    protected float[] mVertexBuffer;
    protected int[] mIndexBuffer;
    protected float[] mNormalBuffer;
    protected float[] mTextureUVBuffer;
    
    public int mVertexNum;
    public int mIndexNum;
    public int mNormalNum;
    public int mTextureUVNum;
  
    private boolean mbUseTexture=false;
    private int mBlendMode=0;
	
	public boolean mbPopMatrix;
	public boolean mbInitMatrix;
	public int mTxWid,mTxHei,mTxSize;
    
    private static final int INPUT_POSITION = 0;
    private static final int INPUT_COLOR = 1;

    public float mX, mY, mZ;
    public float mScaleX, mScaleY, mScaleZ;
    private float mAlpha;
    public float mRotateX, mRotateY, mRotateZ;
    /**
     * Extra X shift for the position, added by getModelMatrix.
     */
    private float mOx;

    /**
     * Each getter returns a clone, so callers cannot change the stored arrays. Calling one before
     * its setter throws NullPointerException, because the field is still null.
     */
    public float[]getVertexBuffer(){
    	return mVertexBuffer.clone();
    }

    public int getIndexCount()
    {
    	return mIndexNum;
    }    
   
    public int[] getIndexBuffer(){
    	return mIndexBuffer.clone();
    }
    
    public float[]getTextureUVBuffer(){
    	return mTextureUVBuffer.clone();
    }
    
    public void SetUseVertexBuffer(boolean bUserVertexBuff)
    {
    	m_bUseVertexBuffer=bUserVertexBuff;
    }

    /**
     * Copies the ID, the texture flag and the four arrays into Dst3D. The setters allocate fresh
     * arrays, so the two objects share nothing. Position, scale, rotation, material, alpha and
     * blend mode are not copied. A buffer that was never set has a count of 0, so the destination
     * gets an empty array rather than an error.
     */
    public void Copy3DBuffer(Object3D Dst3D)
  	{
    	Dst3D.mID=this.mID;
  		Dst3D.mbUseTexture=this.mbUseTexture;
    	Dst3D.SetVertexBuffer(this.mVertexBuffer,this.mVertexNum);
  		Dst3D.SetIndexBuffer(this.mIndexBuffer,this.mIndexNum);
  		Dst3D.SetNormalBuffer(this.mNormalBuffer,this.mNormalNum);
  		Dst3D.SetTextureUVBuffer(this.mTextureUVBuffer,this.mTextureUVNum);
  		Dst3D.mVertexNum=this.mVertexNum;
  		Dst3D.mIndexNum=this.mIndexNum;
  		Dst3D.mNormalNum=this.mNormalNum;
  		Dst3D.mTextureUVNum=this.mTextureUVNum;
  	}

    /**
     * Starts at the origin with unit scale, no rotation, full opacity, no X offset and no texture.
     */
    public Object3D()
    {
    	m_bUseVertexBuffer=true;
    	buff_name[0]=0;
    	buff_name[1]=0;
    	buff_name[2]=0;
    	buff_name[3]=0;
    	buff_name[4]=0;
		mbPopMatrix=true;
		mbInitMatrix=true;
		mIndexNum=0;
    	mTxWid=0;
    	mTxHei=0;
    	mTxSize=0;
        mX = 0;
        mY = 0;
        mZ = 0;
        mScaleX = 1.0f;
        mScaleY = 1.0f;
        mScaleZ = 1.0f;
        mAlpha = 1.0f;
        mRotateX = 0;
        mRotateY = 0;
        mRotateZ = 0;
        mOx=0;
    	mDFace=0;
    	mbUseTexture=false;
    }

    public void setUseTexture(boolean bUserTex)
    {
        mbUseTexture=bUserTex;
    }

    public boolean getUseTexture()
    {
    	return mbUseTexture;
    }

    public int getBlendMode()
    {
        return mBlendMode;
    }

    public float getAlpha()
    {
        return mAlpha;
    }
    
    /**
     * x is stored without the X offset, which getModelMatrix adds when the matrix is made.
     */
    public void SetPos(float x, float y, float z)
    {
        mX = x;
        mY = y;
        mZ = z;
    }   
   
    /**
     * The two-argument and single-argument forms leave mScaleZ unchanged.
     */
    public void SetScale( float sx, float sy )
    {
        mScaleX = sx;
        mScaleY = sy;
    }

    public void SetScale( float sx, float sy, float sz )
    {
        mScaleX = sx;
        mScaleY = sy;
        mScaleZ = sz;
    }

    public void SetScale( float s )
    {
        mScaleX = s;
        mScaleY = s;
    }

    public void SetRotate( float x, float y, float z )
    {
        mRotateX = x;
        mRotateY = y;
        mRotateZ = z;
    }

    public void SetColor(float r,float g,float b)
    {
    	//拡散色、環境色を設定
    	mMaterial_diff[0]=r;		
    	mMaterial_ambi[0]=r;
    	mMaterial_diff[1]=g;				//拡散色設定
    	mMaterial_ambi[1]=g;
    	mMaterial_diff[2]=b;
    	mMaterial_ambi[2]=b;
    }
    
    public void SetEmss(float r,float g,float b)
    {
    	//発光色を設定
    	mMaterial_emss[0]=r;				
    	mMaterial_emss[1]=g;
    	mMaterial_emss[2]=b;
    }

    public void SetAlpha(float alpha)
    {
        mAlpha = alpha;
    }

    public void SetOffsetX(float ox)
    {
    	mOx=ox;
    }
    
    public float GetOffsetX()
    {
    	return mOx;
    }

    public void SetDoubleFace(int DFace)
    {
    	//両面描画設定
    	mDFace=DFace;
    }
    
    public float[] getModelMatrix()
    {
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM( modelMatrix, 0 );
        // android.opengl.Matrix multiplies each step on the right, so a vertex is rotated about Z
        // first, then Y, then X, then scaled, and finally moved. Angles are in degrees, and the X
        // translation is mX plus mOx.
        Matrix.translateM( modelMatrix, 0, mX+mOx, mY, mZ );
        Matrix.scaleM( modelMatrix, 0, mScaleX, mScaleY, mScaleZ );
        Matrix.rotateM( modelMatrix, 0, mRotateX, 1.0f, 0.0f, 0.0f );
        Matrix.rotateM( modelMatrix, 0, mRotateY, 0.0f, 1.0f, 0.0f );
        Matrix.rotateM( modelMatrix, 0, mRotateZ, 0.0f, 0.0f, 1.0f );
        return modelMatrix;
    }
    
    public void Draw()
    {
    	
    }
    
    public void setBlendMode( int mode )
    {
        mBlendMode = mode;
    }

    /**
     * Copies the first nSiz elements into a new array. An nSiz larger than the source throws
     * ArrayIndexOutOfBoundsException, and the stored count is nSiz, not the source length. The
     * other buffer setters follow the same rule.
     */
    public void SetVertexBuffer(float[] Vertex,int nSiz)
    {
    	mVertexBuffer =new float[nSiz];
    	for(int i=0;i<nSiz;i++)
    	{
    		mVertexBuffer[i]=Vertex[i];
    	}
    	mVertexNum=nSiz;
    }

    public void SetPopMatrix(boolean bPopMatrix)
    {
        mbPopMatrix=bPopMatrix;
    }

    public void SetInitMatrix(boolean bInitMatrix)
    {
        mbInitMatrix=bInitMatrix;
    }

    public void SetIndexBuffer(int[] wIndex,int nSiz)
    {
    	mIndexBuffer =new int[nSiz];
    	for(int i=0;i<nSiz;i++)
    	{
    		mIndexBuffer[i]=wIndex[i];
    	}
    	mIndexNum=nSiz;
    }

    public void SetNormalBuffer(float[] wNormal,int nSiz)
    {
    	mNormalBuffer =new float[nSiz];
    	for(int i=0;i<nSiz;i++)
    	{
    		mNormalBuffer[i]=wNormal[i];
    	}
    	mNormalNum=nSiz;
    }

    public void SetTextureUVBuffer(float[] wTexUV,int nSiz)
    {
    	mTextureUVBuffer =new float[nSiz];
    	for(int i=0;i<nSiz;i++)
    	{
    		mTextureUVBuffer[i]=wTexUV[i];
    	}
    	mTextureUVNum=nSiz;
    }

    public static FloatBuffer makeFloatBuffer( float[] arr )
    {
        // Four bytes per float in a direct buffer with the device's native byte order, as OpenGL
        // expects. The position is reset to 0 after the put, so reads start at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect( arr.length * 4 );
        bb.order( ByteOrder.nativeOrder() );
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put( arr );
        fb.position( 0 );
        return fb;
    }

    public static ShortBuffer makeShortBuffer( short[] arr )
    {
        // Same layout, with two bytes per short.
        ByteBuffer bb = ByteBuffer.allocateDirect( arr.length * 2 );
        bb.order( ByteOrder.nativeOrder() );
        ShortBuffer sb = bb.asShortBuffer();
        sb.put( arr );
        sb.position( 0 );
        return sb;
    }

    private void terminateGL()
    {
        GLES32Utils.deleteBuffer(modelVertices);
        GLES32Utils.deleteBuffer(modelIndices);
    }

}
