/*
 * Drives the wallpaper's per-frame drawing. The engine forwards surface, visibility, scroll-offset
 * and preference events here. Each frame sleeps a user-chosen delay, flags whether the wall-clock
 * second differs from mPreSecond, then hands rendering to MyEffect with the current scroll offset.
 * onSurfaceCreated must run before drawing and before onSurfaceChanged, because it builds the
 * DataManager3D with every textured object and only then creates and initializes MyEffect.
 * Settings flow from SharedPreferences into one SettingInfo that is shared with the effect and
 * pushed to GLScene.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.EGLConfig;
import android.util.Log;

import java.util.Calendar;

public class MyRenderer implements GLWallpaperService.Renderer
{
    Resources mRes;
    private GLScene mScene;
    private DataManager3D mDm3D=null;
    private MyEffect mEffect=null;
    private Context mContext=null;
    /**
     * False while the wallpaper is hidden; onDrawFrame then returns 0 at once, without sleeping or
     * drawing.
     */
    private boolean mVisible;
    /**
     * Milliseconds slept before each frame (10, 20 or 40), chosen by SetSleepTime; a larger value
     * means a lower frame rate.
     */
    private int mSleepTime=0;
    /**
     * Horizontal home-screen scroll position in the range 0 to 1, passed to MyEffect.draw; it
     * starts at 0.5, the middle.
     */
    private float mOffset=0.5f;
    private boolean bInit=false;
    private boolean bColorChanged =true;
    private int mCommonTexID=0;
    private ActivityManager mAm;
    private SettingInfo mSettingInfo;
    private int mLuminance=8;
    private int mEnableFlare=1;
    private int mPreSecond=-1;
    private int mWid,mHei;
    private SystemInfo mSystemInfo;

    private int mSecHalfCnt;
    private float []lightpos={0.0f,6.0f,0.0f,0.0f};
    private float []lightdif={0.4f,0.5f,0.6f,0.3f};
    private float []lightAmb={0.4f,0.5f,0.6f,0.3f};
    private float []lightSpc={0.4f,0.5f,0.6f,0.3f};

    public MyRenderer(Resources res,SystemInfo systemInfo,Context context)
    {
        mRes =res;
        mVisible=true;
        mSystemInfo=systemInfo;
        mContext =context;
        mScene=new GLScene(context);
        mSettingInfo =new SettingInfo();
        // Start at speed 1, which is 20 ms per frame, until preferences are read.
        SetSleepTime(1);
    }
    @Override
    public int onDrawFrame()
    {
        if(!mVisible)return 0;
        try{
            Thread.sleep(mSleepTime);       //フレームレートのための待ち
        }catch(InterruptedException e){}    //最大FPSの調整

        Calendar calendar = Calendar.getInstance();
        int nSecond=calendar.get(Calendar.SECOND);	    //秒を取得
        int nMilliSecond=calendar.get(Calendar.MILLISECOND);

        // Static flag shared through SystemInfo; it is true on the first frame of each second.
        SystemInfo.bSecChanged =mPreSecond != nSecond;
        mPreSecond=nSecond;

        // mEffect stays null until onSurfaceCreated has run, so no drawing happens before then.
        if(mEffect!=null && mScene!=null){
            mEffect.draw(mScene,mOffset,mSystemInfo);
        }
        // Returns 1 whenever visible, even if the effect has not been created yet.
        return 1;
    }

    @Override
    public void onSurfaceChanged(int width, int height)
    {
        // The size is stored only when a scene exists, but the effect is always told, so it must
        // already have been built by onSurfaceCreated.
        if(mScene!=null){
            mScene.onChangeViewport(width,height);
            mWid =width;mHei =height;
        }
        mEffect.onSurfaceChanged(width,height);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config)
    {
        // A new DataManager3D is built on each surface creation, so every object below is loaded
        // again. Each call registers one object under an integer ID with its vertex, index and
        // texture resource arrays. Many IDs share the Vert00/index00 geometry and differ only in
        // texture, and IDs 7 to 10 also share one texture.
        mDm3D=new DataManager3D(mRes);
        //作成されました＝コンテキストが変化した
        mDm3D.Add3DObject(1,R.array.Vert00,R.array.index00,R.array.Texture01,true);

        mDm3D.Add3DObject(2,R.array.Vert00,R.array.index00,R.array.Texture02,true);
        mDm3D.Add3DObject(3,R.array.Vert00,R.array.index00,R.array.Texture03,true);
        mDm3D.Add3DObject(4,R.array.Vert01,R.array.index01,R.array.Texture04,true);
        mDm3D.Add3DObject(5,R.array.Vert01,R.array.index01,R.array.Texture05,true);
        mDm3D.Add3DObject(6,R.array.Vert00,R.array.index00,R.array.TextureYama,true);
        mDm3D.Add3DObject(7,R.array.Vert00,R.array.index00,R.array.TextureTrain,true);
        mDm3D.Add3DObject(8,R.array.Vert00,R.array.index00,R.array.TextureTrain,true);
        mDm3D.Add3DObject(9,R.array.Vert00,R.array.index00,R.array.TextureTrain,true);
        mDm3D.Add3DObject(10,R.array.Vert00,R.array.index00,R.array.TextureTrain,true);
        mDm3D.Add3DObject(11,R.array.Vert00,R.array.index00,R.array.TextureBilLight1,true);
        mDm3D.Add3DObject(14,R.array.Vert00,R.array.index00,R.array.TextureBilLight2,true);
        mDm3D.Add3DObject(15,R.array.Vert00,R.array.index00,R.array.TextureBilLight3,true);
        mDm3D.Add3DObject(12,R.array.Vert01,R.array.index01,R.array.TextureBill2,true);
        mDm3D.Add3DObject(13,R.array.VertBill8,R.array.indexbill8,R.array.TextureBill3,true);
        mDm3D.Add3DObject(16,R.array.Vert01,R.array.index01,R.array.TextureBillRight,true);

        mDm3D.Add3DObject(17,R.array.Vert01,R.array.index01,R.array.TextureStar01,true);
        mDm3D.Add3DObject(18,R.array.Vert01,R.array.index01,R.array.TextureStarShine01,true);
        mDm3D.Add3DObject(19,R.array.Vert01,R.array.index01,R.array.TextureStar03,true);

        mDm3D.Add3DObject(20,R.array.Vert01,R.array.index01,R.array.TextureCityLight,true);
        mDm3D.Add3DObject(21,R.array.Vert01,R.array.index01,R.array.TextureCityLight02,true);

        // IDs 22 to 43 pair TexAlphE through TexAlphZ with the shared Vert00 geometry.
        mDm3D.Add3DObject(22,R.array.Vert00,R.array.index00,R.array.TexAlphE,true);
        mDm3D.Add3DObject(23,R.array.Vert00,R.array.index00,R.array.TexAlphF,true);
        mDm3D.Add3DObject(24,R.array.Vert00,R.array.index00,R.array.TexAlphG,true);
        mDm3D.Add3DObject(25,R.array.Vert00,R.array.index00,R.array.TexAlphH,true);
        mDm3D.Add3DObject(26,R.array.Vert00,R.array.index00,R.array.TexAlphI,true);
        mDm3D.Add3DObject(27,R.array.Vert00,R.array.index00,R.array.TexAlphJ,true);
        mDm3D.Add3DObject(28,R.array.Vert00,R.array.index00,R.array.TexAlphK,true);
        mDm3D.Add3DObject(29,R.array.Vert00,R.array.index00,R.array.TexAlphL,true);
        mDm3D.Add3DObject(30,R.array.Vert00,R.array.index00,R.array.TexAlphM,true);
        mDm3D.Add3DObject(31,R.array.Vert00,R.array.index00,R.array.TexAlphN,true);
        mDm3D.Add3DObject(32,R.array.Vert00,R.array.index00,R.array.TexAlphO,true);
        mDm3D.Add3DObject(33,R.array.Vert00,R.array.index00,R.array.TexAlphP,true);
        mDm3D.Add3DObject(34,R.array.Vert00,R.array.index00,R.array.TexAlphQ,true);
        mDm3D.Add3DObject(35,R.array.Vert00,R.array.index00,R.array.TexAlphR,true);
        mDm3D.Add3DObject(36,R.array.Vert00,R.array.index00,R.array.TexAlphS,true);
        mDm3D.Add3DObject(37,R.array.Vert00,R.array.index00,R.array.TexAlphT,true);
        mDm3D.Add3DObject(38,R.array.Vert00,R.array.index00,R.array.TexAlphU,true);
        mDm3D.Add3DObject(39,R.array.Vert00,R.array.index00,R.array.TexAlphV,true);
        mDm3D.Add3DObject(40,R.array.Vert00,R.array.index00,R.array.TexAlphW,true);
        mDm3D.Add3DObject(41,R.array.Vert00,R.array.index00,R.array.TexAlphX,true);
        mDm3D.Add3DObject(42,R.array.Vert00,R.array.index00,R.array.TexAlphY,true);
        mDm3D.Add3DObject(43,R.array.Vert00,R.array.index00,R.array.TexAlphZ,true);
        mDm3D.Add3DObject(44,R.array.Vert00,R.array.index00,R.array.FrmIcon,true);

        // The effect is created only after every object is registered, because init receives the
        // filled DataManager3D and the same SettingInfo that onChangePreference later updates in
        // place.
        mEffect=new MyEffect();
        mEffect.init(mDm3D,mSettingInfo);
        bInit=true;
    }

    public void onChangePreference(Resources res, SharedPreferences sp)
    {
        // Missing keys fall back to the defaults given here, so with no saved values stars show,
        // trains are hidden and the frequency is 50.
        mSettingInfo.mbShowStarts=sp.getBoolean("stars_show_key", true);
        mSettingInfo.mbShowTrain=sp.getBoolean("train_show_key", false);
        mSettingInfo.mnFreqTran=sp.getInt("train_frequency_key", 50);
        // Only "0", "1" and "2" choose a texture file; any other value leaves msTextureFile as it
        // was, initially tech1_g.bin.
        String szValue=sp.getString("back_color_key", "0");
        if(szValue.equals("0"))
        {
            mSettingInfo.msTextureFile="tech1_g.bin";
        }
        else if(szValue.equals("1"))
        {
            mSettingInfo.msTextureFile="tech1_p.bin";
        }else if(szValue.equals("2"))
        {
            mSettingInfo.msTextureFile="tech1_b.bin";
        }

        // The scene is told only after the fields above are updated, so it sees the complete new
        // settings.
        mScene.onSettingChanged(mSettingInfo);

        szValue=sp.getString("anim_speed_key", "1");
        // If the string is not a number, v stays 0 and SetSleepTime picks 10 ms. For example, "2"
        // gives 40 ms, which allows at most about 25 frames per second.
        int v = 0;
        try{
            v=Integer.parseInt(szValue);
        }catch(NumberFormatException e) {
            Log.d("Test","Integer failed.");
        }
        SetSleepTime(v);

        Log.d("Renderer1","onChangePreference");
    }

    public void release()
    {
        Log.d("Renderer","release");
        // Only the scene is released here; mDm3D and mEffect are left as they are.
        mScene.release();
    }

    public void OffsetsChanged(float xOffset,float yOffset)
    {
        // Values outside 0 to 1 are ignored, and the previous offset is kept.
        if(xOffset>=0f && xOffset<=1.0f){
            mOffset=xOffset;
        }
        Log.d("Renderer","mOffset:"+mOffset);
    }

    public void onVisibilityChanged(boolean visible) {
        mVisible = visible;
    }

    /**
     * Maps the animation-speed setting to a per-frame delay: 0 gives 10 ms, 1 gives 20 ms, 2 gives
     * 40 ms, and anything else falls back to 20 ms.
     */
    private void SetSleepTime(int nSpeed)
    {
        if(nSpeed==0){
            mSleepTime=10;
        }else if(nSpeed==1){
            mSleepTime=20;
        }else if(nSpeed==2){
            mSleepTime=40;
        }else{
            mSleepTime=20;
        }
    }
}
