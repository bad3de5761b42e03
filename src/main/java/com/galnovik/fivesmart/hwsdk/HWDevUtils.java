/*
 * Holds the integer codes this SDK layer exchanges with devices and callbacks: mounting and
 * fisheye modes, alarm and event types, replay and PTZ commands, encodings, upgrade and format
 * states, error codes, and four byte values for coordinate hemispheres. It has no methods or
 * state, and callers only compare or pass these values. All fields are compile-time constants, so
 * Java copies their values into each calling class, and changing one here needs the callers
 * rebuilt. Groups reuse the same small numbers, so a value only has meaning together with the
 * field or callback it came from.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备相关的常量定义
 *
 */
public class HWDevUtils
{
    /**
     * Mounting modes run 1 to 3, and no name is declared for 0.
     */
    public static final int HWSDK_XM_INS_MODE_SUCTIONTOP = 1;/* 吸顶 */
    public static final int HWSDK_XM_INS_MODE_DESKTOP = 2;/* 桌面 */
    public static final int HWSDK_XM_INS_MODE_WALLLOAD = 3;/* 挂壁 */

    /**
     * Fisheye view modes 1 to 5 overlap the mounting codes above, so 2 is desktop there and PTZ
     * here; the field a value arrives in decides which set applies.
     */
    public static final int HWSDK_XM_FISHEYE_MODE_FISHEYE = 1;/* 鱼眼 */
    public static final int HWSDK_XM_FISHEYE_MODE_PTZ = 2;/* PTZ */
    public static final int HWSDK_XM_FISHEYE_MODE_DEG180 = 3;/* 180度 */
    public static final int HWSDK_XM_FISHEYE_MODE_DEG360 = 4;/* 360度 */
    public static final int HWSDK_XM_FISHEYE_MODE_FOURSEG = 5;/* 四分割 */

    /**
     * Level n is stored as n itself, so VRL_n == n for 1 to 10 and no lookup table is needed; a
     * Java int never assigned stays 0 and reads as VRL_UNKONW.
     */
    public static final int VRL_UNKONW = 0;
    public static final int VRL_1 = 1;
    public static final int VRL_2 = 2;
    public static final int VRL_3 = 3;
    public static final int VRL_4 = 4;
    public static final int VRL_5 = 5;
    public static final int VRL_6 = 6;
    public static final int VRL_7 = 7;
    public static final int VRL_8 = 8;
    public static final int VRL_9 = 9;
    public static final int VRL_10 = 10;

//------------------------------------------------
    public static final int LTE_OPERATOR_UNKNOW = 0;
    /**
     * With LTE_OPERATOR_UNKNOW just above at 0, operators take 1 to 3, so an operator field left
     * at its default of 0 reads as unknown.
     */
    public static final int LTE_OPERATOR_ZGDX = 1;
    public static final int LTE_OPERATOR_ZGYD = 2;
    public static final int LTE_OPERATOR_ZGLT = 3;

//------------------------------------------------
    public static final int LTE_SIGNAL_STRENGTH__UNKNOW = 0;
    /**
     * Levels 1 to 4 equal their own number, with 0 for unknown; e.g. a reported 3 is
     * LTE_SIGNAL_STRENGTH_3.
     */
    public static final int LTE_SIGNAL_STRENGTH_1 = 1;
    public static final int LTE_SIGNAL_STRENGTH_2 = 2;
    public static final int LTE_SIGNAL_STRENGTH_3 = 3;
    public static final int LTE_SIGNAL_STRENGTH_4 = 4;

//------------------------------------------------
    public static final int JQ_NET_MODE_UNKNOW = 0;
    /**
     * Only 1 to 3 name a network mode; the 0 just above covers an unset value.
     */
    public static final int JQ_NET_MODE_AP = 1;
    public static final int JQ_NET_MODE_STA = 2;
    public static final int JQ_NET_MODE_4G = 3;

//------------------------------------------------
    public static final int JQ_PID_000_BASE = 0;
    /**
     * Product IDs form two families, 1 to 4 over base 0 and 101 over base 100, so id / 100 gives
     * the family's base index and id − base the product within it; e.g. 101 / 100 = 1 and 101 −
     * 100 = 1.
     */
    public static final int JQ_PID_001 = 1;
    public static final int JQ_PID_002 = 2;
    public static final int JQ_PID_003 = 3;
    public static final int JQ_PID_004 = 4;
    public static final int JQ_PID_100_BASE = 100;
    public static final int JQ_PID_101 = 101;

//--------------------------------------------
    public static final int HW_MULTI_CONF_ARM_FLAG_RESBIT = 0x0001;
    /**
     * Each RESBIT flag, starting with ARM_FLAG just above at 0x0001 and ending at 0x4000, is a
     * distinct power of two, so all 15 can be ORed into one int mask and tested with (mask & bit)
     * != 0; e.g. ROTATE | FLIP = 0x0080 | 0x0100 = 0x0180. A new flag needs an unused bit such as
     * 0x8000.
     */
    public static final int HW_MULTI_CONF_SEN_LEVEL_RESBIT = 0x0002;
    public static final int HW_MULTI_CONF_ONL_ALARM_RESBIT = 0x0004;
    public static final int HW_MULTI_CONF_AUD_RECORD_RESBIT = 0x0008;
    public static final int HW_MULTI_CONF_DIS_NUM_RESBIT = 0x0010;
    public static final int HW_MULTI_CONF_DIS_ATTR_RESBIT = 0x0020;
    public static final int HW_MULTI_CONF_PWRFREQ_RESBIT = 0x0040;
    public static final int HW_MULTI_CONF_ROTATE_RESBIT = 0x0080;
    public static final int HW_MULTI_CONF_FLIP_RESBIT = 0x0100;
    public static final int HW_MULTI_CONF_VOLUME_RESBIT = 0x0200;
    public static final int HW_MULTI_CONF_PICSNAP_RESBIT = 0x0400;
    public static final int HW_MULTI_CONF_NOSLEEP_RESBIT = 0x0800;
    public static final int HW_MULTI_CONF_LED_RESBIT = 0x1000;
    public static final int HW_MULTI_CONF_IRLED_RESBIT = 0x2000;
    public static final int HW_MULTI_CONF_PERSON_DETECT_RESBIT = 0x4000;

//------------------------------------------------
    public static final int HW_ROTATE_NONE = 0;
    /**
     * Rotation codes are not in angle order, 180 being 1 and 90 being 2, so an angle can't be
     * computed as code × 90.
     */
    public static final int HW_ROTATE_180 = 1;
    public static final int HW_ROTATE_90 = 2;
    public static final int HW_ROTATE_270 = 3;

//------------------------------------------------
    public static final int HW_FLIP_NONE = 4;
    /**
     * Flip codes go on at 4 to 7 after the rotation codes 0 to 3, so the two sets never share a
     * value; e.g. 6 can only be HW_FLIP_VERT.
     */
    public static final int HW_FLIP_HORI = 5;/* 水平翻转 */
    public static final int HW_FLIP_VERT = 6;/* 垂直翻转 */
    public static final int HW_FLIP_HOVE = 7;/* 水平垂直翻转 */

//------------------------------------------------
    public static final int HW_REC_TYPE_NORMAL = 0;
    public static final int HW_REC_TYPE_VISITOR = 1;
    /**
     * HW_REC_TYPE_BUTT comes right after the last record type, so it equals their count, 2, and a
     * valid type t satisfies 0 ≤ t < HW_REC_TYPE_BUTT.
     */
    public static final int HW_REC_TYPE_BUTT = 2;

//------------------------------------------------
    public static final int CHN_TYPE_CAMERA = 0;
    /**
     * Channel types run 0 to 3, one below the HW_ALM_INPUT_ codes of like name further down, so
     * the two sets can't be swapped without mapping.
     */
    public static final int CHN_TYPE_KSENSOR = 1;
    public static final int CHN_TYPE_DSENSOR = 2;
    public static final int CHN_TYPE_SYSTEM = 3;

//------------------------------------------------
    public static final int PIC_TYPE_REALTIME = 1;
    /**
     * Picture types start at 1; no name is declared for 0.
     */
    public static final int PIC_TYPE_ALARM = 2;
    public static final int PIC_TYPE_PRESET = 3;

    public static final int MAX_RING_NUM = 5;

    /*
     * 报警输入类型
     */
    public static final int HW_ALM_INPUT_VIDEO = 1;
    /**
     * The input type values 1 to 4 match the hundreds digit of the alarm codes below, so for codes
     * 101 to 409 integer division by 100 gives the input type.
     */
    public static final int HW_ALM_INPUT_KSENSOR = 2;
    public static final int HW_ALM_INPUT_DSENSOR = 3;
    public static final int HW_ALM_INPUT_SYSTEM = 4;

    /**
     * E.g. 104 / 100 = 1 = HW_ALM_INPUT_VIDEO, so HW_ALM_INPUT_BEHAVIOR and SWIPING_CARD fall
     * under video input by that division.
     */
    public static final int HW_ALM_VIDEO_MOTION_DETECT = 101;
    public static final int HW_ALM_VIDEO_LOSS = 102;
    public static final int HW_ALM_VIDEO_COVER = 103;
    public static final int HW_ALM_INPUT_BEHAVIOR = 104;
    public static final int HW_ALM_SWIPING_CARD = 105;

    /**
     * 2xx codes divide to 2, HW_ALM_INPUT_KSENSOR.
     */
    public static final int HW_ALM_KSENSOR_KSWITCH_ON = 201;
    public static final int HW_ALM_KSENSOR_KSWITCH_OFF = 202;
    public static final int HW_ALM_KSENSOR_KSWITCH_DOORBELLBTN = 203;

    public static final int HW_ALM_DSENSOR_DSWITCH_UP = 301;
    public static final int HW_ALM_DSENSOR_DSWITCH_DOWN = 302;

    /**
     * 401 to 409 divide to 4, HW_ALM_INPUT_SYSTEM; e.g. 409 / 100 = 4.
     */
    public static final int HW_ALM_SYSTEM_EXTDEV_DISCONNECT = 401;
    public static final int HW_ALM_SYSTEM_DISK_FULL = 402;
    public static final int HW_ALM_SYSTEM_DISK_ERROR = 403;
    public static final int HW_ALM_SYSTEM_DISK_NOSDCARD = 404;
    public static final int HW_ALM_SYSTEM_DISK_MOUNTFAIL = 405;
    public static final int HW_ALM_SYSTEM_DISK_ERRORFILE = 406;
    public static final int HW_ALM_SYSTEM_DISK_REMOVE = 407;
    public static final int HW_ALM_SYSTEM_DISK_MULTIERROR = 408;
    public static final int HW_ALM_SYSTEM_LOW_BATTERY = 409;

    /**
     * No input type is declared for 5, 6 or 7, so the division rule stops at 409 and the 5xx, 6xx
     * and 7xx action blocks must be matched by their own ranges.
     */
    public static final int HW_ALM_KOUT_ACT_SWITCH_ON = 501;
    public static final int HW_ALM_KOUT_ACT_SWITCH_OFF = 502;

    /**
     * Command n is 600 + n for n from 1 to 10, so code − 600 gives n; e.g. 607 − 600 = 7.
     */
    public static final int HW_ALM_DOUT_ACT_CMD_1 = 601;
    public static final int HW_ALM_DOUT_ACT_CMD_2 = 602;
    public static final int HW_ALM_DOUT_ACT_CMD_3 = 603;
    public static final int HW_ALM_DOUT_ACT_CMD_4 = 604;
    public static final int HW_ALM_DOUT_ACT_CMD_5 = 605;
    public static final int HW_ALM_DOUT_ACT_CMD_6 = 606;
    public static final int HW_ALM_DOUT_ACT_CMD_7 = 607;
    public static final int HW_ALM_DOUT_ACT_CMD_8 = 608;
    public static final int HW_ALM_DOUT_ACT_CMD_9 = 609;
    public static final int HW_ALM_DOUT_ACT_CMD_10 = 610;

    /**
     * Hotpoint n is 700 + n, so code − 700 gives the index 1 to 10; e.g. 710 is HOTPOINT_10.
     */
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_1 = 701;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_2 = 702;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_3 = 703;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_4 = 704;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_5 = 705;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_6 = 706;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_7 = 707;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_8 = 708;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_9 = 709;
    public static final int HW_ALM_CAMERA_ACT_CALL_HOTPOINT_10 = 710;

    /*
     * 事件类型
     */
    public static final int CE_CLIENT_INDEX = 1;//client 返回客户端索引
    /**
     * Event types run without gaps from 1 to 25, so the next free type is 26; the extra values
     * named beside each one change meaning per type and are only read after the type is checked.
     */
    public static final int CE_WIFI_CONNECT_PROGESS = 2;//wifi连接进度,进度（wValue1取百分比）
    public static final int CE_WIFI_IP = 3;//wifi连接结果,额外内容为wIP，wIPMask，wGateWay,dwDnsIP
    public static final int CE_DEV_ONLINE = 4;//device 上线
    public static final int CE_DEV_OFFLINE = 5;//device 下线
    public static final int CE_DEV_SVR = 6;//device 服务器变化 额外内容表示当前NDA连接状态，0表示未与服务器连接，1表示连接ok，2表示探测ok
    public static final int CE_PLAYBACK_RES = 7;//device 回放状态 额外内容中nResult 属于REPLAY_RES_XXX 具体的值表示情况 nChannel回放回复的通道号
    public static final int CE_CHANNEL_STATE_LOW = 8;//通道流畅
    public static final int CE_CHANNEL_STATE_HIGH = 9;//通道不流畅 当丢包超过20%时 nValue表示丢包率
    public static final int CE_MNG_IP = 10;//manager ip 更新
    public static final int CE_CHANNEL_SWITCH = 11;//切换通道 rgbValue1=1表示主码流，其他为辅码流
    public static final int CE_DEV_SLEEP = 12;//device 进入深度休眠
    public static final int CE_DEV_ELECTRICITY = 13;//兼容老版本单层数据
    public static final int CE_DEV_CONNECTING = 14;//设备连接中
    public static final int CE_DEV_WRONG_PWD = 15;//设备密码错误
    public static final int CE_DEV_LIST_CHANGE = 16;//设备列表变更

    public static final int CE_DEV_OVER_MAX_REPLAYER = 17;//cloundplay setEvtCallback 回放人数超过 nValue1：当前再放次数

    public static final int CE_DEV_OPEN_REPLAY_FILE_FAIL = 18;//打开回放文件失败

    public static final int CE_DEV_NO_TF_CARD = 19;//设备无存储卡
    public static final int CE_DEV_PWD_TOO_SIMPLE = 20;//设备密码太简单，请修改后重试
    public static final int CE_DEV_NOT_INTERNET = 21;//设备未联网

    public static final int CE_DEV_PTZ_POSITION_CORRECTION = 22;//设备云台位置矫正中，请耐心等待

    public static final int CE_DEV_JQ_PID = 23;//布撤防事件。 nvalue1表示具体的产品类型 是JQ_PID_XXXX

    public static final int CE_DEV_BAT_LOW_FOR_DO_SOMETHING = 24;//NVALUE1的值，0：电量低，不能进行此操作  NEVALUE2：是CHN_TYPE_XX的值，0：录像，1：定时拍照等

    public static final int CE_DEV_NET_MODE = 25;//nvalue1的值是JQ_NET_MODE_XX

    /*
     * 回放结果
     */
    public static final int REPLAY_RES_SUCCESS = 1;
    /**
     * Replay results run 1 to 3.
     */
    public static final int REPLAY_RES_TOO_MANY_CLIENTS = 2;
    public static final int REPLAY_RES_NOMORE_FILE = 3;

    /*
     * 回放控制
     */
    public static final int RC_STOP = 0;
    /**
     * Replay control commands run without gaps from 0, RC_STOP just above, to 6.
     */
    public static final int RC_PLAY = 1;
    public static final int RC_PAUSE = 2;
    public static final int RC_FILE = 3;
    public static final int RC_SPEED = 4;
    public static final int RC_CONTINUNE = 5;
    public static final int RC_SWITCH_CHN = 6;
    /**
     * RC_UNKNOW sits at 100, far outside 0 to 6, so a command added at 7 does not collide with it.
     */
    public static final int RC_UNKNOW = 100;

    /*
     * 回放速度
     */
    public static final int PSQ_2 = 0;
    /**
     * Values 0 to 3 name the multiples 2, 4, 8 and 16, and 4 to 7 the matching fractions, so the
     * factor for v below 4 is 2^(v+1) and for v of 4 or more 1/2^(v−3); e.g. PSQ_8 = 2 gives 2^3
     * and PSQ_1_4 = 5 gives 1/2^2.
     */
    public static final int PSQ_4 = 1;
    public static final int PSQ_8 = 2;
    public static final int PSQ_16 = 3;
    public static final int PSQ_1_2 = 4;
    public static final int PSQ_1_4 = 5;
    public static final int PSQ_1_8 = 6;
    public static final int PSQ_1_16 = 7;

//------------------------------------------------
    public static final int PNTQ_ALL = 0;
    /**
     * These four codes run 0 to 3, with PNTQ_ALL just above at 0.
     */
    public static final int PNTQ_DAY = 1;
    public static final int PNTQ_NIGHT = 2;
    public static final int PNTQ_OFF = 3;

    /*
     * 云台控制
     */
    public static final int PTZ_CTRL_STOP = 100;
    /**
     * PTZ commands use 100 to 122, starting from PTZ_CTRL_STOP just above, so they never clash
     * with the smaller codes of other groups in this class.
     */
    public static final int PTZ_CTRL_MOVE_UP = 101;
    public static final int PTZ_CTRL_MOVE_DOWN = 102;
    public static final int PTZ_CTRL_MOVE_LEFT = 103;
    public static final int PTZ_CTRL_MOVE_RIGHT = 104;
    public static final int PTZ_CTRL_MOVE_UPLEFT = 105;
    public static final int PTZ_CTRL_MOVE_DOWNLEFT = 106;
    public static final int PTZ_CTRL_MOVE_UPRIGHT = 107;
    public static final int PTZ_CTRL_MOVE_DOWNRIGHT = 108;
    /**
     * Preset codes sit side by side: set 109, call 110, delete 111.
     */
    public static final int PTZ_CTRL_SET_PSP = 109;
    public static final int PTZ_CTRL_CALL_PSP = 110;
    public static final int PTZ_CTRL_DELETE_PSP = 111;
    /**
     * Cruise codes take 112 to 117 in one run.
     */
    public static final int PTZ_CTRL_BEGIN_CRUISE_SET = 112;
    public static final int PTZ_CTRL_SET_CRUISE = 113;
    public static final int PTZ_CTRL_END_CRUISE_SET = 114;
    public static final int PTZ_CTRL_CALL_CRUISE = 115;
    public static final int PTZ_CTRL_DELETE_CRUISE = 116;
    public static final int PTZ_CTRL_STOP_CRUISE = 117;
    public static final int PTZ_CTRL_AUTO_SCAN = 118;
    public static final int PTZ_CTRL_RAINBRUSH_START = 119;
    public static final int PTZ_CTRL_RAINBRUSH_STOP = 120;
    public static final int PTZ_CTRL_LIGHT_ON = 121;
    public static final int PTZ_CTRL_LIGHT_OFF = 122;
    /**
     * PTZ_CTRL_MAX is one past the last command, 122, so a valid command c satisfies PTZ_CTRL_STOP
     * ≤ c < PTZ_CTRL_MAX, a range of 23 codes.
     */
    public static final int PTZ_CTRL_MAX = 123;

    /*
     * 其他宏定义
     */
    public static final int ET_H264 = 0;
    /**
     * Video encodings take 0 to 3, with ET_H264 just above at 0.
     */
    public static final int ET_H265 = 1;
    public static final int ET_MPEG4 = 2;
    public static final int ET_JPEG = 3;
    /**
     * Audio encodings start at 100, so a value of 100 or more is audio and anything below is
     * video; e.g. ET_AAC is 102.
     */
    public static final int ET_G711A = 100;
    public static final int ET_G711U = 101;
    public static final int ET_AAC = 102;

    /**
     * Upgrade states 0 to 7 are numbered in the order of the steps their comments list, so a later
     * step has a larger value.
     */
    public static final int UPDATE_SEND_CMD = 0; /* 向终端发送升级命令；  */
    public static final int UPDATE_GET_CMD = 1; /* 终端返回升级命令后回调  */
    public static final int UPDATE_GET_FILEURL = 2; /* 获取升级文件完毕  */
    public static final int UPDATE_DOWNLOAD_FILE = 3; /* 升级文件下载中  */
    public static final int UPDATE_DOWNLOAD_FILE_END = 4; /* 升级文件下载完毕  */
    public static final int UPDATE_WRITE_FLASH = 5;/* 开始向终端写升级文件  */
    public static final int UPDATE_WRITE_FLASH_END = 6;/* 向终端写升级文件完毕  */
    public static final int UPDATE_REBOOT = 7;/* 终端反馈升级暑促后回调唤起重启  */
    /**
     * 8 to 11 are outcome codes that follow the step sequence.
     */
    public static final int UPDATE_IS_NEWEST = 8;/* 终端无新版本  */
    public static final int UPDATE_OTHER_UPDATE = 9;/* 其他用户在更新该设备  */
    public static final int UPDATE_FAIL = 10;/* 升级失败  */
    public static final int UPDATE_FAIL_BUT_BAT_LOW = 11;/* 升级失败但因为电量低  */

//格式化sd卡状态：0--未开始   1--格式化中  2--格式化结束  3--格式化失败
    public static final int FORMAT_ING = 1;
    /**
     * The not-started state 0 from the line above has no named constant here.
     */
    public static final int FORMAT_END = 2;
    public static final int FORMAT_FAIL = 3;

    /**
     * Error codes are not sorted by value, as 11 is declared after 30, and values overlap other
     * groups, e.g. 11 is also UPDATE_FAIL_BUT_BAT_LOW, so the error context must be known.
     */
    public static final int CERROR_TYPE_DEVICE_HAD_BEEN_RESET = 26;//设备重启中，请重新输入密码
    public static final int CERROR_TYPE_GET_PARAM_FAILED = 29;//读取设备参数失败
    public static final int CERROR_TYPE_SET_PARAM_FAILED = 30;//设置设备参数失败
    public static final int CERROR_TYPE_PASSWD_WRONG = 11; //密码错误，请重试
    public static final int CERROR_TYPE_PLEASE_CHANGE_PWD = 32; //密码较弱，请修改密码
    public static final int CERROR_TYPE_PLEASE_OLD_PWD = 33; //密码错误，您已输入错误密码3次，输入错误5次设备将锁定

    /**
     * Codes 511 to 531 run without gaps.
     */
    public static final int CERROR_TYPE_CONNECT = 511; //连接失败
    public static final int CERROR_TYPE_SEND = 512; //发送失败
    public static final int CERROR_TYPE_RECV = 513; //接收失败
    public static final int CERROR_TYPE_GET_MNG_HOST = 514; //获取mng地址失败
    public static final int CERROR_TYPE_TIMEOUT = 515; //超时
    public static final int CERROR_TYPE_ISNOT_LOGIN = 516; //未登录
    public static final int CERROR_TYPE_NOT_PERMISSION = 517; //没有权限
    public static final int CERROR_TYPE_STREAM_NOT_OPEN= 518; //流未打开
    public static final int CERROR_TYPE_PARSE_XML_RES = 519; //解析xml失败
    public static final int CERROR_TYPE_BUFFER_SIZE = 520; //buffer size 不够
    public static final int CERROR_TYPE_PARAM = 521; //参数错误
    public static final int CERROR_TYPE_REPLAY_TOO_MANY_USER = 522; //回放人数超过客户端允许的最大数量
    public static final int CERROR_TYPE_REPLAY_LAST_FILE = 523; //回放到最后一个文件了
    public static final int CERROR_TYPE_GROUP_EXIST = 524;//此群组已存在,不需要再次创建
    public static final int CERROR_TYPE_DEV_EXIST = 525;
    public static final int CERROR_TYPE_DEV_HAD_BEED_ADD = 526;
    public static final int CERROR_TYPE_DEV_SHARE_CODE = 527;
    public static final int CERROR_TYPE_SHARE_CODE_FORMAT_ERROR = 528;
    public static final int CERROR_TYPE_SHARE_CODE_EXPECT_TIME = 529;
    public static final int CERROR_TYPE_DEVICE_IS_NOT_ONLINE = 530;
    public static final int CERROR_TYPE_NOT_SHARE_AUTH = 531;
    /**
     * The CB codes take their own 601 to 603 block.
     */
    public static final int CERROR_TYPE_CB_NO_THIS_DEV = 601;
    public static final int CERROR_TYPE_CB_NOT_OPEN_STREAM = 602;
    public static final int CERROR_TYPE_CB_NOT_IN_REPLAY = 603;
    /**
     * 1000 lies apart from the 5xx and 6xx blocks.
     */
    public static final int CERROR_TYPE_LOCAL_TOO_OFTEN = 1000;//操作太频繁，请稍后重试
    /**
     * CERROR_TYPE_BUTT, at 10000, is above every error code declared here.
     */
    public static final int CERROR_TYPE_BUTT = 10000;

    /**
     * Client platforms run 1 to 3.
     */
    public static final int CLI_ANDROID	= 1;		/* 安卓手机 */
    public static final int CLI_IOS_PHONE = 2;		/* IOS手机 */
    public static final int CLI_WIN_PC = 3;		/* windos PC */

//client + 特征值 4字节的的client行为
    public static final int AA_ENTER = 1;   //进入主界面
    /**
     * Actions run 1 to 4, with AA_ENTER just above at 1.
     */
    public static final int AA_UP = 2;      //上一页
    public static final int AA_DOWN= 3;     //下一页
    public static final int AA_TIME= 4;      //停留时背

    //透传消息
    public static final int CD_UNVARNISHED_TRANSMISSION = 1;		//wBuff2==	1 透传数据
                                                                    //v2==1 其余为数据透传
    public static final int CD_DEBUG_DATA = 2;						//wBuff2==2
    /**
     * The CD values equal the wBuff2 selector shown beside them.
     */
    public static final int CD_PASSWD_IS_FACTORY = 3;               //wBuff2==3
    public static final int CB_DEV_MODEL = 4;
    public static final int CD_UNSUBSCRIBE_DID = 5;                 //wBuff2==5
    public static final int CD_DEV_ICCID = 6;                 //wBuff2==6, serialNumber为iccid号
    public static final int CD_DEV_ICCID_IS_NOT_AUTH = 7;                 //设备iccid号未认证
    /**
     * The hemisphere markers are bytes whose values are the ASCII codes of 'N', 'S', 'E' and 'W',
     * so each equals (byte) of that char and goes straight into a byte buffer.
     */
    public static final byte CD_NORTHERN_LATITUDE = 78;             //wBuff2==9, 传入'N',表示北纬
    public static final byte CD_SOUTH_LATITUDE = 83;                //wBuff2==9, 传入'S',表示南纬
    public static final byte CD_EAST_LONGITUDE = 69;                //wBuff2==9, 传入'E',表示东经
    public static final byte CD_WEST_LONGITUDE = 87;                //wBuff2==9, 传入'W',表示西经
}
