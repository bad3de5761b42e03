package com.galnovik.fivesmart;

import com.galnovik.fivesmart.base.HWBaseApplication;

import java.io.File;

/**
 * Storage locations of the app. Everything sits under the data root that HWAPIManeger.HwsdkInit
 * creates and hands to the device SDK: the "MasterCam" folder beside the app's files directory.
 * The paths are fixed when the class is first used, which must be after HWBaseApplication.onCreate.
 */
public class HWConstant {

    /**
     * True in a release build; debug-only log lines are then skipped.
     */
    public static boolean online = false;

    private static final String ROOT_PATH = new File(HWBaseApplication.getApplication().getFilesDir().getParent(), "MasterCam").getAbsolutePath();

    /**
     * Folder of the alarm message pictures, named "jq_message_<device>_<channel>_<picture>".
     */
    public static final String MESSAGE_IMAGE_SAVE_LOCAL_PATH = ROOT_PATH + File.separator + "Message";

    /**
     * Folder of the account avatars.
     */
    public static final String USER_INFO_SAVE_LOCAL_PATH = ROOT_PATH + File.separator + "UserInfo";

    /**
     * Album folders: snapshots and recorded clips. The album is built by listing these two, so
     * nothing else may be stored in them.
     */
    public static final String DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH = ROOT_PATH + File.separator + "Album" + File.separator + "Image";
    public static final String DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH = ROOT_PATH + File.separator + "Album" + File.separator + "Video";

    /**
     * Folder of the first-frame pictures of album clips.
     */
    public static final String DEVICE_PLAY_VIDEO_SAVE_PREVIEW_LOCAL_PATH = ROOT_PATH + File.separator + "Album" + File.separator + "VideoPreview";

    /**
     * Folder of the last picture of each channel, "<device>_<channel>.jpg", shown in the device list.
     */
    public static final String DEVICE_PREVIEW_PATH = ROOT_PATH + File.separator + "Preview";

    /**
     * Folder of the PTZ preset pictures.
     */
    public static final String DEVICE_PRESET_POSITION_SAVE_LOCAL_PATH = ROOT_PATH + File.separator + "Preset";

    /**
     * Folder of downloaded app updates.
     */
    public static final String DOWNLOAD_APK_SAVE_LOCAL_PATH = ROOT_PATH + File.separator + "Download";

    /**
     * Log folder (a direct child of the root, created with a single mkdir) and the device SDK's
     * log file in it, handed to the SDK when its logging is switched on.
     */
    public static final String HW_LOG_PATH = ROOT_PATH + File.separator + "Log";
    public static final String HW_SDK_LOG_PATH = HW_LOG_PATH + File.separator + "hwsdk_log.txt";

    /**
     * Folder (a direct child of the root) of the server data files below. Each file holds one
     * decimal number that the management server gave out: the client index and the server's IP
     * and port. The INSIDE files are their counterparts for the inside server.
     */
    public static final String USER_FORM_SERVICE_DATA_SD = ROOT_PATH + File.separator + "ServiceData";
    public static final String USER_FORM_SERVICE_INDEX_SD_PATH = USER_FORM_SERVICE_DATA_SD + File.separator + "index.txt";
    public static final String USER_FORM_SERVICE_MNG_IP_SD_PATH = USER_FORM_SERVICE_DATA_SD + File.separator + "mng_ip.txt";
    public static final String USER_FORM_SERVICE_MNG_PORT_SD_PATH = USER_FORM_SERVICE_DATA_SD + File.separator + "mng_port.txt";
    public static final String USER_FORM_SERVICE_INSIDE_INDEX_SD_PATH = USER_FORM_SERVICE_DATA_SD + File.separator + "inside_index.txt";
    public static final String USER_FORM_SERVICE_INSIDE_MNG_IP_SD_PATH = USER_FORM_SERVICE_DATA_SD + File.separator + "inside_mng_ip.txt";
    public static final String USER_FORM_SERVICE_INSIDE_MNG_PORT_SD_PATH = USER_FORM_SERVICE_DATA_SD + File.separator + "inside_mng_port.txt";
}
