package com.valrovan.official.vo;

/**
 * 悬浮菜单项：sign 为标识（user、kefu、bbs、gift），name 为显示名称，url 为打开的页面
 */
public class FloatMenu {
	public String sign;
	public String name;
	public String url;
}
