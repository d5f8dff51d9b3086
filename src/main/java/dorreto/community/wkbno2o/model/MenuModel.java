package dorreto.community.wkbno2o.model;

/**
 * 首页菜单: the name shown, the code (cat_url) that picks the screen it opens, and the name of
 * the local drawable that is its icon.
 */
public class MenuModel {
	private String name;
	private String cat_url;
	private String localPicName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCat_url() {
		return cat_url;
	}

	public void setCat_url(String cat_url) {
		this.cat_url = cat_url;
	}

	public String getLocalPicName() {
		return localPicName;
	}

	public void setLocalPicName(String localPicName) {
		this.localPicName = localPicName;
	}
}
