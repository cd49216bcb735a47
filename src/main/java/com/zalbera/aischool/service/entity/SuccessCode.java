/*
 * Lists the result codes that mean success and tests a given code against them.
 */
package com.zalbera.aischool.service.entity;

/**
 * 表示成功的结果码
 */
public enum SuccessCode {
    success("0");

    private String code;

    SuccessCode(String code) {
        this.code = code;
    }

    /**
     * Compares by string equality, so null or "00" gives false; with one constant, only "0"
     * matches.
     */
    public static boolean contain(String resultCode) {
        for (SuccessCode successCode : values()) {
            if (successCode.code.equals(resultCode)) {
                return true;
            }
        }
        return false;
    }
}
