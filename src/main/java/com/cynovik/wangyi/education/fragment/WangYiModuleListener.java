package com.cynovik.wangyi.education.fragment;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

/**
 * goPay and setBillingInfo receive React Native ReadableMap payloads. The three justClose
 * overloads are chosen by argument list.
 */
public interface WangYiModuleListener {
    void colseRoom();

    void getFliePath(String path, String type);

    void getProps(ArrayList rewardGifts);

    void returnImage(String base64, int type , int position);

    void goPay(ReadableMap payInfo);

    void justClose(Boolean restart, String billingType);

    void setBillingInfo(ReadableMap billingInfo, int billingType, int position);

    void orderNoEffective();

    void justClose(String billingType);

    void justClose();

    void reportOrder();
    void startTime(int billingType);
}
