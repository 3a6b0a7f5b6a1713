/*
 * Collects app-wide constants and one hashing helper. It holds SQLite table definitions for a
 * local database, pairs of request index and endpoint URL for each server feature, tab tags,
 * storage paths, image request codes, location settings and some mutable globals such as gContext
 * and DEVICE_ID. Several values are computed once when the class first loads: ACCESS_TOKEN runs
 * md5 twice, and ALBUM_PATH and IMG_PATH query Environment. md5 produces the lowercase hexadecimal
 * digest those computations use.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

    //############################
    // 缓存文件存储
    //############################
	public static Context gContext = null;
    private static SQLiteDatabase gDB = null;
    /**
     * DB_VERSION and DB_NAME identify the local database. The three CREATE statements below use IF
     * NOT EXISTS, so running one on a database that already has the table does nothing.
     */
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "keepfit.db";
    public static final String FAVORITE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS GoodsList (id integer not null"
            + " ,name nvarchar (100) " + " ,image text " + " ,iwidth nvarchar (100) " + " ,iheight nvarchar (100) "
            + " ,level integer " + " ,author nvarchar (100) " + " ,authorPic text " 
            + " ,shopName nvarchar (100) " + " ,shopID integer "
            + " ,keepNum integer" + ");";
    /**
     * Same statement text as FAVORITE_TABLE_CREATE and creates the same GoodsList table, so
     * whichever of the two runs second has no effect.
     */
    public static final String FOODLIST_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS GoodsList (id integer not null"
            + " ,name nvarchar (100) " + " ,image text " + " ,iwidth nvarchar (100) " + " ,iheight nvarchar (100) "
            + " ,level integer " + " ,author nvarchar (100) " + " ,authorPic text " 
            + " ,shopName nvarchar (100) " + " ,shopID integer "
            + " ,keepNum integer" + ");";
    /**
     * ShopList stores coordinates and distance as nvarchar text, so numeric comparisons on them
     * need a conversion in the query or in code.
     */
    public static final String SHOPLIST_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS ShopList (id integer not null"
            + " ,name nvarchar (100) " + " ,address text " + " ,lat nvarchar (100) " + " ,lng nvarchar (100) "
            + " ,food text " + " ,distance nvarchar (100)" + ");";

    public synchronized static void getHelperInstance(Context context) {
    }

    //############################
    // 食物搜索
    //############################
    public static final int INDEX_FOOD_SEARCH = 24;
    /**
     * Each feature pairs an INDEX_ int with its URL. The INDEX_ values in this class are all
     * distinct (1 to 25, without 5 and 14), so any two can be told apart.
     */
    public static final String URL_FOOD_SEARCH = "http://api.example/app/food/searchfood";

    //############################
    // 附近美食
    //############################
    public static final int INDEX_CATES_NEARBY = 1;
    public static final String FILE_CATES_NEARBY = "goods_list";
    public static final String URL_CATES_NEARBY = "http://api.example/app/food/catesnearby";

    //############################
    // 我的收藏
    //############################
    public static final int INDEX_FAVORITE = 2;
    public static final String FILE_FAVORITE = "favorite";

    //############################
    // 附近美食收藏
    //############################
    public static final int INDEX_NEARFOOD_COLLECT = 13;
    public static final String URL_NEARFOOD_COLLECT = "http://api.example/app/store/favorite";
    
    //############################
    // 美食详情
    //############################
    public static final int INDEX_NEARFOOD_INFO = 15;
    public static final String URL_NEARFOOD_INFO = "http://api.example/app/food/foodinfo";
    
    //############################
    // 我的上传
    //############################
    public static final int INDEX_USER_MYUPLOAD = 16;
    public static final String URL_MYUPLOAD_INFO = "http://api.example/app/account/infos";
    
    //############################
    // 我的收藏
    //############################
    public static final int INDEX_USER_MYCOLLECT = 17;
    
    //############################
    // 删除上传和收藏
    //############################
    public static final int INDEX_USER_DELINFOS = 18;
    public static final String URL_USER_DELINFOS = "http://api.example/app/account/delinfos";
    
    //############################
    // 通知详情
    //############################
    public static final int INDEX_USER_NOTIF_TIPS = 19;
    public static final String URL_USER_NOTIF_TIPS = "http://api.example/app/account/updatetips";
    
    //############################
    // 我的账户
    //############################
    public static final int INDEX_USER_ACCOUNT = 20;
    public static final String URL_USER_ACCOUNT = "http://api.example/app/account/userinfo";
    /**
     * Identical to URL_UPLOAD_ICON below; changing this endpoint means updating both.
     */
    public static final String URL_USER_ACCOUNT_ICON_UP = "http://api.example/app/account/uploadavatar";
    
    //############################
    // 登录
    //############################
    public static final int INDEX_USER_LOGIN = 21;
    public static final String URL_USER_LOGIN = "http://api.example/app/UserBind/getbind";
    
    //############################
    // 取消登录
    //############################
    public static final int INDEX_USER_LOGIN_CANCEL = 22;
    public static final String URL_USER_LOGIN_CANCEL = "http://api.example/app/UserBind/unbind";
    
    //############################
    // 上传头像
    //############################
    public static final int INDEX_USER_UP_ICON = 23;
    public static final String URL_UPLOAD_ICON = "http://api.example/app/account/uploadavatar";
    
    //############################
    // 给我们留言
    //############################
    public static final int INDEX_FEEDBACK = 11;
    public static final String URL_FEED_BACK = "http://api.example/app/account/suggest";

    //############################
    // 更多应用
    //############################
    public static final int INDEX_MORE_APP = 10;
    
    /**
     * Unlike the API endpoints, this one points at a different host and a static HTML page, so it
     * is not under URL_HEAD.
     */
    public static final String URL_USER_MORE_APP = "http://portal.example/moreapp/index.html";
    
    //############################
    // 推送通知
    //############################
    public static final int INDEX_USER_NOTIF = 12;
    public static final String URL_USER_NOTIF = "http://api.example/app/account/tips";
    
    // 菜品图片列表
    public static final int INDEX_SHOP_FOOD_PICS = 8;
    public static final String URL_SHOP_FOOD_PICS = "http://api.example/app/food/shopfoodpics";
    
    // 添加菜馆信息
    public static final int INDEX_ADD_FOOD_INFO = 9;
    public static final String URL_ADD_FOOD_INFO = "http://api.example/app/shop/addshopinfo";
    

    // 检查用户名
    public static final int INDEX_USER_NAME = 25;
    public static final String URL_USER_NAME = "http://api.example/app/Account/checkNickName";
    /**
     * Common prefix of every api.example endpoint in this class.
     */
    public static final String URL_HEAD = "http://api.example/";
    
    //获取商店信息
    public static final int INDEX_FOOD_INFO_SHOP = 7;
    public static final String URL_SHOP_INFO = "http://api.example/app/shop/shopinfo";
    
    // 附近商店显示
    public static final int INDEX_SEARCH_SHOP = 4;
    public static final String URL_SEARCH_SHOP = "http://api.example/app/shop/shopnearby";

    // 商店信息
    public static final int INDEX_SHOP_INFO = 6;

    // 食物信息
    public static final int INDEX_FOOD_INFO = 3;

    public static final String TAB_NEARFOOD = "nearfood";
    public static final String TAB_NEARSHOP = "nearshop";
    public static final String TAB_NEARINFO = "nearinfo";
    public static final String TAB_USER = "user";
    public static final String TAB_PHOTO = "photo";
    
    //############################
    // 其他信息
    //############################
    public static String DEVICE_ID = "";
    /**
     * SPreferences_NAME and DEVICE_ID start empty and widthPixels starts at 0. Like
     * theCameraImage, imagePath and cachePath they are non-final, so any code may overwrite them
     * for the whole process.
     */
    public static String SPreferences_NAME = "";
    public static final String CACHE_FILE = "/Cache1";
	public static int widthPixels;
    public static final long WAIT_ONE_TIME = 1000;
	public static final long WAIT_TIME = 3000;
	public static final long WAIT_FOR_LACTAION = 6000;
	public static String theCameraImage = "";
	
    //############################
    // 接口相关信息
    //############################
    public static final boolean isPoiExtraInfo = false;  
    public static final boolean isOPenGPS = false;  
    public static final String szCoorType = "gcj02";
    public static final String szServiceName = "com.baidu.location.service_v2.9";
    public static final int szScanSpan = 3000;
    public static final int NETWORK_DISABLE = -1;
    public static final String SP_NAME = "qisheng.keepfit";
    /**
     * Computed once at class load. The 32-character md5 hex of "fitness" is cut to the characters
     * at indexes 5 to 10 (the substring end 11 is exclusive). "app" is appended, and that
     * 9-character string is hashed again, giving another 32-character hex value.
     */
    public static final String ACCESS_TOKEN = md5(md5("fitness").substring(5, 11)+"app");
    /**
     * Distinct request codes for picking an image from storage, taking one with the camera and
     * cropping, so a result handler can tell the three apart.
     */
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    public static final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    /**
     * Relative paths without a root, unlike ALBUM_PATH, which starts from the external storage
     * directory.
     */
    public static String imagePath ="/KeepFit/camera/";
    public static String cachePath ="/KeepFit/cache/";
    /**
     * Read once when the class loads, so a later change of the external storage location is not
     * picked up.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/KeepFit/";
    public static final String IMG_PATH = "/data"+Environment.getDataDirectory().getAbsolutePath() + "/com.qisheng.keepfit.activity/img";
    
    /**
     * Hashes the string's bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters. It returns an empty string if the runtime has no MD5 provider, and a null
     * argument throws NullPointerException.
     */
    public static String md5(String plainText) {
        byte[] secretBytes;
        try {
            // 计算MD5摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on platforms with different defaults.
            md.update(plainText.getBytes());
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // 转换为两位补零的16进制字符串
        StringBuffer buf = new StringBuffer("");
        for (int offset = 0; offset < secretBytes.length; offset++) {
            // Bytes are signed in Java; adding 256 maps negatives to 128..255, so byte -1 becomes
            // 255 and prints as "ff".
            int i = secretBytes[offset];
            if (i < 0) {
                i += 256;
            }
            // Integer.toHexString drops leading zeros, so values under 16 get one explicitly: 10
            // becomes "0a", keeping every byte at two characters.
            if (i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }
}
