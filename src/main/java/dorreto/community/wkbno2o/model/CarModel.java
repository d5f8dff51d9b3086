package dorreto.community.wkbno2o.model;

/**
 * Plain holder with public fields and no accessors. Unlike CLModel, it is not Serializable.
 */
public class CarModel {
    public String province;//车牌省份
    public String car_number;//	车牌号
    public String car_stop_num;//	停车卡号
    public String car_user_name;//	车主姓名
    public String car_user_phone;//	车主电话
    public String car_displacement;//	车辆排量
    public String position_num;//	停车位号编号

}
