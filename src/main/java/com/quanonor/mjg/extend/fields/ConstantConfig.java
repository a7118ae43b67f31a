/*
 * Holds the key string under which the user-name list is stored.
 */
package com.quanonor.mjg.extend.fields;

public class ConstantConfig {

    //添加用户名标识
    public static  final  String UserNameListTag="User_Name_List_Tag";
}
