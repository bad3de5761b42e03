/*
 * Wraps the native NDT_API calls into three request routines. Each routine resets the library,
 * exchanges data with servers from a list, and then shuts the library down. WiPN_QueryAll sends a
 * "DID=...&" query to query servers, starting at a random one, and waits for a single reply.
 * WiPN_API_Send sends a caller's command to servers parsed from a list string, in list order, and
 * reads a single reply. WiPN_Select times a probe send to each server and stores the list, fastest
 * first, in gSNDIDString, in the same count-then-DIDs form that WiPN_API_Send parses. All three
 * hold mutex_SendTo across the whole de-init, init, send, receive, close and de-init sequence, so
 * calls from different threads run one at a time.
 */
package com.example.aipn_client_dps;

import com.PushSDK;
import com.ndt.ppcs_api.NDT_API;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WiPN_API {
    /**
     * Returned by all three request methods for any argument they reject before the library is
     * touched.
     */
    public static int WiPN_ERROR_InvalidParameter = -1000;
    public static String gSNDIDString;
    /**
     * Read from PushSDK when the class initialises and passed to NDT_Init on every request; the
     * key is masked out of the log line.
     */
    public static String NDT_InitString = PushSDK.InitString;
    public static String NDT_AES128Key = PushSDK.AES128Key;
    /**
     * Starts as true, so the first NDT_DeInit in the process also reaches NDT_PPCS_DeInitialize;
     * NDT_Init sets it on a 0 or -1 result, and only a de-init returning 0 clears it.
     */
    public static boolean ndtInitSuccess = true;
    /**
     * Passed unchanged to every SendTo and SendToByServer call in this class.
     */
    public static int SendToMode = 1;
    /**
     * Each request method locks this once before re-initialising and again before sending. Being
     * reentrant, the lock only raises the same thread's hold count to two, and the inner and outer
     * finally blocks each release one hold; an init failure unlocks once, because only the first
     * hold is taken by then.
     */
    public static Lock mutex_SendTo = new ReentrantLock();

    /**
     * Initialises the library with the class-wide init string and key and returns the raw code.
     * Here 0 and -1 both count as success, but callers apply their own test: the query and send
     * methods go on for any value of -1 or more, and WiPN_Select only for 0 or more.
     */
    public static int NDT_Init() {
        String cmd;
        int ret;
        String InitString = NDT_InitString;

        // AES128Key 不输出到日志
        cmd = "NDT_PPCS_Initialize(" + InitString + ",0,null,****) ...";
        System.out.println(cmd);
        ret = NDT_API.NDT_PPCS_Initialize(NDT_InitString, 0, null, NDT_AES128Key);
        if ((ret==0) || (ret==-1)) {
            System.out.println("NDT_PPCS_Initialize OK:" + ret);
            ndtInitSuccess = true;
        } else {
            System.out.println("NDT_PPCS_Initialize failed:" + ret);
        }
        return ret;
    }

    /**
     * Calls de-init only while ndtInitSuccess is true and clears the flag only on a 0 result, so
     * after a failed de-init the flag stays set and the next call tries again.
     */
    private static void NDT_DeInit() {
        String cmd;
        int ret;

        if (ndtInitSuccess==true) {
            cmd = "NDT_PPCS_DeInitialize() ...";
            System.out.println(cmd);
            ret = NDT_API.NDT_PPCS_DeInitialize();
            if (ret == 0) {
                System.out.println("NDT_PPCS_DeInitialize done! ret=" + ret);
                ndtInitSuccess = false;
            }
        }
    }

    /**
     * Decodes the bytes before the first zero byte as UTF-8, for logging a reply buffer; for
     * example {'O','K',0,'x'} gives "OK". With no zero byte, pos stays -1 and the String
     * constructor throws; the exception is caught and null is returned, which the log lines print
     * as "null".
     */
    private static String getAvailableString(byte[] constText) {
        int len = constText.length;
        int pos = -1;
        String sVal;

        for (int j = 0; j < len; j++) {
            if (constText[j] == 0) {
                pos = j;
                break;
            }
        }

        try {
            sVal = new String(constText, 0, pos, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sVal;
    }

    /**
     * Asks the query servers about one device and receives the reply into QSResult, with
     * QSRBufSize passed to NDT_PPCS_RecvFrom and logged afterwards as the reply size. Returns
     * WiPN_ERROR_InvalidParameter for bad arguments, the init code if init fails, and otherwise
     * the last send or receive result. A non-null NDTByServerString switches every send to
     * NDT_PPCS_SendToByServer.
     */
    public static int WiPN_QueryAll(String Device_DID, String[] QSDID, byte[] QSResult, int[] QSRBufSize, String NDTByServerString, String NDTByAES128Key) {
        String QueryCmd = null;
        int ret = 0;
        int retries;
        int recvRetries;
        int Handle = -1;
        int mCurID=0;
        int SendRetry_Max = 5;
        int QSDID_Count;
        byte[] _SendFlag;               // 0: 未发送命令, 1: 已发送命令或不再重发
        int Device_DID_Length;          // 命令长度
        Random randomValue = new Random(); // 获取随机起点

        //Check Device_DID && QSDID
        if ((Device_DID==null)
                || (Device_DID.length()==0)) {
            System.out.println("WiPN_QueryAll: " + "Invalid Device DID!!");
            return WiPN_ERROR_InvalidParameter;
        }

        if ((QSDID==null)
                || (QSDID.length==0)) {
            System.out.println("WiPN_QueryAll: " + "Invalid QS DID!!");
            return WiPN_ERROR_InvalidParameter;
        }
        // A null entry at any index is rejected.
        for (int i=0; i<QSDID.length; i++) {
            if (QSDID[i]==null) {
                if (i!=QSDID.length) {
                    System.out.println("WiPN_QueryAll: " + "_QS_DID[" + i + "] have no DID!!");
                    return WiPN_ERROR_InvalidParameter;
                }
                break;
            }
        }

        if ((QSResult==null)
                || (QSRBufSize[0]==0)) {
            System.out.println("WiPN_QueryAll: " + "Invalid QSResultBuf or BufSize!!");
            return WiPN_ERROR_InvalidParameter;
        }

        // A server string shorter than 48 characters is rejected, and a key must be exactly 16
        // characters. A server string needs a key, but a key without a server string is accepted
        // and then goes unused, because the plain SendTo is chosen.
        if ((NDTByServerString!=null) && (48>NDTByServerString.length())) {
            System.out.println("WiPN_QueryAll: " + "Invalid NDTByServerString Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }
        if ((NDTByAES128Key!=null) && (16!=NDTByAES128Key.length())) {
            System.out.println("WiPN_QueryAll: " + "Invalid NDTByAES128Key Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }
        if ((NDTByServerString!=null) && (NDTByAES128Key==null)) {
            System.out.println("WiPN_QueryAll: " + "NDTByAES128Key is null, Invalid NDTByAES128Key!!");
            return WiPN_ERROR_InvalidParameter;
        }

        // Tears down any earlier library state and initialises again, so each request starts from
        // a fresh library.
        mutex_SendTo.lock();
        NDT_DeInit();
        int sInitRet = NDT_Init();
        // Only codes below -1 abort; 0, -1 and positive codes continue.
        if (-1 > sInitRet) {
            mutex_SendTo.unlock();
            System.out.println("WiPN_QueryAll: " + "NDT_PPCS_Initialize failed: ret=" + sInitRet);
            return sInitRet;
        } else try {
            // Example: Device_DID "ABC" gives "DID=ABC&", so Device_DID_Length is 8. The length is
            // counted in chars and passed as the byte count of getBytes().
            QueryCmd = "DID=" + Device_DID + "&";

            // calc cmd size
            System.out.println("WiPN_QueryAll: " + "QueryCmd: " + QueryCmd);
            Device_DID_Length = QueryCmd.length();

            // set the []send Flag
            QSDID_Count = QSDID.length;
            // One flag per server plus a trailing 1. mCurID is always reduced modulo QSDID_Count,
            // so the extra slot is never visited. A flag becomes 1 once a send to that server
            // succeeds or its -23 retries run out.
            _SendFlag = new byte[QSDID_Count + 1];
            Arrays.fill(_SendFlag, (byte) 0);
            _SendFlag[QSDID_Count] = 1;
            randomValue.setSeed(System.currentTimeMillis());
            // Masking the sign bit keeps the value non-negative before the modulo, so the start
            // lies in 0..QSDID_Count-1. The scan increments before each send, so with 3 servers
            // and a start of 2, the order is 0, 1, 2.
            mCurID = (randomValue.nextInt() & 0x7fffffff) % QSDID_Count;      // 随机起点

            mutex_SendTo.lock();
            try {
                System.out.println("WiPN_QueryAll: " + "get the mutex_SendTo lock!");
                retries = 0;
                recvRetries = 0;
                // Each pass either scans for a server to send to (Handle < 0) or receives on the
                // open handle. Outcomes other than a successful send, a single repeat receive, or
                // -36 fall through to the break at the bottom.
                while (true) {
                    if (Handle < 0) {
                        // One scan visits each server once and skips those flagged 1. Errors other
                        // than -23 move on to the next server without flagging it. If the scan
                        // ends without a handle, the loop exits with the last send error.
                        for (int i = 0; i < QSDID_Count; i++) {
                            mCurID++;
                            mCurID %= QSDID_Count;
                            if (1 == _SendFlag[mCurID]) continue;

                            if (null == NDTByServerString) {
                                System.out.println("WiPN_QueryAll: " + "send cmd to QS[" + mCurID + "]=" + QSDID[mCurID] + ", cmdSize=" + Device_DID_Length
                                        + ", NDT_PPCS_SendTo(Mode:"+SendToMode+") ...");
                                ret = NDT_API.NDT_PPCS_SendTo(QSDID[mCurID], QueryCmd.getBytes(), Device_DID_Length, SendToMode);
                            } else {
                                System.out.println("WiPN_QueryAll: " + "send cmd to QS[" + mCurID + "]=" + QSDID[mCurID] + ", cmdSize=" + Device_DID_Length
                                        + ", NDT_PPCS_SendToByServer(Mode:"+SendToMode+") ...");
                                ret = NDT_API.NDT_PPCS_SendToByServer(QSDID[mCurID], QueryCmd.getBytes(), Device_DID_Length, SendToMode, NDTByServerString, NDTByAES128Key);
                            }
                            if (ret >= 0) { // Send OK!!
                                Handle = ret;
                                _SendFlag[mCurID] = 1;
                                break;
                            }
                            System.out.println("WiPN_QueryAll: " + "send cmd to QS(" + QSDID[mCurID] + ") failed: ret=" + ret);

                            // Handle retry
                            if (-1 == _SendFlag[mCurID]) {
                                _SendFlag[mCurID] = 1;
                                continue;
                            }

                            // On -23 the same server is tried again: i-- keeps the scan length,
                            // and mCurID-- cancels the next increment (from 0 it goes to -1 and
                            // back to 0). The retries counter is shared across servers and is
                            // reset only when it reaches 5, at which point the server is flagged
                            // and skipped.
                            if (-23 == ret) {     // Send retry
                                if (retries < SendRetry_Max) {
                                    retries++;
                                    i--;    // 当前 ID 不变
                                    mCurID--;
                                } else {
                                    retries = 0;
                                    _SendFlag[mCurID] = 1;
                                }
                            }
                        }
                        if (Handle >= 0) {
                            continue;   // Send OK! Recv...
                        }
                    } else {
                        System.out.println("WiPN_QueryAll: " + "send cmd to QS(" + QSDID[mCurID] + ") success! Handle=" + Handle + ", NDT_PPCS_RecvFrom set Timeout: 3000 ms ...");
                        // Waits up to 3000 ms for the reply into QSResult.
                        ret = NDT_API.NDT_PPCS_RecvFrom(Handle, QSResult, QSRBufSize, 3000);
                        if (ret < 0) {
                            System.out.println("WiPN_QueryAll: " + "NDT_PPCS_RecvFrom: QS[" + mCurID + "]=" + QSDID[mCurID] + ", ret=" + ret);
                            // On -27, -29 or -3, the same handle gets one more receive, since
                            // recvRetries goes from 0 to 1 and is never reset. On -36, the handle
                            // is closed and the scan resumes at the next unflagged server; if
                            // every server is already flagged, nothing is sent and -36 is
                            // returned. Any other negative code ends the loop with that code.
                            if ((-27 != ret) && (-29 != ret) && (-3 != ret)) {
                                if (-36 == ret) { // 关闭句柄后重新发送
                                    NDT_API.NDT_PPCS_CloseHandle(Handle);
                                    System.out.println("WiPN_QueryAll: " + "NDT_PPCS_CloseHandle(" + Handle + ")! retry to send ...");
                                    Handle = -1;
                                    continue;
                                }
                            } else if (1 != recvRetries) {  // 再接收一次
                                recvRetries++;
                                continue;
                            }
                        } else { // Recv ok!
                            System.out.println("WiPN_QueryAll: " + "From Server(Handle=" + Handle + ",QS[" + mCurID + "]=" + QSDID[mCurID] + ",Size=" + QSRBufSize[0] + "):" + getAvailableString(QSResult));
                        }
                    }
                    break;
                }
            } finally {
                mutex_SendTo.unlock();
                System.out.println("WiPN_QueryAll: " + "release the mutex_SendTo lock!");
            }
            // Runs after the inner hold is released but while the outer hold is still taken; the
            // library is then shut down before the return.
            if (Handle >= 0) {
                NDT_API.NDT_PPCS_CloseHandle(Handle);
                System.out.println("WiPN_QueryAll: " + "NDT_PPCS_CloseHandle(" + Handle + ") done!");
            }
            NDT_DeInit();
            return ret;
        } finally {
            mutex_SendTo.unlock();
        }
    }

    /**
     * Sends Cmd to the servers in ServerDIDString, in list order, until one accepts it, then
     * receives one reply into Result within 3000 ms. UTCTString is never read. Returns
     * WiPN_ERROR_InvalidParameter, the init code if init fails, the receive result, or the last
     * send error when no server accepts; with a count of 0 nothing is sent and the init code is
     * returned.
     */
    public static int WiPN_API_Send(String ServerDIDString, String Cmd, byte[] Result, int[] RBufSize, String UTCTString, String NDTByServerString, String NDTByAES128Key) {
        int ret = -1;
        int retries;
        int Handle = -1;
        int SendRetry_Max = 5;
        int SN_Count=0;
        int SN_Index=0;
        String[] SN_DID;            // 0, 1, ...
        byte[]  _SendFlag;               // 0: 未发送命令, 1: 已发送命令或不再重发

        //Check parameters
        if ((ServerDIDString==null)
                || (ServerDIDString.length()==0)) {
            System.out.println("WiPN_API_Send: " + "Invalid ServerDIDString!!");
            return WiPN_ERROR_InvalidParameter;
        }

        if ((Cmd==null)
                || (Cmd.length()==0)) {
            System.out.println("WiPN_API_Send: " + "Invalid Cmd!!");
            return WiPN_ERROR_InvalidParameter;
        }

        // RBufSize[0] must be non-zero; it is handed to NDT_PPCS_RecvFrom and logged afterwards as
        // the reply size.
        if ((Result==null)
                || (RBufSize[0]==0)) {
            System.out.println("WiPN_API_Send: " + "Invalid ResultBuf or BufSize!!");
            return WiPN_ERROR_InvalidParameter;
        }

        if ((NDTByServerString!=null) && (48>NDTByServerString.length())) {
            System.out.println("WiPN_API_Send: " + "Invalid NDTByServerString Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }
        if ((NDTByAES128Key!=null) && (16!=NDTByAES128Key.length())) {
            System.out.println("WiPN_API_Send: " + "Invalid NDTByAES128Key Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }
        if ((NDTByServerString!=null) && (NDTByAES128Key==null)) {
            System.out.println("WiPN_API_Send: " + "NDTByAES128Key is null, Invalid NDTByAES128Key!!");
            return WiPN_ERROR_InvalidParameter;
        }

        mutex_SendTo.lock();
        NDT_DeInit();
        ret = NDT_Init();
        // Same threshold as in WiPN_QueryAll: only codes below -1 abort.
        if (-1 > ret) {
            mutex_SendTo.unlock();
            System.out.println("WiPN_API_Send: " + "NDT_PPCS_Initialize failed: ret=" + ret);
            return ret;
        } else try {
            //---获取IPServer的各个SN的DID:
            int Slv_Index = ServerDIDString.indexOf(",");
            // The count is the text between the first '=' and the first ',', and the
            // comma-separated DIDs follow; "X=2,D1,D2" gives 2 and {"D1","D2"}. The "02,D1,D2"
            // form written by WiPN_Select also parses, because indexOf("=") is -1 and the count is
            // read from index 0. A missing comma, a non-numeric count, or a count above the number
            // of DIDs throws, and the outer finally still releases the lock.
            SN_Count = Integer.valueOf(ServerDIDString.substring(ServerDIDString.indexOf("=")+1, Slv_Index));
            SN_DID = ServerDIDString.substring(Slv_Index+1).split(",");
            SN_Index=0;

            // set the []send Flag
            _SendFlag = new byte[SN_Count + 1];
            Arrays.fill(_SendFlag, (byte) 0);
            // Trailing sentinel slot; the loop only runs while i < SN_Count, so it is never read.
            _SendFlag[SN_Count] = 1;

            //----Send to group Servers
            mutex_SendTo.lock();
            try {
                System.out.println("WiPN_API_Send: " + "get the mutex_SendTo lock!");
                retries = 0;
                // The for loop makes one pass, and the check after it breaks whenever the pass
                // ends without a handle, so the body runs once.
                while(Handle < 0) {
                    for (int i = SN_Index; i < SN_Count; i++) {
                        if (1 == _SendFlag[i]) continue;
                        System.out.println("WiPN_API_Send: " + Cmd);
                        // Byte length under the default charset, the same encoding Cmd.getBytes()
                        // uses for the payload that is sent.
                        int size = Cmd.getBytes(Charset.defaultCharset()).length;  // 可以获得与编码相对应的byte数组
                        System.out.println("WiPN_API_Send: " + "send cmd to SN[" + i + "]=" + SN_DID[i] + ", cmdSize=" + size
                                + ", NDT_PPCS_SendTo ...");

                        if (null == NDTByServerString) {
                            System.out.println("WiPN_API_Send: " + "send cmd to SN[" + i + "]=" + SN_DID[i] + ", cmdSize=" + size
                                    + ", NDT_PPCS_SendTo(Mode:"+SendToMode+") ...");
                            ret = NDT_API.NDT_PPCS_SendTo(SN_DID[i], Cmd.getBytes(), size, SendToMode);
                        } else {
                            System.out.println("WiPN_API_Send: " + "send cmd to SN[" + i + "]=" + SN_DID[i] + ", cmdSize=" + size
                                    + ", NDT_PPCS_SendToByServer(Mode:"+SendToMode+") ...");
                            ret = NDT_API.NDT_PPCS_SendToByServer(SN_DID[i], Cmd.getBytes(), size, SendToMode, NDTByServerString, NDTByAES128Key);
                        }
                        // Records the server tried last; the receive step and the log lines use
                        // it.
                        SN_Index = i;
                        if (ret >= 0) {
                            Handle = ret;
                            _SendFlag[SN_Index] = 1;
                            break;
                        }
                        System.out.println("WiPN_API_Send: " + "send cmd to SN[" + SN_Index + "]=" + SN_DID[SN_Index] + " failed: ret=" + ret);
                        if (-1 == _SendFlag[i]) {
                            _SendFlag[SN_Index] = 1;
                            continue;
                        }
                        // -23 retries the same index through i--, with up to five retries shared
                        // across servers; after that the server is flagged and the scan moves on.
                        // Other failures move on without flagging.
                        if (-23 == ret) {     // Send retry
                            if (retries < SendRetry_Max) {
                                retries++;
                                i--;    // 当前 ID 不变
                            } else {
                                retries = 0;
                                _SendFlag[SN_Index] = 1;
                            }
                        }
                    }
                    if (Handle < 0) {
                        break;
                    }
                }
                if (Handle >= 0) {  // Send OK!  Recv...
                    System.out.println("WiPN_API_Send: " + "send cmd to SN[" + SN_Index + "]=" + SN_DID[SN_Index] + " success! Handle=" + Handle + ", NDT_PPCS_RecvFrom set Timeout:3000 ms ...");
                    // A single receive, with no retry, on the server that accepted the command.
                    ret = NDT_API.NDT_PPCS_RecvFrom(Handle, Result, RBufSize, 3000);
                    if (ret < 0) {
                        System.out.println("WiPN_API_Send: " + "NDT_PPCS_RecvFrom: SN["+SN_Index+"]=" + SN_DID[SN_Index] + ", ret=" + ret);
                    } else { // Recv ok!
                        System.out.println("WiPN_API_Send: "+"From Server(Handle="+Handle+",SN["+SN_Index+"]=" + SN_DID[SN_Index] + ",Size=" + RBufSize[0]+"):" + getAvailableString(Result));
                    }
                }
            } finally {
                mutex_SendTo.unlock();
                System.out.println("WiPN_API_Send: "+"release the mutex_SendTo lock!");
            }
            if (Handle >= 0) {
                NDT_API.NDT_PPCS_CloseHandle(Handle);
                System.out.println("WiPN_API_Send: "+"NDT_PPCS_CloseHandle("+Handle+") done!");
            }

            // Runs after the handle is closed, while the outer lock hold is still taken.
            NDT_DeInit();
        } finally {
            mutex_SendTo.unlock();
        }

        return ret;
    }

    /**
     * Measures how long a probe send takes for each server in ServerDIDString. If at least one
     * probe succeeds, it stores the list sorted fastest first in gSNDIDString. It is an instance
     * method but touches only static state. Returns 0 if any probe succeeded; otherwise it returns
     * the last probe's result, or the init code when init fails or the list is empty.
     */
    public int WiPN_Select(String ServerDIDString, String NDTByServerString, String NDTByAES128Key) {
        int ret = -1;
        int SL_Ret=0;
        String SL_Cmd;
        //---测试 ServerDIDString 状态
        int    SN_Count = 0;
        String[] SN_DID;
        long[]  SN_TimeUsed;
        long    SN_StartTime=0;

        //Check parameters
        if ((ServerDIDString==null)
                || (ServerDIDString.length()==0)) {
            System.out.println("WiPN_Select: " + "Invalid ServerDIDString!!");
            return WiPN_ERROR_InvalidParameter;
        }

        if ((NDTByServerString!=null) && (48>NDTByServerString.length())) {
            System.out.println("WiPN_Select: " + "Invalid NDTByServerString Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }
        if ((NDTByAES128Key!=null) && (16!=NDTByAES128Key.length())) {
            System.out.println("WiPN_Select: " + "Invalid NDTByAES128Key Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }
        if ((NDTByServerString!=null) && (NDTByAES128Key==null)) {
            System.out.println("WiPN_Select: " + "Invalid NDTByAES128Key Parameter!!");
            return WiPN_ERROR_InvalidParameter;
        }

        mutex_SendTo.lock();
        NDT_DeInit();
        SL_Ret = NDT_Init();
        // Stricter than the other two methods: a -1 from NDT_Init, which NDT_Init itself logs as
        // OK, also ends the call here.
        if (0 > SL_Ret) {
            mutex_SendTo.unlock();
            System.out.println("WiPN_Select: " + "NDT_PPCS_Initialize failed: ret=" + SL_Ret);
            return SL_Ret;
        } else try {
            //---定位各个Server的Server之到达时间:
            int Slv_Index = ServerDIDString.indexOf(",");
            // Parsed the same way as in WiPN_API_Send, so the same format rules and exceptions
            // apply.
            SN_Count = Integer.valueOf(ServerDIDString.substring(ServerDIDString.indexOf("=")+1, Slv_Index));
            SN_DID = ServerDIDString.substring(Slv_Index+1).split(",");
            SN_TimeUsed = new long[SN_Count];
            Arrays.fill(SN_TimeUsed, (long) 0);

            mutex_SendTo.lock();
            try {
                System.out.println("WiPN_Select: " + "get the mutex_SendTo lock!");
                ret = 0;
                for (int i = 0; i < SN_Count; i++) {
                    // The measured time covers only the send call, in milliseconds, and failed
                    // sends are timed too, so a server that fails quickly can sort ahead of one
                    // that succeeded.
                    SN_StartTime = System.currentTimeMillis();
                    SL_Cmd = "UTCT=0&";
                    if (null == NDTByServerString) {
                        SL_Ret = NDT_API.NDT_PPCS_SendTo(SN_DID[i], SL_Cmd.getBytes(), SL_Cmd.length(), SendToMode);
                    } else {
                        SL_Ret = NDT_API.NDT_PPCS_SendToByServer(SN_DID[i], SL_Cmd.getBytes(), SL_Cmd.length(), SendToMode, NDTByServerString, NDTByAES128Key);
                    }
                    SN_TimeUsed[i] = System.currentTimeMillis() - SN_StartTime;
                    System.out.println("WiPN_Select: " + i + "-SendTo(" + SN_DID[i] + ") done! ret=" + SL_Ret + ", TimeUsed:" + SN_TimeUsed[i] + " ms");
                    // A successful probe's handle is closed at once; only the number of successes
                    // is kept in ret.
                    if (SL_Ret>=0) {
                        ret++;
                        NDT_API.NDT_PPCS_CloseHandle(SL_Ret);
                    }
                }
            } finally {
                mutex_SendTo.unlock();
                System.out.println("WiPN_Select: " + "release the mutex_SendTo lock!");
            }
            int iMin;
            long iMinTimeUsed;
            if (ret>0) {
                // Selection sort by ascending time that swaps each DID along with its time.
                // Example: A, B and C taking 40, 10 and 25 ms end up as B, C, A.
                for (int i = 0; i < (SN_Count - 1); ++i) {
                    iMin = i;
                    for (int j = i + 1; j < SN_Count; ++j)
                        if (SN_TimeUsed[iMin] > SN_TimeUsed[j]) iMin = j;
                    if (iMin != i) {
                        String tmp = SN_DID[i];
                        SN_DID[i] = SN_DID[iMin];
                        SN_DID[iMin] = tmp;
                        iMinTimeUsed = SN_TimeUsed[iMin];
                        SN_TimeUsed[iMin] = SN_TimeUsed[i];
                        SN_TimeUsed[i] = iMinTimeUsed;
                    }
                }

                //---生成按耗时排序的 Server DID 列表:
                // 存储更新一轮的最新信息:
                String buf;
                // Writes the count as two digits, then the DIDs, so the example above gives
                // "03,B,C,A". This first value is replaced at i == 0, because SN_Count is positive
                // whenever ret > 0.
                buf = String.format("%02d", SN_Count);
                for (int i = 0; i < SN_Count; i++) {
                    if (i == 0) {
                        buf = String.format("%02d,", SN_Count) + String.format("%s", SN_DID[i]);
                    } else {
                        buf = buf + String.format(",%s", SN_DID[i]);
                    }
                }
                // Shared static result, written while this method still holds mutex_SendTo once.
                gSNDIDString = buf;
            }

            NDT_DeInit();
        } finally {
            mutex_SendTo.unlock();
        }
        // Any successful probe makes the call succeed, even if the last probe failed.
        return (ret>0)?0:SL_Ret;
    }
}
