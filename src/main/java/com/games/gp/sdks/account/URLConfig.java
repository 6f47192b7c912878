/*
 * Builds the SDK's server endpoint URLs once, at class load, by appending fixed paths to a single
 * root. The gpsdk.server.root system property replaces that root only if it is set before this
 * class is first loaded. The root must end with "/" because no path adds a separator.
 */
package com.games.gp.sdks.account;

/**
 * 保存服务器链接地址
 */
public class URLConfig {
	/**
	 * Returns the root text from just after the first "//" up to and including the first "."; the
	 * root needs a "." after its "//", or substring gets a start past its end and throws.
	 */
	public static final String getFlag() {
		int start = SERVER_ROOT.indexOf("//") + ("//").length();
		int end = SERVER_ROOT.indexOf(".") + 1;
		return SERVER_ROOT.substring(start, end);
	}

	/**
	 * 系统属性 gpsdk.server.root 可以指向其他服务器，如本机
	 */
	public static final String SERVER_ROOT = System.getProperty("gpsdk.server.root", "http://account.gamehost.example:8100/")
			;

	/**
	 * 获取游戏配置参数的地址
	 */
	public static final String URL_GET_ALL_PARAM = SERVER_ROOT + "game/getAllParam"
			;
    /**
     * 查询邮件列表
     */
    public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/getMailList";
	/**
	 * 快速登陆地址
	 */
	public static final String URL_QUICK_REG = SERVER_ROOT + "user/quickReg";
	/**
	 * 登陆地址
	 */
	public static final String URL_USER_LOGIN = SERVER_ROOT + "user/login";
	/**
	 * 更新用户信息
	 */
	public static final String URL_UPDATE_USER = SERVER_ROOT + "user/updateUser";
	
	/**
	 * Path segment shared by the gift pack, CD key, recharge log and log init endpoints; it
	 * carries its own trailing slash.
	 */
	private static final String BIG_BEAR_CONTROL = "bigbear/";
	private static final String ACCOUNT_CONTROL = "user/";

	/**
	 * 获取礼包列表
	 */
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL + "getPacksList"
			;

	/**
	 * 通过cd key获取物品
	 */
	public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL + "getCDKey"
			;
	/**
	 * 充值记录
	 */
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL + "addRechargeLog"
			;

	/**
	 * 日志初始化
	 */
	public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL + "getLogInit"
			;
	/**
	 * 添加日志
	 */
	public static final String URL_LOGGER = SERVER_ROOT + "apporder/addIosLog"
			;
	/**
	 * 获取gmg 游戏信息
	 */
	public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/getGmginfo"
			;
	/**
	 * 获取gmg 广告
	 */
	public static final String URL_GMA_AD = SERVER_ROOT + "apporder/gmgadissue"
			;
	/**
	 * 获取推广数据
	 */
	public static final String URL_PUSH_DATA = SERVER_ROOT + "apporder/IosAdnew"
			;
}
