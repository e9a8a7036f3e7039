/*
 * Holds the initialisation result the server sends down: switches, contact details, URLs, notices
 * and texts, all as public String fields.
 */
package com.valrovan.official.dto;

/**
 * 初始化返回结果,取决于服务器数据下发
 */
public class InitializeResponse extends BaseResponse {
    /**
     * Stays null until filled from the server response.
     */
    public Data data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing InitializeResponse; flags
     * such as is_pay are strings, not booleans, and readers decide their meaning.
     */
    public class Data{
        public String access_token;
        public String bbs_url;
        public String qq;
        public String phone;
        public String weixin;
        public String notice;
        public String customer_url;
        public String user_url;
        public String protocal_url;
        public String is_log;
        public String is_user;
        public String is_customer;
        public String is_bbs;
        public String is_pay;
        public String is_valrovan;
        public String is_share;
        public String bind_sec;
        public String login_sec;
        public String is_bind;
        public String is_update;
        public String login_notice;
        public String txt_qq;
        public String txt_weixin;
        public String txt_phone;
        public String is_autologin;
        public String is_guest;
        public String is_autoreg;
        public String is_red;
        public String reg_type;
        public String is_login;
        public String is_float;
        public String pos;
        public String name;
        public String pay_notice;
        public String is_barrage;
        public String barrage_content;
    }
}
