/*
 * Deposit record for the refund screen, Serializable, with private fields and one plain getter and
 * setter per field. Most money values (payment_money, deposit_balance, refund_money) are strings
 * while actual_money is a double, so comparing or summing them needs a parse step. The refund
 * state is an int flag, and the record carries several id strings alongside display names and
 * notes.
 */
package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * 押金退款页面数据
 * 
 * 
 */
public class YJModel implements Serializable {

    private String deposit_id;
    /**
     * idd and deposit_id are distinct id fields, each with its own getter and setter.
     */
    private String idd;
    private String pigcms_id;
    /**
     * Kept as text; Double.parseDouble throws on null or non-numeric text, so check before doing
     * arithmetic.
     */
    private String payment_money;
    private String deposit_name;
    private String deposit_balance;
    private String refund_money;
    /**
     * Int flag that reads 0 when the field is absent, so a missing value looks the same as an
     * explicit 0.
     */
    private int is_refund;
    /**
     * pay_time and refund_time are plain strings; no parsing or format check happens here.
     */
    private String pay_time;
    private String deposit_note;
    private String refund_note;
    private String role_id;
    /**
     * name and realname are two separate strings; neither setter touches the other.
     */
    private String name;
    /**
     * Int code that reads 0 when unset; pay_name is a separate string field that nothing here
     * keeps in step with it.
     */
    private int pay_type;
    private String address;
    private String pay_name;
    private String realname;
    private String room_num;
    private String village_id;
    /**
     * The only money field held as a double; it reads 0.0 when unset, unlike the string amounts,
     * which stay null.
     */
    private double actual_money;
    private String refund_time;

    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public double getActual_money() {
        return actual_money;
    }

    public void setActual_money(double actual_money) {
        this.actual_money = actual_money;
    }

    public String getDeposit_id() {
        return deposit_id;
    }

    public void setDeposit_id(String deposit_id) {
        this.deposit_id = deposit_id;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getPigcms_id() {
        return pigcms_id;
    }

    public void setPigcms_id(String pigcms_id) {
        this.pigcms_id = pigcms_id;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getDeposit_name() {
        return deposit_name;
    }

    public void setDeposit_name(String deposit_name) {
        this.deposit_name = deposit_name;
    }

    public String getPayment_money() {
        return payment_money;
    }

    public void setPayment_money(String payment_money) {
        this.payment_money = payment_money;
    }

    public String getDeposit_balance() {
        return deposit_balance;
    }

    public void setDeposit_balance(String deposit_balance) {
        this.deposit_balance = deposit_balance;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getDeposit_note() {
        return deposit_note;
    }

    public void setDeposit_note(String deposit_note) {
        this.deposit_note = deposit_note;
    }

    public String getRefund_note() {
        return refund_note;
    }

    public void setRefund_note(String refund_note) {
        this.refund_note = refund_note;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdd() {
        return idd;
    }

    public void setIdd(String idd) {
        this.idd = idd;
    }
}
