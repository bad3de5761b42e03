package com.galnovik.fivesmart.hwsdk;

/**
 * Client information returned by HwsdkMngGetClientInfo: help and about pages and the latest app
 * version. Strings default to empty, never null.
 */
public class HWUserInfo {

    public String oemHelpUrl = "";          //帮助页面地址
    public String oemAboutUrl = "";         //关于页面地址
    public String oemNewversion = "";       //最新app版本
    public String oemdownloadurl = "";      //最新app下载地址
    public String updateInfo = "";          //更新说明
}
