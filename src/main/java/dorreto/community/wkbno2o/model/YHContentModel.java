/*
 * Response wrapper whose result holds a list of YHModel items, returned and replaced whole by its
 * accessors.
 */
package dorreto.community.wkbno2o.model;

import com.bigkoo.pickerview.model.YHModel;

import java.util.List;

/**
 * 优惠券数据
 * 
 *
 */
public class YHContentModel extends BaseModel {
	private List<YHModel> result;

	public List<YHModel> getResult() {
		return result;
	}

	public void setResult(List<YHModel> result) {
		this.result = result;
	}

}
