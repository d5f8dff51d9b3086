package dorreto.community.wkbno2o.model;

/**
 * 抢单列表的返回结果: only the reply's errorCode and errorMsg are read.
 */
public class GrabOrderListContentModel extends BaseModel {

	private static final long serialVersionUID = 1L;
}
