/*
 * Callback with two outcomes for an upgrade, success or failure, carrying no details.
 */
package com.zalbezo.gp.listener;

public interface OnUpGradeListener {

    void success();

    void faile();
}
