package com.galnovik.fivesmart.hwsdk;

/**
 * One device group of the account, as listed in HWDevList.
 */
public class HWGroupInfo {

    public int nIndex = 0;          //分组id
    public int nNumber = 0;         //分组序号
    public String strName = "";     //分组名称
}
