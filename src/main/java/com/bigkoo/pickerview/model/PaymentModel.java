/*
 * Plain holder of fields for one entry: identifiers, money and metering values as doubles, cycle
 * fields as strings, two int settings, start and end times as strings, and a chooseType that
 * starts at 3. Accessors are plain getters and setters with no checks or conversions, so values
 * are stored exactly as given and any parsing falls to the caller. ArrayWheelAdapter labels an
 * entry by payment_name alone.
 */
package com.bigkoo.pickerview.model;

public class PaymentModel {

    private String bind_id;
    private String payment_id;
    private String standard_id;
    /**
     * Stored as doubles, so decimal amounts are binary approximations and sums can show rounding,
     * for example 0.1 + 0.2 prints 0.30000000000000004.
     */
    private double metering_mode_val;
    /**
     * The only field ArrayWheelAdapter reads; for a null payment_name getItem returns null and
     * indexOf never matches that entry.
     */
    private String payment_name;
    private double pay_money;
    private String pay_cycle;
    private String cycle_type;
    private String metering_mode;
    private String metering_mode_type;
    /**
     * Kept as text; nothing here checks that these hold digits before a caller parses them.
     */
    private String cycle_sum;
    private String paid_cycle;
    private String remarks;
    private int pay_type;
    private int max_cycle;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Times are kept as text in whatever format the source supplies; nothing here parses them or
     * checks start_time against end_time.
     */
    private String start_time;
    private String end_time;


    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMetering_mode() {
        return metering_mode;
    }

    public void setMetering_mode(String metering_mode) {
        this.metering_mode = metering_mode;
    }

    public int getChooseType() {
        return chooseType;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    /**
     * Every new instance starts at 3 until setChooseType changes it, whereas pay_type and
     * max_cycle start at 0.
     */
    private int chooseType=3;

    public String getBind_id() {
        return bind_id;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public double getMetering_mode_val() {
        return metering_mode_val;
    }

    public void setMetering_mode_val(double metering_mode_val) {
        this.metering_mode_val = metering_mode_val;
    }

    public String getCycle_sum() {
        return cycle_sum;
    }

    public void setCycle_sum(String cycle_sum) {
        this.cycle_sum = cycle_sum;
    }

    public String getPaid_cycle() {
        return paid_cycle;
    }

    public void setPaid_cycle(String paid_cycle) {
        this.paid_cycle = paid_cycle;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getMax_cycle() {
        return max_cycle;
    }

    public void setMax_cycle(int max_cycle) {
        this.max_cycle = max_cycle;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getMetering_mode_type() {
        return metering_mode_type;
    }

    public void setMetering_mode_type(String metering_mode_type) {
        this.metering_mode_type = metering_mode_type;
    }

    public double getPay_money() {
        return pay_money;
    }

    public void setPay_money(double pay_money) {
        this.pay_money = pay_money;
    }

    public String getPay_cycle() {
        return pay_cycle;
    }

    public void setPay_cycle(String pay_cycle) {
        this.pay_cycle = pay_cycle;
    }

    public String getCycle_type() {
        return cycle_type;
    }

    public void setCycle_type(String cycle_type) {
        this.cycle_type = cycle_type;
    }
}
