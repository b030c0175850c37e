/*
 * Mutable record of a resource's id, name and right value; the empty constructor leaves zeros and
 * a null name.
 */
package com.galvedor.dbcontrol.struct;

public class RESOURCE {

    public long res_id;
    public String res_name;
    public long  res_right;

    public RESOURCE(long lRes_id,String strRes_name,long lRes_right)
    {
        res_id = lRes_id;
        res_name = strRes_name;
        res_right = lRes_right;
    }

    public RESOURCE(){
    }
};
