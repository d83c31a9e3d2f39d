package com.android.suileyoo.opensdk.exception;

/**
 * 错误代码定义 
 * 
 */
public class ErrorCode {
    /** 无效或不可用安装包，断点下载或尺寸校验失败 */
    static final public int RED_DOWNLOAD_FAILED = 2000;
    /** 无效安装包 */
    static final public int INVALID_APK = 2001;
    /** 无效链接 */
    static final public int INVALID_LINK = 2002;
    /** 内存不足，无法成功安装 */
    static final public int NO_ENOUGH_MEMORY = 2003;
    /** 与现有应用共享名称相冲突 */
    static final public int EXIST_SANMNAME_APP = 2004;
    /** 现有应用未声明共享ID，无法进行安装 */
    static final public int SHARE_USER_NOT_EXIST = 2005;
    /** 仅共享系统签名继承安装 */
    static final public int VERSION_NOT_COEXCIT = 2006;
    /** 继承共享 UID 出现签名不一致 */
    static final public int SHARED_USER_SIGN_ERROR = 2007;
    /** 与现有共享库重复 */
    static final public int SHARED_LIB_EXICT = 2008;
    /** 与现有共享库版本不一致 */
    static final public int SHARED_LIB_INVALID = 2009;
    /** 鉴权失败 */
    static final public int PROVING_FAILED = 2010;
    /** 系统版本较旧 */
    static final public int SYSTEM_VERSION_OLD = 2011;
    /** 存在同名过渡 */
    static final public int EXICT_SANME_NAME_PROVIDER = 2012;
    /** 系统版本较新 */
    static final public int SYSTEM_VERSION_NEW = 2013;
    /** 不允许安装测试应用 */
    static final public int NOT_PERMIT_TEST = 2014;
    /** 与现有版本或应用内容相冲突 */
    static final public int CODE_COEXICT = 2015;
    /** 请求权限存在无效项 */
    static final public int USED_INVALID_FEATURES = 2016;
    /** 非常见原因安装失败 */
    static final public int SD_FAILED = 2017;
    /** 无效安装路径 */
    static final public int INVALID_INSTALL_PATH = 2018;
    /** 无健在SD卡 */
    static final public int SD_NOT_EXICT = 2019;
    /** 系统安装器未能成功安装 */
    static final public int SYSTEM_INSTALL_FAILED = 2020;
    
    /** Loadstar未安装 */
    static final public int LOADSTAR_NOT_INSTALL = 2021;
    
    /** Loadstar 密钥对不存在 */
    static final public int NOT_EXICT_LOADSTARKEY = 2022;
}
