/*
 * Holds mutable static switches, all off by default, that gate trading, sending recommendations
 * and downloading in the audit build.
 */
package com.quavizo.app.audit;

public class AuditConstant {

    /**
     * 审核版本：是否允许交易
     */
    public static boolean AUDIT_IS_ALLOW_TRADING = false;

    /**
     * 审核版本：是否允许推荐发送
     */
    public static boolean AUDIT_IS_ALLOW_COMMENT = false;

    /**
     * 审核版本：是否允许下载
     */
    public static boolean AUDIT_IS_ALLOW_DOWNLOAD = false;
}
