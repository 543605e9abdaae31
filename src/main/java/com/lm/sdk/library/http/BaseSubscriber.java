/*
 * Base RxJava subscriber for JsonResult responses that turns each result into either an onSuccess
 * JSON string or an onFail status and message. Transport errors and business failures both go to
 * one static OnHttpErrorListener shared by every subscriber and set through
 * LmLibrary.setHttpErrorListener.
 */
package com.lm.sdk.library.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lm.sdk.library.utils.StringUtils;

import rx.Subscriber;

public abstract class BaseSubscriber extends Subscriber<JsonResult> {
    public static OnHttpErrorListener onHttpErrorListener;

    @Override
    public void onStart() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (onHttpErrorListener != null) {
            onHttpErrorListener.onErrorListener(e);
        }
    }

    public void onFail(final int status, final String msg) {
        if (onHttpErrorListener != null) {
            onHttpErrorListener.onFailListener(status, msg);
        }
    }


    @Override
    public void onNext(JsonResult result) {
        // status is checked before code: status 200 uses the result field, otherwise code 200 uses
        // the data field. Strings pass through, null or empty becomes an empty string, and other
        // objects are serialized to JSON text, e.g. a map with key a and value 1 becomes {"a":1}.
        if (result.getStatus() == 200) {   //请求成功
            if (result.getResult() instanceof String && TextUtils.isEmpty((String) result.getResult())) { //无数据返回
                onSuccess("");
            } else if (result.getResult() instanceof String) {
                onSuccess(result.getResult().toString());
            } else if (result.getResult() == null) {
                onSuccess("");
            } else {
                onSuccess(JSON.toJSONString(result.getResult()));
            }
        } else if (result.getCode() == 200) {   //请求成功
            if (result.getData() instanceof String && TextUtils.isEmpty((String) result.getData())) { //无数据返回
                onSuccess("");
            } else if (result.getData() instanceof String) {
                onSuccess(result.getData().toString());
            } else if (result.getData() == null) {
                onSuccess("");
            } else {
                onSuccess(JSON.toJSONString(result.getData()));
            }
        } else {
            // With an empty message the code and msg pair is reported, otherwise status and
            // message; e.g. code 401, msg set and no message reports 401 with msg.
            onFail(StringUtils.isEmpty(result.getMessage()) ? result.getCode() : result.getStatus(), StringUtils.isEmpty(result.getMessage()) ? result.getMsg() : result.getMessage());
        }
    }

    /**
     * onNext never passes null here; missing data arrives as an empty string.
     */
    public abstract void onSuccess(String jsonObject);


    public static abstract class OnHttpErrorListener {
        public abstract void onErrorListener(Throwable throwable);

        public abstract void onFailListener(int status, String msg);
    }
}
