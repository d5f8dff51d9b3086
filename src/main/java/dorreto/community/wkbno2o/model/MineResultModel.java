/*
 * Gathers five MineConfigModel image settings, a MoneyModel, a list of MineItemModel entries, and
 * the rating, phone, skill and count scalars. Each field has a plain getter and setter; the
 * accessor order differs from the field order, with news_count, skill, rating and phone first.
 */
package dorreto.community.wkbno2o.model;

import java.util.List;

public class MineResultModel {

    private MineConfigModel avatar; //默认分类头像图片配置

    private MineConfigModel mofang;//魔方栏目图片配置
    /**
     * youxiu is one of the five MineConfigModel fields and, like the others, is null until its
     * setter runs.
     */
    private MineConfigModel youxiu;
    private MineConfigModel gift;//礼品栏目图片配置

    private MoneyModel money;

    private MineConfigModel config;//默认图片配置

    /**
     * setFun_list keeps the caller's list itself, so later edits to it show through getFun_list.
     */
    private List<MineItemModel> fun_list;

    /**
     * A float that reads 0.0 until set, so an unset rating and a real zero look the same.
     */
    private float rating;//业主评分
    private String phone;//业主电话
    private String skill;//业主技能
    private int news_count;//问答数

    public int getNews_count() {
        return news_count;
    }

    public void setNews_count(int news_count) {
        this.news_count = news_count;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public MineConfigModel getConfig() {
        return config;
    }

    public void setConfig(MineConfigModel config) {
        this.config = config;
    }

    public MineConfigModel getAvatar() {
        return avatar;
    }

    public void setAvatar(MineConfigModel avatar) {
        this.avatar = avatar;
    }

    public MineConfigModel getMofang() {
        return mofang;
    }

    public void setMofang(MineConfigModel mofang) {
        this.mofang = mofang;
    }

    public MineConfigModel getYouxiu() {
        return youxiu;
    }

    public void setYouxiu(MineConfigModel youxiu) {
        this.youxiu = youxiu;
    }

    public MineConfigModel getGift() {
        return gift;
    }

    public void setGift(MineConfigModel gift) {
        this.gift = gift;
    }

    public MoneyModel getMoney() {
        return money;
    }

    public void setMoney(MoneyModel money) {
        this.money = money;
    }

    public List<MineItemModel> getFun_list() {
        return fun_list;
    }

    public void setFun_list(List<MineItemModel> fun_list) {
        this.fun_list = fun_list;
    }
}
