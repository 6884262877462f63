/*
 * Declares callbacks, several taking React Native ReadableMap data, that hand room closing, file
 * paths, gift lists, images, payment and billing info, order events and a start time to whoever
 * implements them.
 */
package com.cynovik.wangyi.education.fragment;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

public interface WangYiModuleListener {
    void closeRoom();

    void getFilePath(String fileName, String filePath);

    void getProps(ArrayList rewardGifts);

    void returnImage(String path, int from , int where);

    void goPay(ReadableMap payInfo);

    void justClose(Boolean restart, String billingType);

    void setBillingInfo(ReadableMap billingInfo, int money, int audienceNum);

    void orderNoEffective();

    void justClose(String orderOrRoomNo);

    void justClose();

    void reportOrder();
    void startTime(int time);
}
