/*
 * Token response record; expires_in is held as a string, so it needs parsing before any
 * arithmetic.
 */
package dorreto.community.wkbno2o.model;

public class WeiXinGetTokenModel extends BaseModel {

    public String access_token;

    public String expires_in;

    public String refresh_token;

    public String openid;

    public String scope;

    public String unionid;

}
