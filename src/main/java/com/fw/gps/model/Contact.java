package com.fw.gps.model;

/**
 * Plain holder for one contact; no field is checked for null or format.
 */
public class Contact {
    public int contactId; // 联系人id
    public String name; // 名字
    public String phone; // 电话
    public String remark; //备注
    public String email; //邮箱地址

}
