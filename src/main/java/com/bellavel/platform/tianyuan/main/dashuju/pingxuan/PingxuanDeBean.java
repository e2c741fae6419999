package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

public class PingxuanDeBean {
}
