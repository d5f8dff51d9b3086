/*
 * Payment cycle record with public fields: amounts and meter values are doubles, while times,
 * names and the max and pay cycles stay strings.
 */
package dorreto.community.wkbno2o.model;

/**
 * 缴费周期数据
 *
 */
public class PaymentModel {

	public String max_cycle;
	public String start_time;
	public String end_time;
	public double pay_money;
	public double metering_mode_val;
	public double paid_cycle;
	public String metering_mode;
	public String pay_cycle;
	public int pay_type;
	public String payment_name;
}
