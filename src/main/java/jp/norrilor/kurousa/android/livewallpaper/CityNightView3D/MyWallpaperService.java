/*
 * Hosts the live wallpaper: each engine the system requests wraps one MyRenderer and feeds it
 * scroll offsets and visibility. Preferences are re-read at creation, on surface change, on
 * desired-size change and on every visibility change. The listener callback ignores which key
 * changed and always pushes the whole SharedPreferences to the renderer. A Handler shared by the
 * service serves the engine's self-rescheduling runnable.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.preference.PreferenceManager;

public class MyWallpaperService extends GLWallpaperService
{
	/**
	 * Fully qualified name kept as a preferences-name constant; the engine itself reads the
	 * default SharedPreferences.
	 */
	public static final String SHARED_PREFS_NAME="jp.norrilor.kurousa.android.livewallpaper.CityNightView3D.MySettingsActivity";
    private final Handler handler = new Handler();

    @Override
    public WallpaperService.Engine onCreateEngine()
    {
        return new MyEffectEngine(MyWallpaperService.this);
    }
    class MyEffectEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Mirrors the last reported visibility; it is cleared when the surface is destroyed.
         */
        private boolean visible;
        private MyRenderer renderer;
        private boolean bRegistReceiver=false;
        public SystemInfo mSystemInfo=null;
        public SensorManager mSensorManager=null;
        SharedPreferences prefs;
        /**
         * Re-posts itself every 100 ms while visible. Otherwise it removes any queued copy and
         * posts again after 1000 ms, so only one post stays pending.
         */
        private final Runnable drawer=new Runnable(){
            @Override
            public void run(){
            if(visible)
            {
                handler.postDelayed(this, 100);
            }else{
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
            }
            }
        };
        public MyEffectEngine(Context context)
        {
            renderer = new MyRenderer(MyWallpaperService.this.getResources(),mSystemInfo,context);
            setRenderer(renderer);
            setRenderMode(1);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Saved settings are applied right away, so the first frame already uses them.
            onSharedPreferenceChanged(prefs, null);
        }
        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }
        @Override
        public void onDestroy()
        {
            super.onDestroy();
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            // The renderer is released after the base engine has been torn down.
            renderer.release();
            // The flag prevents unregistering a receiver that was never registered, and clearing
            // it makes a repeat call do nothing.
            if(bRegistReceiver)
            {
                unregisterReceiver(mBroadcastReceiver);
                bRegistReceiver=false;
            }
        }
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            super.onSurfaceCreated(holder);
        }
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);
            onSharedPreferenceChanged(prefs, null);
        }
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            super.onSurfaceDestroyed(holder);
            // Marking the engine invisible here moves the drawer runnable to its 1000 ms interval.
            visible = false;
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight)
        {
            onSharedPreferenceChanged(prefs, null);
        }

        @Override
        public void onOffsetsChanged(float xOffset,float yOffset,float xStep,float yStep,int xPixels,int yPixels)
        {
            Log.d("TEST", "onOffsetsChanged:xOffset=" + xOffset +
                    ", yOffset=" + yOffset +
                    ", xStep=" + xStep +
                    ", yStep=" + yStep +
                    ", xPixels=" + xPixels +
                    ", yPixels=" + yPixels
            );
            // Only xOffset reaches the scene; the step and pixel values are logged and dropped.
            renderer.OffsetsChanged(xOffset,yOffset);
        }

        public void onVisibilityChanged(boolean visible) {
            // Settings are re-read before the new visibility reaches the renderer, so a wallpaper
            // returning to view draws with current preferences.
            onSharedPreferenceChanged(prefs, null);
            this.visible = visible;
            renderer.onVisibilityChanged(visible);
            super.onVisibilityChanged(visible);
        }
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            Log.d("TEST", "onSharedPreferenceChanged 1");
            // The key is ignored and every setting is reloaded on each call, which is why the
            // lifecycle methods pass null.
            renderer.onChangePreference(MyWallpaperService.this.getResources(),sharedPreferences);
        }
        private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver(){
            public void onReceive(Context context, Intent intent){
            }
        };
    }
}
