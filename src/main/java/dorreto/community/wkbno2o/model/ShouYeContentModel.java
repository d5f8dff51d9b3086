/*
 * Response wrapper holding a single ShouYeResultModel in result, with plain accessors.
 */
package dorreto.community.wkbno2o.model;

public class ShouYeContentModel extends BaseModel {

	private ShouYeResultModel result;

	public ShouYeResultModel getResult() {
		return result;
	}

	public void setResult(ShouYeResultModel result) {
		this.result = result;
	}

}
