package com.galnovik.fivesmart.hwsdk;

/**
 *  登入返回
 */
public class HWLoginRes {

    /**
     * Every field starts as an empty string or zero, so an unfilled result reads as blank.
     */
    public String nickname = "";
    public int userValue = 0;        //用户身份
    public int userDiamons = 0;      //金币
    public int userSuns = 0;         //太阳
    public int userMoons = 0;        //月亮
    public int userStars = 0;        //星星
}
