/*
 * Holds download details for two app editions, user and kejie, each as a parallel set of link,
 * version number, version name and update text. It has no base class and does not implement
 * Serializable, unlike most models here.
 */
package dorreto.community.wkbno2o.model;

public class AppDownModel {

    private String app_user_down; //用户版（Android）下载地址
    /**
     * Held as int, so comparing versions is numeric: 12 > 9, whereas the strings "12" and "9"
     * would order the other way; unset, it reads 0.
     */
    private int app_user_edition; //用户版版本号
    private String app_user_edition_name;//用户版版本名称
    private String app_user_desc;//用户版更新描述

    private String app_kejie_down; //科杰版（Android）下载地址
    /**
     * Follows the same int rule as app_user_edition and reads 0 until set.
     */
    private int app_kejie_edition;//科杰版版本号
    private String app_kejie_edition_name;//科杰版版本名称
    private String app_kejie_desc;//科杰版更新描述


    public String getApp_user_down() {
        return app_user_down;
    }

    public void setApp_user_down(String app_user_down) {
        this.app_user_down = app_user_down;
    }

    public int getApp_user_edition() {
        return app_user_edition;
    }

    public void setApp_user_edition(int app_user_edition) {
        this.app_user_edition = app_user_edition;
    }

    public String getApp_user_edition_name() {
        return app_user_edition_name;
    }

    public void setApp_user_edition_name(String app_user_edition_name) {
        this.app_user_edition_name = app_user_edition_name;
    }

    public String getApp_user_desc() {
        return app_user_desc;
    }

    public void setApp_user_desc(String app_user_desc) {
        this.app_user_desc = app_user_desc;
    }

    public String getApp_kejie_down() {
        return app_kejie_down;
    }

    public void setApp_kejie_down(String app_kejie_down) {
        this.app_kejie_down = app_kejie_down;
    }

    public int getApp_kejie_edition() {
        return app_kejie_edition;
    }

    public void setApp_kejie_edition(int app_kejie_edition) {
        this.app_kejie_edition = app_kejie_edition;
    }

    public String getApp_kejie_edition_name() {
        return app_kejie_edition_name;
    }

    public void setApp_kejie_edition_name(String app_kejie_edition_name) {
        this.app_kejie_edition_name = app_kejie_edition_name;
    }

    public String getApp_kejie_desc() {
        return app_kejie_desc;
    }

    public void setApp_kejie_desc(String app_kejie_desc) {
        this.app_kejie_desc = app_kejie_desc;
    }

}
