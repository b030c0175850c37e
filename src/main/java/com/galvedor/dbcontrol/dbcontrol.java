package com.galvedor.dbcontrol;

import com.galvedor.dbcontrol.struct.TICKET_INFO;

/**
 * Callers need a dbcontrol instance, since the native methods are instance methods. With default
 * JNI lookup, the C symbols come from the package, class and method names, so renaming any of them
 * breaks the binding.
 */
public class dbcontrol {
    static {
        // Runs once at class initialization, before any native call. The name maps to the platform
        // file on java.library.path. If that file is missing, initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("jniDBControlApi");
    }

    /***************************************************************
    功能	:	连接ncs服务器
    参数	:	server[IN]		-	服务器ip地址(例如:"192.168.9.1"),最大长度64字节
			port[IN]		-	服务器端口号
			userName[IN]	-	注册服务的用户名,最大长度64字节
			pwd[IN]			-	注册服务的密码,最大长度16字节
    范围	:	公有
    授权	:	共有
    返回值:	成功,返回ERR_DB_SUCCESS,且服务连接句柄非空
			失败,返回错误码,例如ERR_DB_TICKET_INVALID
***************************************************************/
    public native long jni_ncs_init(String server, short port, String userName, String pwd);


    /***************************************************************
    功能	:	断开服务器连接
    参数	:	无
    范围	:	公有
    授权	:	共有
    返回值:	成功,返回ERR_DB_SUCCESS,且服务连接句柄非空
			失败,返回错误码,例如ERR_DB_TICKET_INVALID_USER
***************************************************************/
    public native long jni_ncs_uninit();


    /***************************************************************
    功能	:	登录服务器并获取用户授权票据[pTicket->SignVal]
    参数	:	pTicket				-	授权票据指针
    范围	:	公有
    授权	:	共有
    返回值:	成功,返回ERR_DB_SUCCESS
			失败,返回错误码,例如ERR_DB_TICKET_INVALID_USER
***************************************************************/
    public native long jni_ncs_auth_login(TICKET_INFO pTicket);


    /***************************************************************
    功能	:	校验用户授权票据真伪
    参数	:	pTicket				-	授权票据指针
    范围	:	公有
    授权	:	共有
    返回值:	成功,返回ERR_DB_SUCCESS
			失败,返回错误码,例如ERR_DB_TICKET_INVALID_USER
***************************************************************/
    public native long jni_ncs_verify_ticket(TICKET_INFO pTicket);


    /***************************************************************
    功能	:	数据片段摘要计算，得到摘要值
    参数    :   pTicket             -   授权票据指针
            :   strPlainData        -   待验证摘要值的数据指针
            :   uiDataLen           -   待验证摘要值的数据长度，不超过16KB
    范围	:	公有
    授权	:	共有
    返回值:	成功,返回ERR_DB_SUCCESS
			失败,返回错误码,例如ERR_DB_TICKET_INVALID_USER
***************************************************************/
    public native long jni_ncs_make_hash(TICKET_INFO pTicket, byte[] strPlainData, Integer uiDataLen);



    /***************************************************************
    功能	:	使用用户授权票据pOldTicket获取新票据pNewTicket
    参数    :   pOldTicket          -   原来的票据指针
                pNewTicket          -   返回票据指针
    范围	:	公有
    授权	:	共有
    返回值:	成功,返回ERR_DB_SUCCESS,且通过pNewTicket带出新票据的值
			失败,返回错误码,例如ERR_DB_TICKET_INVALID_USER
***************************************************************/
    public native long jni_ncs_get_new_ticket(TICKET_INFO pOldTicket, TICKET_INFO pNewTicket);


    /**
     * Calls no native method, but starting here still initializes the class, so the library must
     * load.
     */
    public static void main(String[] args) {

        System.out.print("Hello World");

    }

}
