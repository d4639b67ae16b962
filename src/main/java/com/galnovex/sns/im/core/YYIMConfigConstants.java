/*
 * Defines configuration constants and holds no logic. Most String fields are lookup keys whose
 * value repeats the field's own name, though a few differ, such as NEWMSG_RINGMODE and
 * IS_AUXILIARY_DEVICE. Fields prefixed DEFAULT_ supply fallback values: booleans, ports, hosts,
 * and many REST path templates. A key and its default are matched only by shared suffix, such as
 * FILE_SERVER and DEFAULT_FILE_SERVER; nothing in the class links them. Most path templates start
 * with a slash and carry positional %s slots. A few defaults are full URLs that include a scheme
 * and host.
 */
package com.galnovex.sns.im.core;

/**
 * 
 * 程序配置常量
 * 
 */
public class YYIMConfigConstants {
	/**
	 * 
	 * 应用版本号
	 * 
	 */
	public final static String APP_VERSION = "APP_VERSION";

	/**
	 * 
	 * 应用标识
	 * 
	 */
	public final static String APP_IDENTIFY = "APP_IDENTIFY";
	/**
	 * 
	 * ETP认证信息
	 * 
	 */
	public final static String ETP_KEY = "ETP_KEY";
	/**
	 * 
	 * 用户身份信息
	 * 
	 */
	public final static String TOKEN = "TOKEN";
	/**
	 * 
	 * 用户身份信息
	 * 
	 */
	public final static String USER_ID = "USER_ID";
	/**
	 * 
	 * 用户登录账号信息
	 * 
	 */
	public final static String ACCOUNT = "ACCOUNT";
	/**
	 * 
	 * 完整用户登录账号信息
	 * 
	 */
	public final static String FULL_ACCOUNT = "FULL_ACCOUNT";
	
	/**
	 * 
	 * message type id
	 * 
	 */
	public final static String MESSAGE_TYPE_ID = "MESSAGE_TYPE_ID";
	
	/**
	 * Lookup key whose value equals its name. The class declares no DEFAULT_APP_KEY, so it
	 * supplies no fallback for this key.
	 */
	public final static String APP_KEY = "APP_KEY";
	/**
	 * Lookup key whose value equals its name. No default with a matching suffix is declared in
	 * this class.
	 */
	public final static String APPKEY_TEMP = "APPKEY_TEMP";
	/**
	 * 
	 * 自定义appKey
	 * 
	 */
	public final static String CUSTOM_APPKEY = "CUSTOM_APPKEY";
	/**
	 * 
	 * 自定义etpKey
	 * 
	 */
	public final static String CUSTOM_ETPKEY = "CUSTOM_ETPKEY";
	/**
	 * Key for the message version. DEFAULT_MESSAGE_VERSION, declared further down, is -1L, a
	 * negative value that no non-negative version can equal.
	 */
	public final static String MESSAGE_VERSION = "MESSAGE_VERSION";
	/**
	 * Lookup key whose value equals its name. This class defines no value or template to go with
	 * it.
	 */
	public final static String SET_INIT_CHAT_VERSION = "SET_INIT_CHAT_VERSION";
	/**
	 * Lookup key whose value equals its name. It has no DEFAULT_ counterpart in this class.
	 */
	public final static String GET_CHATVERSION = "GET_CHATVERSION";
	/**
	 * 
	 * 用户密码失效时间
	 * 
	 */
	public final static String EXPIRATION = "EXPIRATION";
	/**
	 * 
	 * 用户匿名登录标志
	 * 
	 */
	public final static String IS_ANONYMOUS_LOGIN = "IS_ANONYMOUS_LOGIN";
	/**
	 * 
	 * 用户是一次登录成功标志
	 * 
	 */
	public final static String IS_EVER_LOGIN_SUCCESS = "IS_EVER_LOGIN_SUCCESS";
	/**
	 * 
	 * 公司标识
	 * 
	 */
	public final static String COMPANY_IDENTIFER = "COMPANY_IDENTIFER";
	/**
	 * 
	 * 后台服务器时间
	 * 
	 */
	public final static String SERVLET_TIME = "SERVLET_TIME";
	
	/**
	 * 
	 * 离线消息版本号
	 * 
	 */
	public final static String MESSAGE_VERSION_SERVER = "MESSAGE_VERSION_SERVER";
	
	/**
	 * Key for the file server. DEFAULT_FILE_SERVER is a plain path with no %s slots, so it needs
	 * no formatting before use. The separate DEFAULY_ download and upload defaults carry a host
	 * before the same path.
	 */
	public final static String FILE_SERVER = "FILE_SERVER";
	
	/**
	 * Lookup key whose value equals its name. This class declares no fallback for it.
	 */
	public final static String USER_LOAD_DIGEST = "USER_LOAD_DIGEST";
	/**
	 * Lookup key whose value equals its name. The trailing TS in the name matches the
	 * timestamp-style keys elsewhere in the class, but this class gives it no default.
	 */
	public final static String USER_LOAD_RECENTCHAT_TS = "USER_LOAD_RECENTCHAT_TS";
	
	/**
	 * Key for the recent-chat delete service. DEFAULT_GET_DEL_RECENTCHAT_URL has three %s slots
	 * and ends at contacts. DEFAULT_REMOVE_RECENT_CHAT_URL extends the same path with two more
	 * slots, so it needs five arguments in total.
	 */
	public final static String GET_DEL_RECENTCHAT_URL = "GET_DEL_RECENTCHAT_URL";
	
	/**
	 * Key for loading recent chats. Its default template takes three values, so formatting it with
	 * "a", "b", "c" gives /sysadmin/rest/user/a/b/c/contactsmessage/digests. That path is the
	 * digest path with a trailing s.
	 */
	public final static String GET_LOAD_RECENTCHAT_URL = "GET_LOAD_RECENTCHAT_URL";
	
	/**
	 * Key whose value repeats the name exactly, triple S included. Its default,
	 * DEFAULT_GET_MESSSAGE_DIGEST, uses the same spelling. Any lookup must use this literal
	 * unchanged, because the string value is the key itself.
	 */
	public final static String GET_MESSSAGE_DIGEST = "GET_MESSSAGE_DIGEST";
	
	/**
	 * 
	 * IM服务器IP地址
	 * 
	 */
	public final static String IM_SERVER = "IM_SERVER";
	/**
	 * 
	 * 聊天室服务标识
	 * 
	 */
	public final static String CHATGROUP_DOMAIN_PREFIX = "CHATGROUP_DOMAIN_PREFIX";
	/**
	 * 
	 * 群组消息提醒
	 * 
	 */
	public final static String CHATGROUP_MSG_REMIND = "CHATGROUP_MSG_REMIND";
	/**
	 * 
	 * 群组显示名称
	 * 
	 */
	public final static String CHATGROUP_SHOW_NAME = "CHATGROUP_SHOW_NAME";
	/**
	 * Key for the IM server name. It is separate from IM_SERVER, and the two defaults below name
	 * different hosts, so the server name and the connect address can be set independently.
	 */
	public final static String IM_SERVER_NAME = "IM_SERVER_NAME";
	/**
	 * 
	 * IM服务器端口
	 * 
	 */
	public final static String IM_SERVER_PORT = "IM_SERVER_PORT";
	/**
	 * 
	 * IM SSL服务器端口
	 * 
	 */
	public final static String IM_SSL_SERVER_PORT = "IM_SSL_SERVER_PORT";
	
	/**
	 * 
	 * IM服务器SSL连接开关
	 * 
	 */
	public final static String IS_SLL_CONNECT = "IS_SLL_CONNECT";
	/**
	 * 
	 * 流量统计开关
	 * 
	 */
	public final static String IS_TRAFFIC_ON = "IS_TRAFFIC_ON";
	
	/**
	 * 
	 * 服务器端口
	 * 
	 */
	public final static String SERVLET_PORT = "SERVLET_PORT";
	/**
	 * 
	 * SSL服务器端口
	 * 
	 */
	public final static String SSL_SERVLET_PORT = "SSL_SERVLET_PORT";
	
	/**
	 * 
	 * 身份信息校验服务
	 * 
	 */
	public final static String TOKEN_SERVLET = "TOKEN_SERVLET";
	/**
	 * 
	 * 获取用户信息服务
	 * 
	 */
	public final static String GET_USER_PROFILE = "GET_USER_PROFILE";
	/**
	 * 
	 * 获取系统信息服务
	 * 
	 */
	public final static String GET_SERVER_TIME_URL = "GET_SERVER_TIME_URL";
	/**
	 * 
	 * 设置用户信息服务
	 * 
	 */
	public final static String GET_SET_USERPROFILE_URL = "GET_SET_USERPROFILE_URL";
	/**
	 * 
	 * 静音模式设置对应服务
	 * 
	 */
	public final static String GET_SILENCE_MODE_URL = "GET_SILENCE_MODE_URL";
	/**
	 * 
	 * 聊天群组协作助手
	 * 
	 */
	public final static String GET_GROUP_ASSISTANT_URL = "GET_GROUP_ASSISTANT_URL";
	/**
	 * 
	 * 获取活跃群组
	 * 
	 */
	public final static String GET_ACTIVE_CHATGROUPS_URL = "GET_ACTIVE_CHATGROUPS_URL";
	/**
	 * Lookup key whose value equals its name. It sits next to GET_ACTIVE_CHATGROUPS_URL but has no
	 * DEFAULT_ value of its own in this class.
	 */
	public final static String GET_ACTIVE_CHATGROUPS_LOAD_TS = "GET_ACTIVE_CHATGROUPS_LOAD_TS";
	/**
	 * 
	 * 设置群组成员后加管理员
	 * 
	 */
	public final static String GET_CHATGROUP_ADD_ADMIN_URL = "GET_CHATGROUP_ADD_ADMIN_URL";
	/**
	 * 
	 * 设置群组成员后取消管理员
	 * 
	 */
	public final static String GET_CHATGROUP_DEL_ADMIN_URL = "GET_CHATGROUP_DEL_ADMIN_URL";
	/**
	 * 
	 * 群组安全模式设置服务
	 * 
	 */
	public final static String GET_CHATGROUP_SAFEMODE_URL = "GET_CHATGROUP_SAFEMODE_URL";
	/**
	 * 
	 * 编辑群组公告服务
	 * 
	 */
	public final static String GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL = "GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL";
	/**
	 * 
	 * 通过域名解析Qrcode信息服务
	 * 
	 */
	public final static String QRCODE_INFO = "GALNOVEX_IM_QRCODE_INFO";
	/**
	 * 创建二维码自定义key
	 */
	public final static String CREATE_QRCODE = "GALNOVEX_IM_CREATE_QRCODE";
	/**
	 * 创建二维码短链
	 */
	public final static String QRCODE_URL = "QRCODE_URL";
	/**
	 * 
	 * toDo
	 * 
	 */
	public final static String GET_TODO_DATA_BY_TS = "GET_TODO_DATA_BY_TS";
	/**
	 * 
	 * toDo
	 * 
	 */
	public final static String GET_TODO_HISTORY_DATA = "GET_TODO_HISTORY_DATA";
	/**
	 * 
	 * toDo
	 * 
	 */
	public final static String GET_TODO_INCREMENTAL_TS = "GET_TODO_INCREMENTAL_TS";
	/**
	 * 
	 * toDo
	 * 
	 */
	public final static String GET_TODO_TYPE = "GET_TODO_TYPE";
	/**
	 * 
	 * 网页信息解析服务
	 * 
	 */
	public final static String GET_PARSE_URL_INFO_URL = "GET_PARSE_URL_INFO_URL";
	/**
	 * 
	 * 获取历史聊天对应服务
	 * 
	 */
	public final static String GET_USER_MESSAGE_HISTORY = "GET_USER_MESSAGE_HISTORY";
	/**
	 * 
	 * 获取历史聊天对应服务
	 * 
	 */
	public final static String GET_CHAT_GROUP_MESSAGE_HISTORY = "GET_CHAT_GROUP_MESSAGE_HISTORY";
	/**
	 * 聊天群群成员加载服务 以群组的version获取群组成员
	 */
	public final static String CHAT_GROUP_MEMBERS_BY_TS = "CHAT_GROUP_MEMBERS_BY_TS";
	/**
	 * 聊天群群加载服务 以群组的version获取群组
	 */
	public final static String CHAT_GROUP_LIST_URL = "CHAT_GROUP_LIST_URL";
	/**
	 * 群聊媒体加载服务
	 */
	public final static String CHAT_GROUP_MEDIAS = "CHAT_GROUP_MEDIAS";
	/**
	 * 群聊媒体搜索服务
	 */
	public final static String CHAT_GROUP_MEDIAS_SEARCH = "CHAT_GROUP_MEDIAS_SEARCH";
	/**
	 * 个人聊天媒体加载服务
	 */
	public final static String CHAT_MEDIAS = "CHAT_MEDIAS";
	/**
	 * 个人聊天媒体搜索服务
	 */
	public final static String CHAT_MEDIAS_SEARCH = "CHAT_MEDIAS_SEARCH";
	/**
	 * 
	 * 获取历史聊天对应服务
	 * 
	 */
	public final static String GET_PUBACCOUNT_MESSAGE_HISTORY = "GET_PUBACCOUNT_MESSAGE_HISTORY";
	
	/**
	 * 
	 * 获取聊天群组协议版本对应服务
	 * 
	 */
	public final static String GROUP_MESSAGE_VERSION_SERVER = "GROUP_MESSAGE_VERSION_SERVER";
	
	/**
	 * 
	 * 撤回用户消息
	 * 
	 */
	public final static String MESSAGE_REVOKE = "MESSAGE_REVOKE";
	/**
	 * 
	 * 撤回群组消息
	 * 
	 */
	public final static String GROUP_MESSAGE_REVOKE = "GROUP_MESSAGE_REVOKE";
	/**
	 * 
	 * 聊天群组免打扰设置服务
	 * 
	 */
	public final static String GET_SET_NO_INTERRPTION_URL = "GET_SET_NO_INTERRPTION_URL";
	/**
	 * 
	 * 在线设备列表查询
	 * 
	 */
	public final static String GET_ONLINE_CLIENT_LIST_URL = "GET_ONLINE_CLIENT_LIST_URL";
	/**
	 * 
	 * 踢除在线设备服务
	 * 
	 */
	public final static String GET_KICK_ONLINE_CLIENT_URL = "GET_KICK_ONLINE_CLIENT_URL";
	
	/**
	 * 
	 * 多终端列表查询
	 * 
	 */
	public final static String GET_MULTI_TERMINALS_LIST_URL = "GET_MULTI_TERMINALS_LIST_URL";
	/**
	 * 
	 * 下发多终端命令
	 * 
	 */
	public final static String GET_MULTI_TERMINALS_COMMAND_URL = "GET_MULTI_TERMINALS_COMMAND_URL";
	/**
	 * 
	 * 用户免打扰
	 * 
	 */
	public final static String SILENCE_MODE = "SILENCE_MODE";
	/**
	 * 
	 * 群已读成员查询
	 * 
	 */
	public final static String GET_MUC_READ_MEMBERS_URL = "GET_MUC_READ_MEMBERS_URL";
	/**
	 * 
	 * 群已读状态查询
	 * 
	 */
	public final static String GET_MUC_READ_STATE_URL = "GET_MUC_READ_STATE_URL";
	/**
	 * 
	 * 最近聊天删除服务
	 * 
	 */
	public final static String REMOVE_RECENT_CHAT_URL = "REMOVE_RECENT_CHAT_URL";
	/**
	 * 
	 * 文档服务
	 * 
	 */
	public final static String DOC_VIEW_URL = "DOC_VIEW_URL";
	/**
	 * 
	 * 获取 Etp 未读信息
	 * 
	 */
	public final static String GET_TODO_READED = "GET_TODO_READED";
	/**
	 * 
	 * toDo 网关
	 * 
	 */
	public final static String GET_TODO_SHORT_URL = "GET_TODO_SHORT_URL";
	/**
	 * 
	 * 红包通知
	 * 
	 */
	public final static String REDPACKET_NOTIFY = "REDPACKET_NOTIFY";
	/**
	 * 
	 * 查看附件
	 * 
	 */
	
	public final static String VIEW_MESSAGE_FILE = "VIEW_MESSAGE_FILE";
	/**
	 * 
	 * 智能机器人是否可用
	 * 
	 */
	public final static String INTELLIGENT_ABLE_URL = "INTELLIGENT_ABLE_URL";
	/**
	 * 
	 * 启用单项关注关系
	 * 
	 */
	public final static String ONE_WAY_RELATIONSHIP = "ONE_WAY_RELATIONSHIP";
	/**
	 * 
	 * 设备ID
	 * 
	 */
	public final static String DEVICE_ID = "DEVICE_ID";
	
	/**
	 * 
	 * 设备资源标识
	 * 
	 */
	public final static String DEVICE_RES = "DEVICE_RES";
	/**
	 * 
	 * esn短链
	 * 
	 */
	public final static String ESN_SERVER_URL = "ESN_SERVER_URL";
	/**
	 * 
	 * esn短链拉取公众号列表
	 * 
	 */
	public final static String ESN_PUBACCOUNT_URL = "ESN_PUBACCOUNT_URL";
	/**
	 * 
	 * 公众号信息查询服务
	 * 
	 */
	public final static String PUBACCOUNT_INFO_URL = "PUBACCOUNT_INFO_URL";
	/**
	 * 
	 * 公众号搜索服务
	 * 
	 */
	public final static String PUBACCOUNT_SEARCH_URL = "PUBACCOUNT_SEARCH_URL";
	/**
	 * 
	 * 公众号列表查询服务
	 * 
	 */
	public final static String LOAD_PUBACCOUNT_LIST_URL = "LOAD_PUBACCOUNT_LIST_URL";
	/**
	 * 
	 * 音视频 key 获取地址
	 * 
	 */
	public final static String RTC_VENDOR_KEY_URL = "RTC_VENDOR_KEY_URL";
	/**
	 * 
	 * 音视频 key
	 * 
	 */
	public final static String RTC_VENDOR_KEY = "RTC_VENDOR_KEY";
	/**
	 * 
	 * 取消网络会议预约服务
	 * 
	 */
	public final static String CANCEL_NET_MEETING_RESERVATION = "CANCEL_NET_MEETING_RESERVATION";
	/**
	 * 
	 * 创建网络会议预约服务
	 * 
	 */
	public final static String CREATE_NET_MEETING_RESERVATION = "CREATE_NET_MEETING_RESERVATION";
	/**
	 * 
	 * 删除网络会议预约成员服务
	 * 
	 */
	public final static String DELETE_NET_MEETING_MEMBER_RESERVATION = "DELETE_NET_MEETING_MEMBER_RESERVATION";
	/**
	 * 
	 * 邀请网络会议预约成员服务
	 * 
	 */
	public final static String INVITE_NET_MEETING_MEMBER_RESERVATION = "INVITE_NET_MEETING_MEMBER_RESERVATION";
	/**
	 * 
	 * 删除网络会议记录服务
	 * 
	 */
	public final static String DELETE_NET_MEETING_RECORED = "DELETE_NET_MEETING_RECORED";
	/**
	 * 
	 * 获取网络会议记录
	 * 
	 */
	public final static String NET_MEETING_RECORED = "NET_MEETING_RECORED";
	/**
	 * 
	 * 获取网络会议记录详情
	 * 
	 */
	public final static String NET_MEETING_RECORED_DETAIL = "NET_MEETING_RECORED_DETAIL";
	/**
	 * 
	 * imServer 网关
	 * 
	 */
	public final static String IM_SHORT_SCHEME = "IM_SHORT_SCHEME";
	
	/**
	 * 
	 * imServer 网关 - http
	 * 
	 */
	public final static String IM_SHORT_SERVER = "IM_SHORT_SERVER";
	/**
	 * 
	 * 群文件管理
	 * 
	 */
	public final static String CLOUD_DISK_PUBLIC_MANAGER = "CLOUD_DISK_PUBLIC_MANAGER";
	
	/**
	 * 
	 * 会议服务
	 * 
	 */
	public final static String CONFERENCE_URL = "CONFERENCE_URL";
	/**
	 * 
	 * voip
	 * 
	 */
	public final static String IM_CONFERENCE_URL = "IM_CONFERENCE_URL";
	/**
	 * 
	 * imFile 网关 - http上传地址
	 * 
	 */
	public final static String UPLOAD_FILE_SERVLET = "UPLOAD_FILE_SERVLET";
	
	/**
	 * 
	 * imFile 网关 - http下载地址
	 * 
	 */
	public final static String DOWNLOAD_FILE_SERVER = "DOWNLOAD_FILE_SERVER";
	
	/**
	 * 
	 * imFile 网关 - http上传上传格式
	 * 
	 */
	public final static String UPLOAD_FILE_SERVER = "UPLOAD_FILE_SERVER";
	/**
	 * 
	 * im 修改密码网关地址
	 * 
	 */
	public final static String MODIFY_PASSWORD_SERVLET = "MODIFY_PASSWORD_SERVLET";
	/**
	 * 
	 * 获取intelligent words更新时间
	 * 
	 */
	public final static String INTELLIGENT_WRODS_TIME = "INTELLIGENT_WRODS_TIME";
	/**
	 * 
	 * 智能机器人开关
	 * 
	 */
	public final static String INTELLIGENT_WRODS_ABLE = "INTELLIGENT_WRODS_ABLE";
	/**
	 * 
	 * 智能机器人列表
	 * 
	 */
	public final static String INTELLIGENT_WRODS_LIST = "INTELLIGENT_WRODS_LIST";
	/**
	 * 
	 * 获取智能机器人词库
	 * 
	 */
	public final static String INTELLIGENT_WORDS_URL = "INTELLIGENT_WORDS_URL";
	/**
	 * 
	 * 学习智能机器人词库
	 * 
	 */
	public final static String INTELLIGENT_FINISH_URL = "INTELLIGENT_FINISH_URL";
	/**
	 * 
	 * esn网关获取token
	 * 
	 */
	public final static String ESN_SPACE_TOKEN_URL = "ESN_SPACE_TOKEN_URL";
	/**
	 * 
	 * 获取消息卡片按钮事件
	 * 
	 */
	public static String GET_PUBACCOUNT_TAG_MENU_EVENT = "GET_PUBACCOUNT_TAG_MENU_EVENT";
	/**
	 * 
	 * 个人标签设置服务
	 * 
	 */
	public static String SET_ROSTER_TAG = "SET_ROSTER_TAG";
	/**
	 * Declared static but not final, so it is not a compile-time constant. Other classes read the
	 * field at run time instead of inlining the literal, and any code can assign it. Its template
	 * DEFAULT_SET_PUBACCOUNT_TAG uses a remote path segment where most templates here use user.
	 */
	public static String SET_PUBACCOUNT_TAG = "SET_PUBACCOUNT_TAG";
	/**
	 * Also static without final, like the other pubaccount tag and menu fields. Its template
	 * DEFAULT_GET_PUBACCOUNT_TAG_MENU has four %s slots, so formatting it with fewer than four
	 * values throws MissingFormatArgumentException when String.format is used.
	 */
	public static String GET_PUBACCOUNT_TAG_MENU = "GET_PUBACCOUNT_TAG_MENU";
	/**
	 * 
	 * 发送异常界面日志地址
	 * 
	 */
	public final static String UPLOAD_EXCEPTION_URL = "UPLOAD_EXCEPTION_URL";
	/**
	 * 
	 * 离线消息设置项
	 * 
	 */
	public final static String NEWMSG_NO_PUSH = "NEWMSG_NO_PUSH";
	/**
	 * 
	 * 群组成员是否从数据库加载
	 * 
	 */
	public final static String MEMBER_LOADED_IN_CUSTOMER = "MEMBER_LOADED_IN_CUSTOMER";
	/**
	 * 
	 * 用户Profile是否从数据库加载
	 * 
	 */
	public final static String USER_LOADED_IN_CUSTOMER = "USER_LOADED_IN_CUSTOMER";
	/**
	 * 
	 * 好友列表是否从数据库加载
	 * 
	 */
	public final static String ROSTER_LOADED_IN_CUSTOMER = "ROSTER_LOADED_IN_CUSTOMER";
	/**
	 * 
	 * 群组是否从数据库加载
	 * 
	 */
	public final static String CHATGROUP_LOADED_IN_CUSTOMER = "CHATGROUP_LOADED_IN_CUSTOMER";
	/**
	 * 会话数据是否从本地缓存读取
	 */
	public final static String TOKEN_LOADED_IN_CUSTOMER = "TOKEN_LOADED_IN_CUSTOMER";

	/**
	 * 
	 * 默认是否匿名登录
	 * 
	 */
	public static final boolean DEFAULT_ANONYMOUS_LOGIN = false;

	/**
	 * 
	 * 是否自动同意向方向。（向方向是指：好友对方发给我）
	 * 
	 */
	public static final boolean DEFAULT_AUTO_ACCEPT_ROSTER_INVITE = false;

	/**
	 * 
	 * 是否自动拒绝向方向。（向方向是指：好友对方发给我）
	 * 
	 */
	public static final boolean DEFAULT_AUTO_REFUSE_ROSTER_INVITE = false;

	/**
	 * 
	 * 是否采用SSL链接。
	 * 
	 */
	public static final boolean DEFAULT_SLL_CONNECT = true;

	/**
	 * 
	 * 默认是否开启流量统计
	 * 
	 */
	public static final boolean DEFAULT_TRAFFIC_ON = false;

	/**
	 * 
	 * 异常界面日志发送地址
	 * 
	 */
	public static final String DEFAULT_UPLOAD_EXCEPTION_URL = "/sysadmin/rest/user/%s/%s/%s/feedback";

	/**
	 * 
	 * 默认文件服务
	 * 
	 */
	public static final String DEFAULT_FILE_SERVER = "/sysadmin/rest/resource";
	/**
	 * 
	 * 默认文件下载服务
	 * 
	 */
	public static final String DEFAULY_DOWNLOAD_FILE_SERVER = "files-a.msg-host.example/sysadmin/rest/resource";
	/**
	 * 
	 * 默认文件上传服务
	 * 
	 */
	public static final String DEFAULY_UPLOAD_FILE_SERVER = "files-b.msg-host.example/sysadmin/rest/resource";
	/**
	 * 
	 * 默认服务端口
	 * 
	 */
	public static final int DEFAULT_SERVLET_SHORT_PORT = 80;
	/**
	 * 
	 * 默认修改密码信息校验服务
	 * 
	 */
	public static final String DEFAULT_MODIFY_PASSWORD_SERVLET = "/sysadmin/rest/user";
	
	/**
	 * 
	 * 默认SSL服务端口
	 * 
	 */
	public static final int DEFAULT_SERVLET_SSL_SHORT_PORT = 443;

	/**
	 * Default for the TOKEN_LOADED_IN_CUSTOMER key. This line and the four below it give the five
	 * loaded-in-customer flags, and every one is false.
	 */
	public static final boolean DEFAULT_TOKEN_LOADED_IN_CUSTOMER = false;
	/**
	 * Default paired by suffix with MEMBER_LOADED_IN_CUSTOMER. It is false.
	 */
	public static final boolean DEFAULT_MEMBER_LOADED_IN_CUSTOMER = false;
	/**
	 * Default paired by suffix with USER_LOADED_IN_CUSTOMER. It is false.
	 */
	public static final boolean DEFAULT_USER_LOADED_IN_CUSTOMER = false;
	/**
	 * Default paired by suffix with ROSTER_LOADED_IN_CUSTOMER. It is false.
	 */
	public static final boolean DEFAULT_ROSTER_LOADED_IN_CUSTOMER = false;
	/**
	 * Default paired by suffix with CHATGROUP_LOADED_IN_CUSTOMER. It is false.
	 */
	public static final boolean DEFAULT_CHATGROUP_LOADED_IN_CUSTOMER = false;

	/**
	 * 
	 * 默认IM服务器
	 * 
	 */
	public static final String DEFAULT_IM_SERVER = "chat-core.example";
	/**
	 * 
	 * 默认IM服务器名
	 * 
	 */
	public static final String DEFAULT_IM_SERVER_NAME = "msg-host.example";
	/**
	 * 
	 * 默认IM服务器端口
	 * 
	 */
	public static final int DEFAULT_IM_SSL_SERVER_PORT = 5223;
	/**
	 * 
	 * 默认IM非SSL服务器端口
	 * 
	 */
	public static final int DEFAULT_IM_SERVER_PORT = 5227;
	/**
	 * 
	 * 默认imServer 网关协议
	 * 
	 */
	public static final String DEFAULT_IM_SHORT_SCHEME = "https";
	/**
	 * 
	 * 默认imServer 网关地址
	 * 
	 */
	public static final String DEFAULT_IM_SHORT_SERVER = "msg-host.example";

	/**
	 * 
	 * 默认公众号信息查询服务
	 * 
	 */
	public static final String DEFAULT_PUBACCOUNT_INFO_URL = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccount/info";
	/**
	 * 
	 * 默认获取用户信息服务
	 * 
	 */
	public static final String DEFAULT_GET_USER_PROFILE = "/sysadmin/rest/user/%s/%s/%s/profile";
	/**
	 * 
	 * 默认用户信息设置服务
	 * 
	 */
	public static final String DEFAULT_GET_SET_USERPROFILE_URL = "/sysadmin/rest/user/%s/%s/%s/userprofile";

	/**
	 * 
	 * 默认聊天群组设置静音服务
	 * 
	 */
	public static final String DEFAULT_GET_SILENCE_MODE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/silencemode";
	/**
	 * 
	 * 默认聊天群组协作助手服务
	 * 
	 */
	public static final String DEFAULT_GET_GROUP_ASSISTANT_URL = "/sysadmin/rest/user/%s/%s/%s/profile/groupassistant";
	/**
	 * 
	 * 获取活跃群组服务
	 * 
	 */
	public static final String DEFAULT_GET_ACTIVE_CHATGROUPS_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/activeRooms";
	/**
	 * 
	 * 设置群组成员后加管理员服务
	 * 
	 */
	public static final String DEFAULT_GET_CHATGROUP_ADD_ADMIN_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/assignment";
	/**
	 * 
	 * 设置群组成员后取消管理员服务
	 * 
	 */
	public static final String DEFAULT_GET_CHATGROUP_DEL_ADMIN_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/administrator/cancel";
	/**
	 * 
	 * 默认群组安全模式设置服务
	 * 
	 */
	public static final String DEFAULT_GET_CHATGROUP_SAFEMODE_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/safeModel";
	/**
	 * 
	 * 默认群公告服务
	 * 
	 */
	public static final String DEFAULT_GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/%s/announcement";
	/**
	 * 
	 * 默认消息版本号
	 * 
	 */
	public static final long DEFAULT_MESSAGE_VERSION = -1L;
	/**
	 * 
	 * 默认版本管理服务
	 * 
	 */
	public static final String DEFAULT_MESSAGE_VERSION_SERVER = "/sysadmin/rest/version";

	/**
	 * 
	 * 默认IM版本管理服务
	 * 
	 */
	public static final String DEFAULT_GROUP_MESSAGE_VERSION_SERVER = "/sysadmin/rest/user/muc/version";

	/**
	 * 
	 * 默认用户离线消息服务
	 * 
	 */
	public static final String DEFAULT_GET_USER_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/user/%s/version/%s/%s";

	/**
	 * 
	 * 默认用户离线消息服务
	 * 
	 */
	public static final String DEFAULT_GET_CHAT_GROUP_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/groupchat/%s/version/%s/%s";
	/**
	 * 
	 * 默认聊天群群成员加载服务
	 * 
	 */
	public static final String DEFAULT_CHAT_GROUP_MEMBERS_BY_TS = "/sysadmin/rest/user/%s/%s/rooms/%s/%s/version/members";

	/**
	 * 
	 * 默认聊天群群加载服务
	 * 
	 */
	public static final String DEFAULT_CHAT_GROUP_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/room/increment";

	/**
	 * 
	 * 默认聊天群聊天媒体加载服务
	 * 
	 */
	public static final String DEFAULT_CHAT_GROUP_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/%s/%s";
	/**
	 * 
	 * 默认聊天群聊天媒体查询服务
	 * 
	 */
	public static String DEFAULT_CHAT_GROUP_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/room/attachment/searching/%s/%s";
	/**
	 * 
	 * 默认个人聊天媒体加载服务
	 * 
	 */
	public static String DEFAULT_CHAT_MEDIAS = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/%s/%s";
	
	/**
	 * 
	 * 默认个人聊天媒体查询服务
	 * 
	 */
	public static String DEFAULT_CHAT_MEDIAS_SEARCH = "/sysadmin/rest/user/%s/%s/shareattachment/persional/attachment/searching/%s/%s";
	
	/**
	 * 
	 * 默认公众号历史消息查询
	 * 
	 */
	public static final String DEFAULT_GET_PUBACCOUNT_MESSAGE_HISTORY = "/sysadmin/rest/user/%s/%s/%s/msghistory/pubaccount/%s/version/%s/%s";
	/**
	 * 
	 * 默认网页解析服务
	 * 
	 */
	public static final String DEFAULT_GET_PARSE_URL_INFO_URL = "/sysadmin/rest/user/%s/%s/assistant/webpage/information";

	/**
	 * 
	 * 默认聊天摘要服务
	 * 
	 */
	public static final String DEFAULT_GET_MESSSAGE_DIGEST = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digest";
	/**
	 * 
	 * 默认查询最近聊天详情服务
	 * 
	 */
	public static final String DEFAULT_GET_LOAD_RECENTCHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contactsmessage/digests";
	/**
	 * 
	 * 默认删除最近聊天服务
	 * 
	 */
	public static final String DEFAULT_GET_DEL_RECENTCHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contacts";
	/**
	 * 
	 * 默认移除单个最近聊天服务
	 * 
	 */
	public static final String DEFAULT_REMOVE_RECENT_CHAT_URL = "/sysadmin/rest/user/%s/%s/%s/contacts/%s/%s";
	
	/**
	 * 
	 * 默认公众号列表查询服务
	 * 
	 */
	public static final String DEFAULT_LOAD_PUBACCOUNT_LIST_URL = "/sysadmin/rest/user/%s/%s/pubaccount/%s/contacts/items";

	/**
	 * 
	 * 默认获取服务器时间服务
	 * 
	 */
	public static final String DEFAULT_GET_SERVER_TIME_URL = "/sysadmin/rest/system/time";
	/**
	 * 
	 * Etp短域名获取服务
	 * 
	 */
	public static final String DEFAULT_GET_TODO_SHORT_URL = "https://gateway.example";

	/**
	 * 
	 * todo 类型
	 * 
	 */
	public static final String DEFAULT_GET_TODO_TYPE = "/todocenter/user/todo/types";
	/**
	 * 
	 * todo 读取未读信息
	 * 
	 */
	public static final String DEFAULT_GET_TODO_READED = "/todocenter/user/todo/read/latest";
	/**
	 * 
	 * 根据时间戳获取待办数据
	 * 
	 */
	public static final String DEFAULT_GET_TODO_DATA_BY_TS = "/todocenter/user/todo/incremental/items";
	/**
	 * 
	 * 获取待办历史数据
	 * 
	 */
	public static final String DEFAULT_GET_TODO_HISTORY_DATA = "/todocenter/user/todo/items";
	
	/**
	 * 
	 * 默认删除网络会议预约成员服务
	 * 
	 */
	public static final String DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members";
	/**
	 * 
	 * 默认邀请网络会议预约成员服务
	 * 
	 */
	public static final String DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER = "/sysadmin/rest/user/%s/%s/netconference/reservation/members";
	/**
	 * 
	 * 删除网络会议记录服务
	 * 
	 */
	public static final String DEFAULT_DELETE_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record";
	/**
	 * 
	 * 获取网络会议记录
	 * 
	 */
	public static final String DEFAULT_GET_NET_MEETING_RECORED = "/sysadmin/rest/user/%s/%s/netconference/%s";
	
	/**
	 * 
	 * 获取网络会议记录详情
	 * 
	 */
	public static final String DEFAULT_GET_NET_MEETING_RECORED_DETAIL = "/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info";
	/**
	 * 
	 * voip vendor_key 
	 * 
	 */
	public static final String DEFAULT_GET_NET_MEETING_VENDOR_KEY = "/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey";

	/**
	 * 
	 * 从服务器获取二维码信息
	 * 
	 */
	public static final String DEFAULT_QRCODE_INFO = "/sysadmin/rest/user/%s/%s/qrcode/group/info";
	/**
	 * 
	 * 默认创建群组二维码服务
	 * 
	 */
	public static final String DEFAULT_CREATE_QRCODE = "/sysadmin/rest/user/%s/%s/qrcode/group";
	
	/**
	 * 默认取消网络会议预约服务服务
	 */
	public static final String DEFAULT_CANCEL_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation/%s";

	/**
	 * 默认创建网络会议预约服务
	 */
	public static final String DEFAULT_CREATE_NET_MEETING_RESERVATION = "/sysadmin/rest/user/%s/%s/netconference/reservation";
	/**
	 * 默认会议服务服务
	 */
	public static final String DEFAULT_CONFERENCE_SERVICE = "http://conference-host.example/httpIntf/createConference.do";
	
	/**
	 * im 会议服务
	 */
	public static final String DEFAULT_IM_CONFERENCE_SERVICE = "/sysadmin/rest/user/voip/make";

	/**
	 * 默认ESN服务地址
	 */
	public static final String DEFAULT_ESN_SHORT_SERVLET = "http://gateway.example";
	/**
	 * 默认ESN身份校验服务
	 */
	public static final String DEFAULT_ESN_SPACE_TOKEN_URL = "/sysadmin/rest/stellar/upesn/%s/%s/%s/%s/token";
	/**
	 * 
	 * 默认文档查看服务
	 * 
	 */
	public static final String DEFAULT_DOC_VIEW_URL = "/sysadmin/rest/%s/%s/doc/view";
	/**
	 * 
	 * 默认短链服务地址
	 * 
	 */
	public static final String DEFAULT_QRCODE_URL = "https://short-link.example/a";
	/**
	 * 
	 * qrcode 网关应用ID
	 * 
	 */
	public static final String DEFAULT_QRCODE_SCHEME = "yyim";
	/**
	 * 
	 * qrcode 网关应用ID 协议校验
	 * 
	 */
	public static final String DEFAULT_QRCODE_TEXT = "?upesntype=joinImGroup&qrid=%s";
	/**
	 * 
	 * qrcode 网关应用ID 协议校验
	 * 
	 */
	public static final String DEFAULT_QRCODE_TEXT2 = "?upesntype=joinTeam&qrid=%s";
	/**
	 * 
	 * 默认撤回消息
	 * 
	 */
	public static final String DEFAULT_MESSAGE_REVOKE = "/sysadmin/rest/user/%s/%s/revokeservice/personalmessage/%s";
	/**
	 * 
	 * 默认撤回群组消息
	 * 
	 */
	public static final String DEFAULT_GROUP_MESSAGE_REVOKE = "/sysadmin/rest/user/%s/%s/revokeservice/groupmessage/%s";
	/**
	 * 默认聊天群组设置静音服务
	 */
	public static final String DEFAULT_GET_SET_NO_INTERRPTION_URL = "/sysadmin/rest/user/%s/%s/%s/profile/nodisturbance";
	/**
	 * 
	 * 默认公众号搜索服务
	 * 
	 */
	public static final String DEFAULT_PUBACCOUNT_SEARCH_URL = "/sysadmin/rest/user/%s/%s/%s/pubaccount/search";
	/**
	 * 
	 * 默认查询在线设备数量
	 * 
	 */
	public static final String DEFAULT_GET_ONLINE_CLIENT_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/onlineClient/count";
	/**
	 * 
	 * 默认踢掉指定在线设备
	 * 
	 */
	public static final String DEFAULT_GET_KICK_ONLINE_CLIENT_URL = "/sysadmin/rest/user/%s/%s/%s/onlineClient/kickout/%s";
	/**
	 * 
	 * 默认群已读成员查询
	 * 
	 */
	public static final String DEFAULT_GET_MUC_READ_MEMBERS_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s/readMem/%s";
	/**
	 * 
	 * 默认群已读状态查询
	 * 
	 */
	public static final String DEFAULT_GET_MUC_READ_STATE_URL = "/sysadmin/rest/user/%s/%s/%s/rooms/msgStatRead/%s";
	/**
	 * 
	 * 默认下发多终端命令
	 * 
	 */
	public static final String DEFAULT_GET_MULTI_TERMINALS_COMMAND_URL = "/sysadmin/rest/user/%s/%s/%s/multiterminals/command";
	/**
	 * 
	 * 默认多终端列表查询
	 * 
	 */
	public static final String DEFAULT_GET_MULTI_TERMINALS_LIST_URL = "/sysadmin/rest/user/%s/%s/%s/multiterminals/devices";
	/**
	 * 
	 * 默认红包通知
	 * 
	 */
	public static final String DEFAULT_REDPACKET_NOTIFY = "/sysadmin/rest/user/%s/%s/luckymoney/msg";
	/**
	 * 
	 * 默认查看附件
	 * 
	 */
	public static final String DEFAULT_VIEW_MESSAGE_FILE = "/sysadmin/document/transform/resource/html";
	/**
	 * 
	 * 默认群文件管理
	 * 
	 */
	public static final int DEFAULT_CLOUD_DISK_PUBLIC_MANAGE = 0;
	/**
	 * 
	 * 默认智能机器人是否可用服务
	 * 
	 */
	public static final String DEFAULT_INTELLIGENT_ABLE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentable";
	/**
	 * 
	 * 默认学习智能机器人词库服务
	 * 
	 */
	public static final String DEFAULT_INTELLIGENT_FINISH_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/context";
	/**
	 * 
	 * 默认智能精灵聊天模式服务
	 * 
	 */
	public static final String DEFAULT_INTELLIGENT_ITEM_ABLE_URL = "/sysadmin/rest/user/%s/%s/%s/profile/intelligentItems";
	/**
	 * 
	 * 默认智能机器人透传信息服务
	 * 
	 */
	public static final String DEFAULT_INTELLIGENT_PASSTHROUGHINFO_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/passThroughInfo";
	/**
	 * 
	 * 默认获取智能机器人词库服务
	 * 
	 */
	public static final String DEFAULT_INTELLIGENT_WORDS_URL = "/sysadmin/rest/user/%s/%s/%s/intelligent/words";
	
	/**
	 * 
	 * 离线消息是否支持接收推送
	 * 
	 */
	public static final String NEWMSG_REMIND = "NEWMSG_REMIND";
	/**
	 * 
	 * 离线消息通知是否支持震动
	 * 
	 */
	public static final String NEWMSG_VIBRATION = "NEWMSG_VIBRATION";
	/**
	 * 
	 * 离线消息通知是否支持响铃
	 * 
	 */
	public static final String NEWMSG_RINGMODE = "SETTING_RINGMODE";
	/**
	 * 
	 * 离线消息铃声uri
	 * 
	 */
	public static final String NEWMSG_RINGURI = "NEWMSG_RINGURI";
	/**
	 * 
	 * 离线消息通知是否支持消息预览
	 * 
	 */
	public static final String NEWMSG_PREVIEW = "NEWMSG_PREVIEW";
	/**
	 * 
	 * 离线消息通知是否支持消息通知时间
	 * 
	 */
	public static final String NEWMSG_ITERRUPTION = "NEWMSG_ITERRUPTION";
	/**
	 * 
	 * 离线消息通知开始通知时间（小时）
	 * 
	 */
	public static final String NEWMSG_ITERRUPTION_START_TIME_H = "NEWMSG_ITERRUPTION_START_TIME_H";
	/**
	 * 
	 * 离线消息通知开始通知时间（分钟）
	 * 
	 */
	public static final String NEWMSG_ITERRUPTION_START_TIME_M = "NEWMSG_ITERRUPTION_START_TIME_M";
	/**
	 * 
	 * 离线消息通知结束通知时间（小时）
	 * 
	 */
	public static final String NEWMSG_ITERRUPTION_END_TIME_H = "NEWMSG_ITERRUPTION_END_TIME_H";
	/**
	 * 
	 * 离线消息通知结束通知时间（分钟）
	 * 
	 */
	public static final String NEWMSG_ITERRUPTION_END_TIME_M = "NEWMSG_ITERRUPTION_END_TIME_M";
	/**
	 * 
	 * 是否开启智能精灵 聊天模式
	 * 
	 */
	public static final String INTELLIGENT_ITEM_ABLE_URL = "INTELLIGENT_ITEM_ABLE_URL";
	/**
	 * Lookup key whose value equals its name. The template on the next line is its default.
	 */
	public static final String CHAT_NO_PUSH_STATUS_URL = "CHAT_NO_PUSH_STATUS_URL";
	/**
	 * Template with three %s slots filled in order. For example, String.format with "a", "b", "c"
	 * yields /sysadmin/rest/user/a/b/c/profile/push.
	 */
	public static final String DEFAULT_CHAT_NO_PUSH_STATUS_URL = "/sysadmin/rest/user/%s/%s/%s/profile/push";
	/**
	 * Lookup key whose value equals its name. Its default template on the next line is paired by
	 * suffix.
	 */
	public static final String SET_USER_MESSAGE_PUSH = "SET_USER_MESSAGE_PUSH";
	/**
	 * Template with three %s slots. Its last path segment is stick, not push, so its path differs
	 * from the push-status template two lines above even though the names are close.
	 */
	public static final String DEFAULT_SET_USER_MESSAGE_PUSH = "/sysadmin/rest/user/%s/%s/%s/profile/stick";
	/**
	 * Lookup key whose value equals its name. Its default follows on the next line.
	 */
	public static final String SET_USER_MESSAGE_MUTE = "SET_USER_MESSAGE_MUTE";
	/**
	 * Template with three %s slots ending in profile/mute. It has the same shape as the push and
	 * stick templates above, so all three take the same three values in the same order.
	 */
	public static final String DEFAULT_SET_USER_MESSAGE_MUTE = "/sysadmin/rest/user/%s/%s/%s/profile/mute";
	/**
	 * Final key, while its default on the next line is not final.
	 */
	public static final String SET_USER_TAG = "SET_USER_TAG";
	/**
	 * Static but not final, so callers read the current field value at run time rather than an
	 * inlined literal. It has three %s slots and ends in vcard/tag.
	 */
	public static String DEFAULT_SET_USER_TAG = "/sysadmin/rest/user/%s/%s/%s/vcard/tag";
	/**
	 * Default for the SET_ROSTER_TAG key. It has four %s slots, one more than the user tag
	 * template, so formatting it with "a", "b", "c", "d" gives
	 * /sysadmin/rest/user/a/b/c/d/roster/tag.
	 */
	public static String DEFAULT_SET_ROSTER_TAG = "/sysadmin/rest/user/%s/%s/%s/%s/roster/tag";
	/**
	 * Template with three %s slots under a remote segment instead of user. The third value fills
	 * the slot between pubaccount and tag.
	 */
	public static String DEFAULT_SET_PUBACCOUNT_TAG = "/sysadmin/rest/remote/%s/%s/pubaccount/%s/tag";
	/**
	 * Template with four %s slots ending in pubaccountmenu/menu. It differs from the event
	 * template on the next line only in that final segment.
	 */
	public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/menu";
	/**
	 * Default for the GET_PUBACCOUNT_TAG_MENU_EVENT key declared earlier. It takes the same four
	 * values as the menu template and ends in pubaccountmenu/event.
	 */
	public static String DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT = "/sysadmin/rest/user/%s/%s/%s/%s/pubaccountmenu/event";
	/**
	 * Lookup key whose value equals its name. Of the three device-token templates that follow, the
	 * one declared second shares this key's suffix.
	 */
	public static final String SET_HMS_DEVICE_TOKEN_URL = "SET_HMS_DEVICE_TOKEN_URL";
	/**
	 * Template with three %s slots. The three device-token templates below share one prefix and
	 * differ only in the last path segment.
	 */
	public static final String DEFAULT_SET_XM_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/xiaomi";
	/**
	 * Default paired by suffix with SET_HMS_DEVICE_TOKEN_URL. It has three %s slots.
	 */
	public static final String DEFAULT_SET_HMS_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/huawei";
	/**
	 * Third device-token template, also with three %s slots and its own last path segment.
	 */
	public static final String DEFAULT_SET_MZ_DEVICE_TOKEN_URL = "/sysadmin/rest/user/%s/%s/%s/android/meizu";
	
	/**
	 * 
	 * 默认是否开启ACCEPT
	 * 
	 */
	public static final String AUTO_ACCEPT_ROSTER = "AUTO_ACCEPT_ROSTER";
	/**
	 * Key paired with AUTO_ACCEPT_ROSTER. The related default DEFAULT_AUTO_REFUSE_ROSTER_INVITE is
	 * false, as is the accept default, so with defaults alone neither automatic accept nor
	 * automatic refuse is set.
	 */
	public static final String AUTO_REFUSE_ROSTER = "AUTO_REFUSE_ROSTER";
	/**
	 * 
	 * 是否为辅助登录设备
	 * 
	 */
	public static final String IS_AUXILIARY_DEVICE = "isAuxiliaryDevice";

	/**
	 * 
	 * 离线消息状态初始化
	 * 
	 */
	public static final boolean DEFAULT_NEWMSG_NO_PUSH = false;
	/**
	 * 
	 * 离线消息状态初始化
	 * 
	 */
	public static final boolean DEFAULT_NEWMSG_REMIND = true;
	/**
	 * 
	 * 离线消息通知初始化
	 * 
	 */
	public static final boolean DEFAULT_NEWMSG_VIBRATION = true;
	/**
	 * 
	 * 离线消息响铃设置
	 * 
	 */
	public static final boolean DEFAULT_NEWMSG_RINGMODE = true;
	/**
	 * 
	 * 离线消息预览设置
	 * 
	 */
	public static final boolean DEFAULT_NEWMSG_PREVIEW = true;
	/**
	 * 
	 * 离线消息是否提醒时间初始化
	 * 
	 */
	public static final boolean DEFAULT_NEWMSG_ITERRUPTION = false;
	/**
	 * 
	 * 离线消息通知开始通知时间（小时）
	 * 
	 */
	public static final int DEFAULT_NEWMSG_ITERRUPTION_START_TIME_H = 23;
	/**
	 * 
	 * 离线消息通知结束通知时间（小时）
	 * 
	 */
	public static final int DEFAULT_NEWMSG_ITERRUPTION_END_TIME_H = 7;
	/**
	 * 
	 * 离线消息通知开始通知时间（分钟）
	 * 
	 */

	public static final int DEFAULT_NEWMSG_ITERRUPTION_START_TIME_M = 0;
	/**
	 * 
	 * 离线消息通知结束通知时间（分钟）
	 * 
	 */
	public static final int DEFAULT_NEWMSG_ITERRUPTION_END_TIME_M = 00;
	/**
	 * 
	 * app客户端id对应的key
	 */
	public static final String KEY_APP_CLIENT_ID = "key_app_client_id";
	/**
	 * 
	 * app客户端secret对应的key
	 * 
	 */
	public static final String KEY_APP_CLIENT_SECRET = "key_app_client_secret";
	/**
	 * 
	 * app客户端包名对应的key
	 */
	public static final String KEY_APP_PACKAGE_NAME = "app_package_name";
	/**
	 * 
	 * 语音是否不接收离线消息通知
	 * 
	 */
	public static final Boolean DEFAULT_SILENCE_MODE = false;
	/**
	 * 
	 * 新版本离线消息版本管理用户
	 * 
	 */
	public static final String GALNOVEX_IM_ENABLE_MESSAGE_SYNC = "GALNOVEX_IM_ENABLE_MESSAGE_SYNC";
	/**
	 * 
	 * 新版本离线消息版本管理用户
	 * 
	 */
	public static final Boolean GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC = true;
	/**
	 * 
	 * 群组最大时间戳
	 * 
	 */
	public final static String GALNOVEX_IM_GROUP_MAX_TS = "GALNOVEX_IM_GROUP_MAX_TS2";
	
	/**
	 * 
	 * 是否按版本加载聊天群组
	 * 
	 */
	public final static String GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION = "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION";
	/** 默认启用日历预约关联回话飞邀 **/
	public final static Boolean DEFAULT_VOIP_ON_CALENDER_ENABLE = true;
	/** 开启日历预约电话飞邀 **/
	public final static String VOIP_ON_CALENDER_ENABLE = "VOIP_ON_CALENDER_ENABLE";
	
	/**
	 * 
	 * 默认按版本加载聊天群组
	 * 
	 */
	public static final boolean DEFAULT_LOAD_CHATGROUP_BY_VERSION = true;
	/**
	 * 
	 * toDo 初始化
	 * 
	 */
	public final static String EVEN_INIT_LASTTODO = "EVEN_INIT_LASTTODO";
	/**
	 * 
	 * pubAccountList Ts
	 * 
	 */
	public final static String GET_LOAD_PUBACCOUNT_TS = "GET_LOAD_PUBACCOUNT_TS";
	
	/**
	 * 
	 * 用户是否预览过群组小助手
	 * 
	 */
	public final static String USER_VIEWED_GROUP_ASSISTANT = "USER_VIEWED_GROUP_ASSISTANT";
	/**
	 * 
	 * 用户是否预览过订阅小助手
	 * 
	 */
	public final static String USER_VIEWED_SUBSRIBED = "USER_VIEWED_SUBSRIBED";
}
