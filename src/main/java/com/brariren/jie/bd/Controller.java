/*
 * Holds one record of ad settings as a Bmob data object: fifteen String fields, three Integer
 * fields and one Double. Apart from its two constructors and toString, it only reads and writes
 * fields. The names getcChaPingCanShu and getcJiLiShiPinCanShu match the getters CSJAdUtil calls
 * on BmobData.bmobData to get its slot ids.
 */
package com.brariren.jie.bd;

import cn.bmob.v3.BmobObject;

public class Controller extends BmobObject {

    /**
     * The fields use names prefixed with c and p; new fields should follow the same getter
     * pattern, as in getcId.
     */
    private String baoMing;
    //游戏名
    private String youXiMing;
    private String quDao;
    private String sha1;
    private String cId;
    private String cKaiPingCanShu;
    private String cChaPingCanShu;
    private String cJiLiShiPinCanShu;
    private String pKaiPing;
    private String pBanner;
    private String pChaPing;
    private String pShiPin;
    /**
     * The number fields are boxed, so they are null when unset, and unboxing a null to int throws
     * NullPointerException.
     */
    private Integer pBannerTime;
    private Integer pChaPingTime;
    private String cKaiPing;
    private String cChaPingShiPin;
    private String cJiLiShiPin;
    private Integer cChaPingShiPinTime;
    /**
     * Also boxed; a missing value reads back as null, not 0.0.
     */
    private Double cKaiPingGaiLv;

    /**
     * Leaves all nineteen fields null, so every getter returns null until its setter runs.
     */
    public Controller(){}

    /**
     * The parameters follow field declaration order. Fifteen are Strings, so two swapped String
     * arguments still compile and quietly store values in the wrong fields.
     */
    public Controller(String baoMing, String youXiMing, String quDao, String sha1, String cId, String cKaiPingCanShu, String cChaPingCanShu, String cJiLiShiPinCanShu, String pKaiPing, String pBanner, String pChaPing, String pShiPin, Integer pBannerTime, Integer pChaPingTime, String cKaiPing, String cChaPingShiPin, String cJiLiShiPin, Integer cChaPingShiPinTime, Double cKaiPingGaiLv) {
        this.baoMing = baoMing;
        this.youXiMing = youXiMing;
        this.quDao = quDao;
        this.sha1 = sha1;
        this.cId = cId;
        this.cKaiPingCanShu = cKaiPingCanShu;
        this.cChaPingCanShu = cChaPingCanShu;
        this.cJiLiShiPinCanShu = cJiLiShiPinCanShu;
        this.pKaiPing = pKaiPing;
        this.pBanner = pBanner;
        this.pChaPing = pChaPing;
        this.pShiPin = pShiPin;
        this.pBannerTime = pBannerTime;
        this.pChaPingTime = pChaPingTime;
        this.cKaiPing = cKaiPing;
        this.cChaPingShiPin = cChaPingShiPin;
        this.cJiLiShiPin = cJiLiShiPin;
        this.cChaPingShiPinTime = cChaPingShiPinTime;
        this.cKaiPingGaiLv = cKaiPingGaiLv;
    }

    /**
     * Each getter returns its field unchanged and supplies no default for null.
     */
    public String getBaoMing() {
        return baoMing;
    }

    public void setBaoMing(String baoMing) {
        this.baoMing = baoMing;
    }

    public String getYouXiMing() {
        return youXiMing;
    }

    public void setYouXiMing(String youXiMing) {
        this.youXiMing = youXiMing;
    }

    public String getQuDao() {
        return quDao;
    }

    public void setQuDao(String quDao) {
        this.quDao = quDao;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    /**
     * The getter keeps the field's lowercase prefix, getcId rather than getCId; the other c and p
     * fields do the same.
     */
    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getcKaiPingCanShu() {
        return cKaiPingCanShu;
    }

    public void setcKaiPingCanShu(String cKaiPingCanShu) {
        this.cKaiPingCanShu = cKaiPingCanShu;
    }

    public String getcChaPingCanShu() {
        return cChaPingCanShu;
    }

    public void setcChaPingCanShu(String cChaPingCanShu) {
        this.cChaPingCanShu = cChaPingCanShu;
    }

    public String getcJiLiShiPinCanShu() {
        return cJiLiShiPinCanShu;
    }

    public void setcJiLiShiPinCanShu(String cJiLiShiPinCanShu) {
        this.cJiLiShiPinCanShu = cJiLiShiPinCanShu;
    }

    public String getpKaiPing() {
        return pKaiPing;
    }

    public void setpKaiPing(String pKaiPing) {
        this.pKaiPing = pKaiPing;
    }

    public String getpBanner() {
        return pBanner;
    }

    public void setpBanner(String pBanner) {
        this.pBanner = pBanner;
    }

    public String getpChaPing() {
        return pChaPing;
    }

    public void setpChaPing(String pChaPing) {
        this.pChaPing = pChaPing;
    }

    public String getpShiPin() {
        return pShiPin;
    }

    public void setpShiPin(String pShiPin) {
        this.pShiPin = pShiPin;
    }

    /**
     * May return null; see the boxed field note above.
     */
    public Integer getpBannerTime() {
        return pBannerTime;
    }

    public void setpBannerTime(Integer pBannerTime) {
        this.pBannerTime = pBannerTime;
    }

    public Integer getpChaPingTime() {
        return pChaPingTime;
    }

    public void setpChaPingTime(Integer pChaPingTime) {
        this.pChaPingTime = pChaPingTime;
    }

    public String getcKaiPing() {
        return cKaiPing;
    }

    public void setcKaiPing(String cKaiPing) {
        this.cKaiPing = cKaiPing;
    }

    public String getcChaPingShiPin() {
        return cChaPingShiPin;
    }

    public void setcChaPingShiPin(String cChaPingShiPin) {
        this.cChaPingShiPin = cChaPingShiPin;
    }

    public String getcJiLiShiPin() {
        return cJiLiShiPin;
    }

    public void setcJiLiShiPin(String cJiLiShiPin) {
        this.cJiLiShiPin = cJiLiShiPin;
    }

    public Integer getcChaPingShiPinTime() {
        return cChaPingShiPinTime;
    }

    public void setcChaPingShiPinTime(Integer cChaPingShiPinTime) {
        this.cChaPingShiPinTime = cChaPingShiPinTime;
    }

    /**
     * May return null, for example on an object built with the no-argument constructor.
     */
    public Double getcKaiPingGaiLv() {
        return cKaiPingGaiLv;
    }

    public void setcKaiPingGaiLv(Double cKaiPingGaiLv) {
        this.cKaiPingGaiLv = cKaiPingGaiLv;
    }

    /**
     * Prints the nineteen fields in declaration order and no fields from BmobObject. Strings are
     * wrapped in single quotes and numbers are not. For example, an object with baoMing "a" and
     * all else null starts Controller{baoMing='a', youXiMing='null' and ends cKaiPingGaiLv=null}.
     */
    @Override
    public String toString() {
        return "Controller{" +
                "baoMing='" + baoMing + '\'' +
                ", youXiMing='" + youXiMing + '\'' +
                ", quDao='" + quDao + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", cId='" + cId + '\'' +
                ", cKaiPingCanShu='" + cKaiPingCanShu + '\'' +
                ", cChaPingCanShu='" + cChaPingCanShu + '\'' +
                ", cJiLiShiPinCanShu='" + cJiLiShiPinCanShu + '\'' +
                ", pKaiPing='" + pKaiPing + '\'' +
                ", pBanner='" + pBanner + '\'' +
                ", pChaPing='" + pChaPing + '\'' +
                ", pShiPin='" + pShiPin + '\'' +
                ", pBannerTime=" + pBannerTime +
                ", pChaPingTime=" + pChaPingTime +
                ", cKaiPing='" + cKaiPing + '\'' +
                ", cChaPingShiPin='" + cChaPingShiPin + '\'' +
                ", cJiLiShiPin='" + cJiLiShiPin + '\'' +
                ", cChaPingShiPinTime=" + cChaPingShiPinTime +
                ", cKaiPingGaiLv=" + cKaiPingGaiLv +
                '}';
    }
}
