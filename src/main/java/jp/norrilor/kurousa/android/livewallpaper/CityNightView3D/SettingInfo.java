/*
 * Mutable holder of display settings; MyRenderer fills one instance from preferences and shares it
 * with GLScene and MyEffect.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

public class SettingInfo
{
    public boolean mbShowStarts=false;        //星を表示するかどうか
    public boolean mbShowTrain=false;        //電車を表示するかどうか
    public int mnFreqTran=50;

    public String msTextureFile="tech1_g.bin";
    public boolean mbDT12Hour=false;
    public boolean mbDTShowSec=true;
    public int mnDTShowDate=2;

    public SettingInfo()
    {
    }
}
