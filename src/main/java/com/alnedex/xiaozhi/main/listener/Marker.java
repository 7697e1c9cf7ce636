package com.alnedex.xiaozhi.main.listener;

/**
 * 这是一个标记接口。
 */
public interface Marker {}
