package com.mw.health.mvc.bean.message;

/**
 * description: 活动消息类
 */
public class ActivityMessageBean {
}
