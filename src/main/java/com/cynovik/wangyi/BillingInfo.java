/*
 * Carries one billing record. The constructor takes all eight values and the getters return them
 * as stored, with no setters, checks or price arithmetic, so an instance does not change after it
 * is built.
 */
package com.cynovik.wangyi;

/**
 * 计费：singlePrice，单价
 * orderType，订单类型
 * typeName，类型名称
 * appointName，指定专家的名字
 * time，时间
 * startingPrice，起步价
 * startingTime，起步时间
 * unitPrice，单位价格
 */
public class BillingInfo {

    private double singlePrice;
    private int orderType;
    private String typeName;
    private String appointName;
    private int time;
    private double startingPrice;
    private double startingTime;
    private double unitPrice;

    /**
     * Arguments are positional, and four are doubles (singlePrice, startingPrice, startingTime,
     * unitPrice), so swapping two of them still compiles. String arguments are kept as given, null
     * included, since nothing is checked here.
     */
    public BillingInfo(double singlePrice, int orderType, String typeName, String appointName, int time, double startingPrice, double startingTime, double unitPrice) {
        this.singlePrice = singlePrice;
        this.orderType = orderType;
        this.typeName = typeName;
        this.appointName = appointName;
        this.time = time;
        this.startingPrice = startingPrice;
        this.startingTime = startingTime;
        this.unitPrice = unitPrice;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAppointName() {
        return appointName;
    }

    public int getTime() {
        return time;
    }

    public double getStartingPrice() {
        return startingPrice;
    }

    public double getStartingTime() {
        return startingTime;
    }

    public double getUnitPrice() {
        return unitPrice;
    }
}
