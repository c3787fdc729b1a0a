package com.mw.health.mvc.bean.message;

/**
 * description: 互动消息类
 */
public class InteractionMessageBean {
}
