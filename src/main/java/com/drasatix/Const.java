/*
 * Holds the app's mutable, process-wide settings as static fields: network defaults, an ID string
 * and a tree of storage paths rooted at a folder on external storage. Every path is first built
 * from FILE_FOLDER when the class loads. The three-argument setFileFolder rebuilds the record,
 * snapshot, thumbnail, index and error-log paths together, while the single-value setters change
 * one field and leave the paths derived from it unchanged. A path passed on elsewhere, as UFOApp
 * passes ERROR_LOG_PATH to the crash handler, is the value read at that moment.
 */
package com.drasatix;

import android.os.Environment;

public class Const {

    public static String ip = "";
    public static String sonix_ip = "192.168.99.1";
    public static String rvs_ip = "192.168.99.1";
    public static int rvs_port = 9001;
    public static String customerID = "0x52545F014600";
    public static int port = 8080;
    public static String strVideoPath="";   //录像路径
    /**
     * Evaluated once at class load. FONT_FOLDER, the two font files, PHONE_FIRMWARE_PATH and
     * TRAFFIC_LOG_PATH are derived from it only here, and setFileFolder does not rebuild them.
     */
    public static String FILE_FOLDER = Environment.getExternalStorageDirectory() + "/RuntopUFO";
    public static String FONT_FOLDER = FILE_FOLDER + "/font";
    public static String font16_path = FONT_FOLDER + "/font16.bin";
    public static String font48_path = FONT_FOLDER + "/font48.bin";
    public static String SHART_NAME = "rt_ufo";
    /**
     * These three names are the inputs setFileFolder reuses; the one-argument form keeps the
     * current record and snapshot names.
     */
    private static String phoneFolderName = "RuntopUFO";
    private static String phoneRecordName = "phone_record";
    private static String phoneSnapShotName = "phone_snapshot";
    public static String PHONE_RECORD_PATH = FILE_FOLDER + "/" + phoneRecordName;
    public static String PHONE_RECORD_THUMBNAIL_PATH = FILE_FOLDER + "/" + phoneRecordName + "/thumbnail";
    public static String PHONE_RECORD_DOWNSD_THUMBNAIL_PATH = FILE_FOLDER + "/" + phoneRecordName + "/downSD_thumbnail";
    public static String PHONE_SNAPSHOT_PATH = FILE_FOLDER + "/" + phoneSnapShotName;
    public static String PHONE_PIC_THUMBNAIL_PATH = FILE_FOLDER + "/" + phoneSnapShotName + "/thumbnail";
    public static String PHONE_FIRMWARE_PATH = FILE_FOLDER + "/firmware";
    // 视频文件索引文件
    public static String file_list_path = FILE_FOLDER + "/index_video_list.txt";
    //图片文件索引文件
    public static String pic_file_index_path = FILE_FOLDER + "/index_pic_list.txt";
    public static String ERROR_LOG_PATH = FILE_FOLDER + "/errorLog/";
    public static String TRAFFIC_LOG_PATH = FILE_FOLDER + "/trafficLog.txt";

    public static String getPhoneSnapshotPath() {
        return PHONE_SNAPSHOT_PATH;
    }

    public static void setPhoneSnapshotPath(String phoneSnapshotPath) {
        PHONE_SNAPSHOT_PATH = phoneSnapshotPath;
    }

    public static String getPhoneRecordPath() {
        return PHONE_RECORD_PATH;
    }

    /**
     * Overwrites only the record path; the record thumbnail paths still point under the previous
     * location.
     */
    public static void setPhoneRecordPath(String phoneRecordPath) {
        PHONE_RECORD_PATH = phoneRecordPath;
    }


    public static String getCustomerID() {
        return customerID;
    }

    public static void setCustomerID(String customerID) {
        Const.customerID = customerID;
    }

    public static String getFileFolder() {
        return FILE_FOLDER;
    }

    /**
     * Keeps the current record and snapshot names and rebuilds every path it handles under the new
     * folder.
     */
    public static void setFileFolder(String folderName) {
        phoneFolderName = folderName;
        setFileFolder(folderName,phoneRecordName ,phoneSnapShotName);
    }

    public static void setFileFolder(String folderName, String phoneRecordNameTemp, String phoneSnapShotNameTemp) {
        // These repeat the field initialisers' concatenations so the derived paths follow the new
        // root. For folder X with unchanged names, the record path becomes the external storage
        // directory plus /X/phone_record.
        FILE_FOLDER = Environment.getExternalStorageDirectory() +"/"+folderName;
        PHONE_RECORD_PATH = FILE_FOLDER + "/" + phoneRecordNameTemp;
        PHONE_SNAPSHOT_PATH = FILE_FOLDER + "/" + phoneSnapShotNameTemp;
        PHONE_PIC_THUMBNAIL_PATH = FILE_FOLDER + "/" + phoneSnapShotNameTemp + "/thumbnail";
        PHONE_RECORD_THUMBNAIL_PATH = FILE_FOLDER + "/" + phoneRecordNameTemp + "/thumbnail";
        PHONE_RECORD_DOWNSD_THUMBNAIL_PATH = FILE_FOLDER + "/" + phoneRecordNameTemp + "/downSD_thumbnail";
        file_list_path = FILE_FOLDER + "/index_video_list.txt";
        pic_file_index_path = FILE_FOLDER + "/index_pic_list.txt";
        ERROR_LOG_PATH = FILE_FOLDER + "/errorLog/";

        // The names are stored after the paths are built, so the next one-argument setFileFolder
        // call reuses them.
        phoneFolderName = folderName;
        phoneRecordName = phoneRecordNameTemp;
        phoneSnapShotName = phoneSnapShotNameTemp;
    }

    public static String getPhoneRecordName() {
        return phoneRecordName;
    }

    /**
     * Changes only the name used by later setFileFolder calls; the current paths keep the old
     * name.
     */
    public static void setPhoneRecordName(String phoneRecordName) {
        Const.phoneRecordName = phoneRecordName;
    }

    public static String getPhoneSnapShotName() {
        return phoneSnapShotName;
    }

    public static void setPhoneSnapShotName(String phoneSnapShotName) {
        Const.phoneSnapShotName = phoneSnapShotName;
    }

    public static String getPhoneFolderName() {
        return phoneFolderName;
    }

    /**
     * Changes the stored name without moving FILE_FOLDER or any path built from it.
     */
    public static void setPhoneFolderName(String phoneFolderName) {
        Const.phoneFolderName = phoneFolderName;
    }
}
