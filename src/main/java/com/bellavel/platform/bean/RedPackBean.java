/*
 * Plain holder for a sent red packet: its id and its start and end times, all kept as strings.
 */
package com.bellavel.platform.bean;

/**
 * 发出的红包：编号与开抢、结束时间（毫秒时间戳）
 */
public class RedPackBean {
    public String redbagId;
    public String start_time;
    public String end_time;
}
