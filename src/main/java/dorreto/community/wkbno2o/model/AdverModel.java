/*
 * A bean with one field, the picture address, stored and returned unchanged.
 */
package dorreto.community.wkbno2o.model;

/**
 * 首页轮播广告: the picture's address.
 */
public class AdverModel {
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
