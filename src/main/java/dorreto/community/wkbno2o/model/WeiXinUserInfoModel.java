/*
 * User profile record with public fields; sex is the only int, and privilege is held as a single
 * string.
 */
package dorreto.community.wkbno2o.model;

public class WeiXinUserInfoModel extends BaseModel{
    public String openid;

    public String nickname;

    public int sex;

    public String province;

    public String city;

    public String country;

    public String headimgurl;

    public String privilege;

    public String language;

    public String unionid;
}
