package com.valrovan.official.vo;

import java.util.List;

/**
 * 悬浮窗：is_show 为 "1" 时显示，x、y 为屏幕比例坐标
 */
public class Floater {
	public String is_show;
	public String x;
	public String y;
	public List<FloatMenu> menus;
}
