/*
 * Response wrapper whose result is one SZResultModel object, not a list.
 */
package dorreto.community.wkbno2o.model;

public class SZConetentModel extends BaseModel {
	private SZResultModel result;

	public SZResultModel getResult() {
		return result;
	}

	public void setResult(SZResultModel result) {
		this.result = result;
	}

}
