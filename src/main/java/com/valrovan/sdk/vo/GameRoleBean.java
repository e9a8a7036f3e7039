package com.valrovan.sdk.vo;

/**
 * 游戏角色信息，由游戏填写
 */
public class GameRoleBean extends com.valrovan.official.vo.GameRoleBean {
}
