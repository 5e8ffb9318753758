package com.fw.gps.model;

/**
 * Plain holder for one data entry; fields are public and set directly, with no checks.
 */
public class DataRecord {
    public int recordId; // 数据id
    public String title; // 数据标题
    public String content; // 数据内容
    public String createTime; // 创建时间
    public boolean read; // 是否已读

}
