/*
 * Mutable ticket record (serial, next-request time, expiry, signature) that the native login,
 * verify, hash and renewal calls take as arguments.
 */
package com.galvedor.dbcontrol.struct;

public class TICKET_INFO {

    public String SN;
    public int next_time;           //申请下一个票据的起始时间
    public int end_time;              //该票据的过期时间
    /**
     * Stored separately; nothing here ties it to signVal's length.
     */
    public short signLen;                    //签名值长度
    public byte[] signVal;

    public TICKET_INFO(String strSN,int iNext_time,int iEnd_time,short sSignLen,byte[] strSignVal)
    {
        SN = strSN;
        next_time = iNext_time;
        end_time = iEnd_time;
        signLen = sSignLen;
        signVal = strSignVal;
    }
    public TICKET_INFO()
    {
    }
};
