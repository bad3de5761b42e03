package com.galnovik.fivesmart.hwsdk;

/**
 * Java side of the native libraries. Every method here is native, so a method's name, parameter
 * types or this class's package must stay as the native side expects, or the call fails with
 * UnsatisfiedLinkError.
 */
public class HWDevSdk {

    static {
        // Loading runs once, when the class is first initialized. A missing library throws
        // UnsatisfiedLinkError here, and later uses of the class then fail with
        // NoClassDefFoundError.
        System.loadLibrary("hwsdk");
        System.loadLibrary("hwsdkc");
    }

	/**
	*@brief			初始化SDK.
	*@details		SDK初始化.

	*@param[in]		szServerAddr 主服务器域名
	*@param[in]		u8ServerEncryType 主服务器域名的加密类型
	*@param[in]		nMessagePort 消息端口
	*@param[in]		nUserPtr 用户指针
	*@param[in]		nLanguage 语言
	*@param[in]		devFilePath 设备本地数据库文件
	*@param[in]		tmpFilePath 缓存图片的目录
	*@param[in]		devUidXmlPath 客户端本地保存UID列表XML的路径
	*@param[in]		uidXmlFileDir 保存UID.XML目录
	*@param[in]		serverPort 主服务器端口
	*@param[in]		HWcallback 回调接口类对象
	*@return	 	0 or on-zero.
	*/
    public native int HwsdkInit(final String szServerAddr, byte u8ServerEncryType, int nMessagePort, long nUserPtr, short nLanguage, final String devFilePath, final String tmpFilePath, final String devUidXmlPath, final String uidXmlFileDir, int serverPort, CBInterface HWcallback);
	
	/**
	*@brief			反初始化SDK.
	*@details		在终止应用时调用，释放各种资源.
	*@return	 	0 or on-zero.
	*/
    public native int HwsdkDeInit();

	/**
	*@brief			向相应的设备发起上线请求.
	*@details		在需要深度管理设备时调用.
	
	*@param[in]		devHandle 设备操作句柄，返回值为0时操作句柄无效
	*@param[in]		devSN 设备序列号
	*@param[in]		localIP 设备局域网IP
	*@param[in]		localPort 设备局域网端口
	*@param[in]		netIP 设备互联网IP
	*@param[in]		netPort 设备互联网端口
	*@return	 	0 or on-zero.
	*/
    public native int HwsdkOpenDev(int devHandle, String devSN, String localIP, int localPort, String netIP, int netPort);
	
	/**
	*@brief			查询设备当前状态.
	*@details		查询设备当前状态.

	*@param[in]		devHandle 设备操作句柄，返回值为0时操作句柄无效
	*@return	 	设备状态对象.
	*/
    public native HWDevStatus HwsdkDevStatus(int devHandle);

	/**
	*@brief			登录设备.
	*@details		认证开启深度管理功能的设备.
	
	*@param[in]		devHandle 设备操作句柄，返回值为0时操作句柄无效
	*@param[in]		pwd 设备密码
	*@return	 	0 or on-zero.
	*/
    public native int HwsdkSetVisitPwd(int devHandle, final String pwd);

	/**
	*@brief			修改设备密码.
	*@details		修改设备密码.

	@param[in]		devHandle 设备操作句柄
	@param[in]		visitPwd 设备密码
	@param[in]		newPwd 新的设备密码
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetVisitPwd(int devHandle, final String visitPwd, final String newPwd);

	/**
	*@brief			开启视频流.
	*@details		开始实时流.
	
	@param[in]		devHandle 设备操作句柄，返回值为0时操作句柄无效
	@param[in]		channel 设备通道号
	@param[in]		type 设备视频类型
	@param[in]		context 上下文数据
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevRealTimeStreamStart(int devHandle, int channel, byte type, byte[] context);

    /**
     * Stop counterpart of HwsdkDevRealTimeStreamStart. It takes more than the start call does: a
     * second handle, a byte force flag and a long realView.
     */
    public native int HwsdkDevRealTimeStreamStop(int devHandle, int iFrameSvrHandle, byte bForceStop, long realView);

    /**
     * Playback control takes cmd as a String and type and speed as single bytes. isForce is an int
     * here, unlike the byte force flag of HwsdkDevRealTimeStreamStop.
     */
    public native int HwsdkDevPlaybackCtlChntype(int devHandle, int CtlId, int channel, int isForce, String cmd, byte type, byte speed);

	/**
	*@brief			开启语音.
	*@details		请求开始对讲.
	
	@param[in]		devHandle 设备操作句柄，返回值为0时操作句柄无效
	@param[in]		chn 开启对讲的通道号
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevAudioStart(int devHandle, int chn);

	/**
	*@brief			关闭语音.
	*@details		请求停止对讲.
	
	@param[in]		devHandle 设备操作句柄，返回值为0时操作句柄无效
	@param[in]		chn 关闭对讲的通道号
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevAudioStop(int devHandle, int chn);

    /**
     * DataLen is passed beside SoundData instead of being taken from the array, so keep it in step
     * with what the array holds.
     */
    public native int HwsdkDevTalkBackCuToDu(int devHandle, int chn, byte[] SoundData, int DataLen, byte Type, byte clnSound, byte BitWidth, byte SamplingRate);

    /**
     * The note on HwsdkDevSearchRecord requires earlier search results to be released before a new
     * search. This call takes the same handle and channel.
     */
    public native int HwsdkDevReleaseSearchRecord(int devHandle, int chn, byte resv1, byte resv2);

	/**
	*@brief			查询指定日期的录像类型.
	*@details		指定一个日期，查询该日期的录像类型，在查表之前需要释放以前查的录像.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		chn 查询录像的通道号
	@param[in]		date 日期. 示例: "20160807"
	@param[in]		resv0
	@param[in]		resv1
	@param[in]		resv2
	@param[in]		resv3
	@param[in]		resv4
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSearchRecord(int devHandle, int chn, String date, byte resv0, byte resv1, byte resv2, byte[] resv3, byte resv4);

	/**
	*@brief			设备密码过于简单时修改密码.
	*@details		设备密码过于简单时修改密码.

	@param[in]		devHandle 设备操作句柄
	@param[in]		visitPwd 设备密码
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevModifyPwdWhenPwdTooSimpleCallback(int devHandle, final String visitPwd);

	/**
	*@brief			布防或撤防.
	*@details		布防或撤防.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		armFlag 是否布防,0=撤防，1=布防
	@param[in]		sensitiveLevel 灵敏度
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetRecordConf(int devHandle, byte armFlag, byte sensitiveLevel);

    /**
     * Read counterpart of HwsdkDevSetRecordConf. Values come back through the byte arrays, because
     * a Java method cannot write into primitive arguments. The int is only the return code.
     */
    public native int HwsdkDevGetRecordConf(int devHandle, byte[] armFlag, byte[] sensitiveLevel);

	/**
	*@brief			获得开关量外设通道配置.
	*@details		获得开关量外设通道配置.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		se 开关量状态
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevGetSwitchKout(int devHandle, byte[] se);

	/**
	*@brief			配置开关量外设输出通道.
	*@details		配置开关量外设输出通道.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		res0 输出0开，输出1关
	@param[in]		res1 命令值，存放输出开关量的通道
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetSwitchKout(int devHandle, byte res0, char res1);

    public native int HwsdkDevSynDate(int devHandle, int csec, int nResvOne, String ptrDate);

    public native int HwsdkDevUpdate(int devHandle, int fileType);

    public native int HwsdkDevReboot(int devHandle);

    public native int HwsdkDevCtlDefaultParam(int devHandle, byte type);

	/**
	*@brief			设置IR.
	*@details		设置IR.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		irAuto 0=自动，1=长亮
	@param[in]		irOn 打开或关闭IR
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetIrled(int devHandle, byte irAuto, byte irOn);

	/**
	*@brief			使能防休眠.
	*@details		使能防休眠.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		en 0=关闭防休眠，1=打开防休眠
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetNoSleep(int devHandle, byte en);

	/**
	*@brief			配置供电频率.
	*@details		配置供电频率.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		powerFreq 供电频率
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetPwrFreq(int devHandle, int powerFreq);

	/**
	*@brief			使能开灯关灯.
	*@details		使能开灯关灯.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		flag 0=灯灭，1=灯亮
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetLed(int devHandle, byte flag);

	/**
	*@brief			使能pir抓拍.
	*@details		使能pir抓拍.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		en 0=关，1=开
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetPIR(int devHandle, byte en);

    /**
     * The matching value read back is HWDevConf.isOpenPersonDetect from HwsdkGetMultiConf.
     */
    public native int HwsdkDevSetIsOpenPersonDetect(int devHandle, byte isOpen);

    /**
     * The byte argument is named flip even though the method sets rotation. HWDevConf keeps rotate
     * and flip as separate bytes.
     */
    public native int HwsdkDevSetRotate(int devHandle, int channel, byte flip);

    public native int HwsdkDevSelfAdaption(int devHandle, int channel, byte type);

	/**
	*@brief			使能设备音量.
	*@details		使能设备音量.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		nValue 音量值
	@param[in]		slaveNum 外接喇叭音量
	@param[in]		micVol 麦克风音量
	@param[in]		slaveMicVol 外接麦克风音量
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevSetDevVolume(int devHandle, byte nValue, byte slaveNum, byte micVol, byte slaveMicVol);

    /**
     * Reads many settings at once. Writing them back takes separate calls, such as SetRecordConf,
     * SetIrled, SetNoSleep, SetPwrFreq, SetPIR, SetDevVolume and SetIsOpenPersonDetect.
     */
    public native HWDevConf HwsdkGetMultiConf(int devHandle, int chn);

	/**
	*@brief			ptz操作.
	*@details		ptz操作.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		channel 设备通道号
	@param[in]		nPTZCmd 命令类型
	@param[in]		speed 速度
	@param[in]		reserved 保留参数
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevPtzCtl(int devHandle, int channel, byte nPTZCmd, byte speed, byte reserved);

    public native int HwsdkDevFormatDisk(int devHandle);

	/**
	*@brief			强制发送I帧.
	*@details		强制发送I帧.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		channel 设备通道号
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevForceIframe(int devHandle, int channel);

    public native int HwsdkDevGetElectricity(int devHandle);

    /**
     * Returns byte fields, while HwsdkDevSetMdConf takes ints. A byte passed back widens with its
     * sign, so a stored value above 127 arrives negative.
     */
    public native HWDevMdConf HwsdkDevGetMdConf(int devHandle, int channel);

    public native int HwsdkDevSetMdConf(int devHandle, int channel, int armFlag, int sensitiveLevel);

	/**
	*@brief			得到设备的照片.
	*@details		一次可以得到多张.
	
	@param[in]		devHandle 设备操作句柄
	@param[in]		 name 抓拍参数数组
	@param[in]		 count 要抓拍的数量.
	@return	 	0 or on-zero.
	*/
    public native int HwsdkDevGetBulkPic(int devHandle, HWDevGetPic[] name, int count);

    /**
     * Single-picture form of HwsdkDevGetBulkPic. The HWDevGetPic fields go in as separate
     * arguments, with picPath in place of the context string.
     */
    public native int HwsdkDevGetPic(int devHandle, int picType, int eventType, int chn, String picPath);

    /**
     * No length argument accompanies shareCode, unlike most buffers in the account calls.
     */
    public native int HwsdkGetDevShareCode(int devHandle, byte[] shareCode);

	/**
	*@brief			加入设备关联.
	*@details		加入设备关联.
	
	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		devallName 设备名称
	@param[in]		devSN 设备序列号.
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngAddDev(String username, String random, String sign, String userpwd, String devallName, String devSN, byte[] errCode, int errCodeSize);

	/**
	*@brief			删除设备关联.
	*@details		删除设备关联.
	
	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		random 用来做key
	@param[in]		sign 签名
	@param[in]		devNum 设备个数
	@param[in]		pDevSN 设备序列号的数组
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngDelDev(String username, String random, String sign, String userpwd, byte[] pDevSN, int devNum);

	/**
	*@brief			删除被分享的设备.
	*@details		删除被分享的设备.
	
	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		random 用来做key
	@param[in]		sign 签名
	@param[in]		pDevSN 设备序列号的数组
	@param[in]		devNum 设备个数
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngDelBeshareDevs(String username, String random, String sign, String userpwd, byte[] pDevSN , int devNum);

    /**
     * Here chn travels as a String, while the device calls take the channel as an int.
     */
    public native int HwsdkMngModifyChn(String username, String random, String sign, String userpwd, String devSN, String chn, String chnName, String reserved, byte[] errCode, int errCodeSize);

	/**
	*@brief			添加分组.
	*@details		添加分组.
	
	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		szGroupName 分组名称
	@param[in]		pdevSN 设备SN号(list)
	@param[in]		iDevNum 设备个数
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngAddGroup(String username, String random, String sign, String userpwd, int groupIndex, byte[] szGroupName, byte[] pdevSN, int iDevNum);

    /**
     * Delete, modify and sort share the account arguments and the pdevSN/iDevNum pair of
     * HwsdkMngAddGroup. Sort takes a String where the others take groupIndex.
     */
    public native int HwsdkMngDeleteGroup(String username, String random, String sign, String userpwd, int groupIndex, byte[] pdevSN, int iDevNum);

    public native int HwsdkMngModifyGroup(String username, String random, String sign, String userpwd, int groupIndex, byte[] pdevSN, int iDevNum);

    public native int HwsdkMngSortGroup(String username, String random, String sign, String userpwd, String sortGroup, byte[] pdevSN, int iDevNum);

	/**
	*@brief			注册.
	*@details		注册.
	
	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		emailBase64 邮件
	@param[in]		mobile 电话号码
	@param[in]		random 用来做key
	@param[in]		validateCode 验证码
	@param[in]		sign 签名
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngRigster(String username, String userpwd, String emailBase64, String mobile, String random, String validateCode, String sign, byte[] errCode, int errCodeSize);

    /**
     *@brief			检查账号是否存在.
     *@details		 校验账号是否存在.

     @param[in]		username 账号
     @param[in]		userpwd 密码
     @return	 	0 or on-zero.
     */
    public native int HwsdkMngCheckRigster(String username, String userpwd, byte[] errCode, int errCodeSize);

	/**
	*@brief			登录.
	*@details		登录.

	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		uuid 手机标识
	@param[in]		sign 签名
	@param[in]		phoneToken token
	@return	 	登录结果.
	*/
    public native HWLoginRes HwsdkMngLogin(String username, String userpwd, String uuid, String sign, String phoneToken, byte[] userid, int useridSize, byte[] errCode);

    /**
     * The size argument follows nickdata, the only buffer here, even though it is named
     * errCodesize.
     */
    public native int HwsdkMngModifyUsrInfo(String username, String userpwd, String random, String sign, byte[] nickdata, int errCodesize);

	/**
	*@brief			找回密码.
	*@details		找回密码.

	@param[in]		username 账号
	@param[in]		userpwd 密码
	@param[in]		mobile 电话号码
	@param[in]		mail 邮箱
	@param[in]		logerrdata 预留
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngRecoverPwd(String username, String userpwd, String mobile, String mail, byte[] logerrdata, int logerrdatasize);

	/**
	*@brief			修改密码.
	*@details		修改密码.
	
	@param[in]		username 账号
	@param[in]		userpwd 旧密码的密文
	@param[in]		userNewpwd 新密码的密文
	@param[in]		sign 签名
	@param[in]		logerrdata 预留
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngModifyPwd(String username, String userpwd, String userNewpwd, String sign, byte[] logerrdata, int logerrdatasize);

    /**
     * Buffers in the account calls travel with an explicit length argument instead of relying on
     * the array length.
     */
    public native int HwsdkMngReportDeviceInfo(String username, String userpwd, String random, String sign, byte romtype, String romVersion, byte loginType, String jpushDevId, byte[] sourceBytes, int sourcelen);

    /**
     * Many String parameters sit next to each other, so swapping two of them at a call site still
     * compiles and passes the wrong values.
     */
    public native int HwsdkMngReportPhoneInfo(String username, String userpwd, String random, byte system, String version, byte isroot, String network, String deviceId, String romversion, String im, String cpuModel, String RAM, String openGl, String screen, String pixel, String cpuFrequency, String cameraPixel, float density, String devicename, String phoneBrand, String phoneModel, String xUnit, byte[] jsonDataBytes, int jsonLen);

    public native int HwsdkMngCheckDevId(String username, String userpwd, String phoneTocken, String sysType, byte[] country, byte[] devType, int isPrecise);

    public native int HwsdkMngUserFeekback(String username, String userpwd, String random, String sign, String phoneType, String phoneBrand, String phoneOSVersion, String softVersion, byte[] jsonData, int length);

    public native int HwsdkMngCheckCfgCode(String username, String userpwd, String cfgCode, float density, byte[] responseBuf, int jsonLen);

    public native int HwsdkMngGedDevRomInfo(String username, String userpwd, String phoneTocken, String sysType, byte[] country, int devNum, byte[] devTypes, byte[] RomLenPerDev, int buflen);

    public native int HwsdkMngApplyRigsterCode(String username, String userpwd, String devSN, String country, float density, byte[] jsonDataBytes, byte[] statuscode, int maxJsonLen);

    public native int HwsdkMngApplyRecoverPwd(String username, String userpwd, String mobile, String mail, float density, byte[] jsonDataBytes, byte[] statuscode, int maxJsonLen);

    public native int HwsdkMngSetPushNotificationScheme(String phoneTocken, String random, String sign, int scheme, byte[] cookie, byte[] pushCall, float density, byte[] jsonDataBytes, int maxJsonLen);

    /**
     * scheme, favStat, favStart and favEnd are byte arrays that take results here.
     * HwsdkMngSetPushNotificationScheme takes scheme as an int.
     */
    public native int HwsdkMngGetPushNotificationScheme(String phoneTocken, String random, String sign, float density, byte[] scheme, byte[] favStat, byte[] favStart, byte[] favEnd, int maxJsonLen);

    public native int HwsdkMngSetDevShareAccount(String username, String userpwd, String random, String sign, String devSn, byte[] sharedAccount, int maxJsonLen);

    public native int HwsdkMngDelDevShareAccount(String username, String userpwd, String random, String sign, String devSn, byte[] sharedAccount, int maxJsonLen);

	/**
	*@brief			修改头像.
	*@details		修改头像.

	@param[in]		username 账号
	@param[in]		userpwd 密码
	@return	 	0 or on-zero.
	*/
    public native int HwsdkMngModifyHeadPic(String username, String userpwd, String random, byte[] proBuf, int proExtBufLen, byte[] sourceBuf, int sourceBufLen);

    public native int HwsdkMngGetHeadPic(String username, String userpwd, String phoneTocken, byte[] forPrBuf, byte[] forpacuiBuf, byte[] forcentercuiBuf, int forPrExtBufLen);

    public native HWUserInfo HwsdkMngGetClientInfo(String username, String userpwd, String randomBytes, String sign, byte[] forPrBuf, int forPrExtBufLen);

    public native HWDevInfo HwsdkMngGetDevInfo(String username, String userpwd, String randomBytes, String sign, byte[] accountBytes, int accountExtBufLen);

    /**
     *@brief		获取设备列表
    */
    public native HWDevList HwsdkMngGetDevList(String username, String userpwd, String sign, byte[] phoneFlagBytes, int nPhoneFlageBufLen);

    public native int HwsdkCheckIsNeedHandlePushControlWithDevId(final String devSn);

    public native HWAlarmSize[] HwsdkMngGetHistoryAlarmSizeEx(String username, String userpwd, String sign, float density, int year, int month, byte[] jsonLen, int alarmMaxSize);

    public native HWAlarmSize[] HwsdkMngGetHistoryAlarmSize(String username, String userpwd, String sign, float density, int year, int month, byte[] status, int alarmMaxSize);

    /**
     * This form takes a startTime and endTime range. HwsdkMngGetHistoryAlarmMsgEx takes a single
     * time instead.
     */
    public native HWAlarmInfo[] HwsdkMngGetHistoryAlarmMsg(String username, String userpwd, String sign, String devSN, byte pictureSize, int from, String startTime, String endTime, float density, byte chn, int page, int alrmSize, int status, byte[] alramC, int byteLen);

    public native HWAlarmInfo[] HwsdkMngGetHistoryAlarmMsgEx(String username, String userpwd, String sign, String devSN, byte pictureSize, int from, String time, float density, byte chn, int page, int alrmSize, int status, byte[] msgBytes, int length);

    public native int HwsdkMngGetDevShareAccount(String username, String userpwd, String random, String sign, byte[] forPrBuf, byte[] accountBytes, int maxAccountLen);

    public native int HwsdkEventFromAppToSdkEx(long buyType, long Resver, final String md5Source);

    public native int HwsdkEventFromAppToSdk(int ip,int port ,int flag);

    public native int HwsdkSnapWidthHeightSwitch(int flag, int isTwinkleMode, byte[] sourceBuf, byte[] TimeLapseObj);

    public native int HwsdkAppSendAllSubPushDidToSdk(final String ToSrvStream, int Rsv);

    public native int HwsdkAppTellSdkPushToken(final String sdkToken, final String pushToken);

    /**
     * Start and stop take no arguments and return nothing, so neither can report failure to the
     * caller.
     */
    public native void HwsdkStartVarBitrate(); //手机端变码率控制函数 开始
    public native void HwsdkStopVarBitrate();  //手机端变码率控制函数 停止

    public native int HwsdkDevUpdateRing(int DeviceHandle);  //更新门铃
    public native int HwsdkDevPlayRing(int DeviceHandle, int index); //播放铃声
    public native int HwsdkDevWakeupDoorbell(final int DeviceHandle); //唤醒门铃

    /**
     * Both encode variants share one signature: ssid and pwd followed by ten byte arrays, with no
     * lengths passed for any of them.
     */
    public native int HwsdkSsidPwdEncode(String ssid, String pwd, byte[] szOutEncodeSSID, byte[] szRandomBytes, byte[] szOutEncodeSSIDAndPWD, byte[] szOutRandomPwd, byte[] szOutDecodeSSID, byte[] szOutDecodePwd, byte[] szOutDecodeSSIDAndPwd, byte[] szOutEncodePwd, byte[] szOutDecodePassword, byte[] tempStr);
    public native int HwsdkSsidPwdEncodex(String ssid, String pwd, byte[] szOutEncodeSSID, byte[] szRandomBytes, byte[] szOutEncodeSSIDAndPWD, byte[] szOutRandomPwd, byte[] szOutDecodeSSID, byte[] szOutDecodePwd, byte[] szOutDecodeSSIDAndPwd, byte[] szOutEncodePwd, byte[] szOutDecodePassword, byte[] tempStr);
    public native int HwsdkMulticastFindDev(String des, final int nDesPort, final int nLocalPort, final int nTimeoutSec);

    public native int HwsdkDevStopSeekWifi();
    public native int HwsdkDevSeekWifi(String szSSID, String szPassword, String szKey2, String szKey3);

    public native int HwsdkDevUtFromClientToDev(int DeviceHandle, byte[] szDevSN, int nDevSNLenth);
    public native int HwsdkDevSetWifiAttr(int DeviceHandle, String wifiName, String wifiPassword);
    /**
     * wifiName and wifiPassword are byte arrays that take the values, with no lengths passed.
     */
    public native int HwsdkDevGetWifiAttr(int DeviceHandle, byte[] wifiName, byte[] wifiPassword); //获取wifi信息
    public native int HwsdkDevGetWifilist(int DeviceHandle);

    public native int HwsdkDevGetNVRChannelState(int DeviceHandle);
    /**
     * Three of the buffers are paired with a length, but resData has none.
     */
    public native int HwsdkGenWtoswSoundData(String Number, String OriginalTimes, String upOrCome, byte[] binNumber, int binlenNumber, byte[] SoundData, int binlenSoundData, byte[] IsOut, int binlenIsOut, byte[] resData);
 
    public native int HwsdkCurlGetMiaoYueSimCarkDns(String des, byte[] getifconfig);
    public native int HwsdkCheckMiaoYueSimLiuLiang(String Simcard, byte[] jsonstr);	
    public native int HwsdkSetNotToNoteNetworkFlag(int Flag);

    public native int HwsdkSrvGetUpdateFirmwareVersion(int DeviceHandle, String devtyp, byte[] getifconfig);

    public native int HwsdkGetWakeupDevWhenStartup();
    public native int HwsdkSetWakeupDevWhenStartup(int Flag);
    public native int HwsdkCheckPhoneIsConnectToDeviceAp(final String szKey3);

    /**
     *@brief		回调函数类协议集合
    */
    public interface CBInterface {
        /**
         * The native side calls these through the object given to HwsdkInit. HwsdkComDataCB and
         * RealTimeStreamCB get the device handle as a long, while every SDK call takes an int, so
         * cast with (int) before passing it back.
         */
        int HwsdkComDataCB(long devHandle, long iParam1, long iParam2, byte[] data);
        /**
         *@brief		NVR在线，离线回调
         *@details		NVR在线，离线回调
         @param[in]		devHandle 设备操作句柄
         @param[in]		devOnOff 设备在线状态
         @return	 	0
         */
        int FnDevOnOffCB(int devHandle, int devOnOff);

        /**
         *@brief		升级进度回调
         *@details		升级进度回调
         @param[in]		devHandle 设备操作句柄
         @param[in]		per 百分比
         @return	 	0
         */
        int FnUpdatePercentCB(int devHandle, int per);

        //格式化进度回调
        int HwsdkFormatPercentCB(int devHandle, int per);

        int FnComEventCB(long param1, long param2, long param3);
        /**
         *@brief		回放流回调
         * */
        int PlaybackStreamCB(long slaveNo, int streamType, int mediaLen, int iCheckOut, long HiTimer, int video_w,
                             int video_h, int frameType, int videoEncodeType, int videoFrameRate, int audioCodec,
                             byte[] videoData, byte channel);
        /**
         *@brief		实时流回调
         * */
        int RealTimeStreamCB(long DeviceHandle, int ChanMask, int TimeOut, int AuthorId, long HiTimer, int stream_w,
                             int stream_h, int dataType, int kindVideo, int frameRate, int streamLen, byte[] stream);
        /**
        *@brief			接收图片回调
        *@details		    接收图片回调
        */
        int DevRecvPicCB(int devHandle, int picType, int eventType, int iChn, String szContext, byte[] data, int len);
        /**
        *@brief			录像搜索结果回调
        *@details		    录像搜索结果回调
        */
        int SearchRecordCB(long lResult, byte[] piRet1, byte[] piRet2, byte[] piRet3, byte[] piTime, byte[] p5);
        /**
         * Wi-Fi search results arrive as one String here, while HwsdkGetWifiListCB delivers an
         * HWWifiInfo array with a count.
         */
        int SearchWifiResultCB(byte nWifiSigLev, String wifiMesg);
        int HwsdkGetWifiListCB(int DeviceHandle, HWWifiInfo[] wifiBuf, int wifiCount, int wifiFlag);

    }

}
