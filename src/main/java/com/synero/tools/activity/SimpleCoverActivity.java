package com.synero.tools.activity;

/**
 * 启动图界面
 */
public class SimpleCoverActivity{
}
