/*
 * Models the common server response envelope read by Gson. Upper-case JSON keys are mapped to
 * fields, and the envelope carries a typed payload. isSuccessful requires both the request result
 * and the result code to equal SUCCESS_CODE.
 */
package com.ant.acore.entities;

import com.google.gson.annotations.SerializedName;

public class ResObject<T> {
    public static final int SUCCESS_CODE = 0;
    //请求结果
    @SerializedName("REQRESULT")
    private int result;
    //结果码
    @SerializedName("RESULTCODE")
    private int resultCode;
    //结果信息
    @SerializedName("MSG")
    private String errMsg;
    //分享地址
    @SerializedName("SHAREURL")
    private String scheme;
    //结果对象
    @SerializedName("RESULTJSON")
    private T data;


    public T getData() {
        return this.data;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public int getResult() {
        return this.result;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getScheme() {
        return this.scheme;
    }

    /**
     * Example: a result of 0 with a resultCode of 5 is not successful, and neither is the reverse.
     */
    public boolean isSuccessful() {
        return this.result == SUCCESS_CODE && this.resultCode == SUCCESS_CODE;
    }
}
