/*
 * Builds the request URLs the app calls. Most methods append a fixed path and query to ROOT_URL.
 * The query carries c and a parameters, and for many routes g=Appapi. ROOT_URL is read from a
 * system property once, when the class initializes. weiXinApi and baiduApi instead read their
 * properties on every call, and cphsb2 returns a fixed absolute address that no property changes.
 * Nothing else is stored or shared; a caller simply asks for the endpoint it needs.
 */
package dorreto.community.wkbno2o.utils;

public class UrlUtil {

    /**
     * No trailing slash. Every path starts with "/", so adding one here would produce
     * "//appapi.php". The system property community.root_url points the app at another server.
     */
    public static final String ROOT_URL = System.getProperty("community.root_url", "https://www.community-app.example");

    /**
     * The WeChat OAuth web API (access_token, userinfo) that WXEntryActivity calls. The system
     * property community.weixin_url points the app at another server; it is read at each call.
     */
    public static String weiXinApi() {
        // If the property is absent, the default string is returned; a property set later takes
        // effect at the next call.
        return System.getProperty("community.weixin_url", "https://api.weixin.qq.com");
    }

    /**
     * The Baidu map web API (geocoder, place search) that ChooseAddressOnMapActivity calls. The
     * system property community.baidu_url points the app at another server; it is read at each call.
     */
    public static String baiduApi() {
        return System.getProperty("community.baidu_url", "https://api.map.baidu.com");
    }

    /**
     * 读取配置信息
     *
     * @return
     */
    public static String config() {
        // ROOT_URL is fixed during class initialization, so community.root_url must be set before
        // UrlUtil is first used. With root R, this returns R + "/appapi.php?c=Config&a=config",
        // and later changes to the property are ignored.
        return ROOT_URL + "/appapi.php?c=Config&a=config";
    }

    /**
     * 发送验证码
     *
     * @return
     */
    public static String sendCide() {
        // Same Config controller as config(), differing only in the a value; Config routes add no
        // g parameter.
        return ROOT_URL + "/appapi.php?c=Config&a=send_code";
    }

    /**
     * 检测验证码
     *
     * @return
     */
    public static String checkCode() {
        // The action sent is is_record on the Config controller.
        return ROOT_URL + "/appapi.php?c=Config&a=is_record";
    }

    /**
     * 登录
     *
     * @return
     */
    public static String doLogin() {
        // The path here is spelled Appapi.php with a capital A, unlike most entries in this class;
        // the string is sent exactly as written, so keep its case when editing.
        return ROOT_URL + "/Appapi.php?g=Appapi&c=H_login&a=login";
    }


    /**
     * 栋宇列表
     *
     * @return
     */
    public static String getDYList() {
        // H_user routes carry g=Appapi before c; this one sends floor_info, while getFWList()
        // sends layer_info on the same controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=floor_info";
    }


    /**
     * 车库列表
     *
     * @return
     */
    public static String getCKList() {
        // garage_all_list, whereas goodsCKList() and goodsCFList() both send garage_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=garage_all_list";
    }


    /**
     * 车位列表
     *
     * @return
     */
    public static String getAllCWList() {
        // parking_all_list, whereas goodsCWList() sends parking_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=parking_all_list";
    }


    /**
     * 支付方式列表
     *
     * @return
     */
    public static String getPayWay() {
        // Returns exactly the same string as offline(); both request pay_type_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=pay_type_list";
    }


    /**
     * 添加车辆，android
     *
     * @return
     */
    public static String addCL() {
        // Vehicle actions all sit on H_function: vehicle_add here, with vehicle_list,
        // vehicle_detail and vehicle_del in other methods of this class.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=vehicle_add";
    }

    /**
     * 添加押金，android
     *
     * @return
     */
    public static String addYJ() {
        // deposit_add; addTK() uses the same controller with deposit_refund, and deleteYJ() with
        // deposit_del.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=deposit_add";
    }

    /**
     * 添加退款，android
     *
     * @return
     */
    public static String addTK() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=deposit_refund";
    }


    /**
     * 编辑车辆信息，android
     *
     * @return
     */
    public static String updateCL() {
        // vehicle_edit, the counterpart of addCL()'s vehicle_add.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=vehicle_edit";
    }


    /**
     * 楼层
     *
     * @return
     */
    public static String getFWList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=layer_info";
    }


    /**
     * 查询房屋详情
     *
     * @return
     */
    public static String getPepoleInfos() {
        // The action is owner_one on H_user.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=owner_one";
    }


    /**
     * 查询物业信息
     *
     * @return
     */
    public static String getYhList() {
        // The action text proerty_list is sent as a literal; any change to it, including its
        // spelling, changes the request.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=proerty_list";
    }

    /**
     * 处理收款信息
     *
     * @return
     */
    public static String addJF() {
        // H_cashier handles payments: owner_order_add here, do_cashier in sk() and order_del in
        // deleteSYT().
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=owner_order_add";
    }

    /**
     * 注册
     *
     * @return
     */
    public static String register() {
        // Login controller with no g parameter, like updatePsw() and weiXinLoginSuccess().
        return ROOT_URL + "/appapi.php?c=Login&a=ser_reg";
    }

    /**
     * 获取门锁列表
     *
     * @return
     */
    public static String getLockList() {
        // get_door on H_door, while deleteLock() uses the House_door controller instead.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_door&a=get_door";
    }

    /**
     * 绑定 手机号
     *
     * @return
     */
    public static String bindPhone() {
        // Ser_user routes also omit g; updatePhone() sends edit_phone to the same controller.
        return ROOT_URL + "/appapi.php?c=Ser_user&a=bind_phone";
    }

    /**
     * 获取城市
     *
     * @return
     */
    public static String getCityList() {
        return ROOT_URL + "/appapi.php?c=Config&a=area_list";
    }


    /**
     * 上传图片
     *
     * @return
     */
    public static String loadImg() {
        // up_img on the Config controller.
        return ROOT_URL + "/appapi.php?c=Config&a=up_img";
    }

    /**
     * 车牌号识别
     *
     * @return
     */
    public static String cphsb() {
        // Plate lookup through PlateApi, resolved against ROOT_URL; cphsb2() returns an external
        // address instead.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=PlateApi";
    }


    /**
     * 车牌号识别（百度OCR）
     *
     * @return
     */
    public static String cphsb2() {
        // Absolute address not built from ROOT_URL, so community.root_url has no effect on it; the
        // returned string carries no query parameters.
        return "https://aip.baidubce.com/rest/2.0/ocr/v1/license_plate";
    }

    /**
     * 编辑信息
     *
     * @return
     */
    public static String updateUserInfos() {
        return ROOT_URL + "/appapi.php?c=Ser_user&a=info_edit";
    }

    /**
     * 忘记密码
     *
     * @return
     */
    public static String updatePsw() {
        // Sent to Login, not Ser_user, with action ser_back_pw.
        return ROOT_URL + "/appapi.php?c=Login&a=ser_back_pw";
    }


    /**
     * 微信登录成功接⼝
     *
     * @return
     */
    public static String weiXinLoginSuccess() {
        // A ROOT_URL route on Login; the WeChat server base is returned separately by weiXinApi().
        return ROOT_URL + "/appapi.php?c=Login&a=ser_weixin_login";
    }

    /**
     * 修改绑定手机
     *
     * @return
     */
    public static String updatePhone() {
        return ROOT_URL + "/appapi.php?c=Ser_user&a=edit_phone";
    }


    /**
     * 配送订单列表
     *
     * @return
     */
    public static String goodsServiceList() {
        // Ser_index routes carry no g; this one is order_list, and goodsNewsList() is news_list on
        // the same controller.
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_list";
    }


    /**
     * 新闻列表
     *
     * @return
     */
    public static String goodsNewsList() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=news_list";
    }


    /**
     * 车位列表
     *
     * @return
     */
    public static String goodsCWList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=parking_list";
    }

    /**
     * 缴费订单列表
     *
     * @return
     */
    public static String yjdd() {
        // paid_list; wjzd() returns the unpaid_list counterpart on the same controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=paid_list";
    }

    /**
     * 查看房间
     *
     * @return
     */
    public static String getRoom() {
        // user_list on H_user; getPeopleList() sends index to the same controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=user_list";
    }


    /**
     * 押金列表
     *
     * @return
     */
    public static String yfwt() {
        // The action is deposit_list on H_function.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=deposit_list";
    }


    /**
     * 查询欠费
     *
     * @return
     */
    public static String qf() {
        // personal_order; lsjl() sends personal_history_order to the same H_cashier controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=personal_order";
    }


    /**
     * 历史记录
     *
     * @return
     */
    public static String lsjl() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=personal_history_order";
    }


    /**
     * 缴费详情
     *
     * @return
     */
    public static String jfxq() {
        // Detail routes end in _detail: cashier_order_detail here, and deposit_detail,
        // parking_detail and vehicle_detail in yjinfo(), cwinfo() and clinfo().
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=cashier_order_detail";
    }

    /**
     * 押金详情
     *
     * @return
     */
    public static String yjinfo() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=deposit_detail";
    }

    /**
     * 车场
     *
     * @return
     */
    public static String goodsCFList() {
        // Returns exactly the same string as goodsCKList(); both send garage_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=garage_list";
    }


    /**
     * 车辆
     *
     * @return
     */
    public static String goodsCLList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=vehicle_list";
    }


    /**
     * 收款
     *
     * @return
     */
    public static String sk() {
        // do_cashier, distinct from addJF(), which sends owner_order_add.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=do_cashier";
    }


    /**
     * 商品支付方式列表
     *
     * @return
     */
    public static String offline() {
        // Identical to getPayWay(); either can be used for pay_type_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=pay_type_list";
    }

    /**
     * 查询车库列表
     *
     * @return
     */
    public static String goodsCKList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=garage_list";
    }

    /**
     * 删除住户
     *
     * @return
     */
    public static String deleteP() {
        // del on H_user; addPeople() uses House_user, so user routes are split across two
        // controllers.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=del";
    }


    /**
     * 删除车位
     *
     * @return
     */
    public static String deleteCW() {
        // Each delete action here appends _del to its resource: parking_del, and in the next
        // methods garage_del and vehicle_del.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=parking_del";
    }


    /**
     * 车位详情
     *
     * @return
     */
    public static String cwinfo() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=parking_detail";

    }

    /**
     * 车辆详情
     *
     * @return
     */
    public static String clinfo() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=vehicle_detail";
    }


    /**
     * 删除车库
     *
     * @return
     */
    public static String deleteCK() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=garage_del";
    }


    /**
     * 删除车辆
     *
     * @return
     */
    public static String deleteCL() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=vehicle_del";
    }


    /**
     * 首页
     *
     * @return
     */
    public static String shouye() {
        // Like doLogin(), this uses the capital-A Appapi.php path; H_index with index, unlike
        // getSheQuData(), which uses House_index.
        return ROOT_URL + "/Appapi.php?g=Appapi&c=H_index&a=index";
    }

    /**
     * 获取昨日配送排行数据
     *
     * @return
     */
    public static String getZuoRiRankingList() {
        // yesterday_ranking on Ser_index, with no g parameter.
        return ROOT_URL + "/appapi.php?c=Ser_index&a=yesterday_ranking";
    }

    /**
     * 获取抢单列表
     *
     * @return
     */
    public static String grabOrderList() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=index_list"; // 获取抢单列表
    }

    /**
     * 抢单
     *
     * @return
     */
    public static String grabOrder() {
        // order_sumit, order_start and order_end are three separate Ser_index actions; this class
        // imposes no order among them.
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_sumit"; // 抢单
    }

    /**
     * 开始配送
     *
     * @return
     */
    public static String begOrder() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_start"; // 开始配送
    }

    /**
     * 完成配送
     *
     * @return
     */
    public static String endOrder() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_end"; // 完成配送
    }


    /**
     * 上传补图
     *
     * @return
     */
    public static String bufu() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_repair"; // 上传补图
    }


    /**
     * 协助领取
     *
     * @return
     */
    public static String xiezhu() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_many"; // 协助领取
    }


    /**
     * 编辑门锁
     *
     * @return
     */
    public static String update() {
        // Returns exactly the same string as updateLockSheBei(); both send save_door.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_door&a=save_door"; // 编辑门锁
    }

    /**
     * 添加门锁
     *
     * @return
     */
    public static String add() {
        // Returns exactly the same string as addLockSheBei(); both send add_door.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_door&a=add_door"; // 添加门锁
    }

    /**
     * 取消订单
     *
     * @return
     */
    public static String order_cancel() {
        // Order controller; cancelOrder() instead uses User_index with goods_ser_order_cancel.
        return ROOT_URL + "/appapi.php?c=Order&a=order_cancel"; // 取消订单
    }


    /**
     * 取消商城订单
     *
     * @return
     */
    public static String cancelOrder() {
        return ROOT_URL + "/appapi.php?c=User_index&a=goods_ser_order_cancel";
    }

    /**
     * 获取售后订单
     *
     * @return
     */
    public static String shouhou() {
        // order_receipt on the Order controller.
        return ROOT_URL + "/appapi.php?c=Order&a=order_receipt"; // 获取售后订单
    }


    /**
     * 获取配送订单详情
     *
     * @return
     */
    public static String getServiceOrderInfos() {
        return ROOT_URL + "/appapi.php?c=Ser_index&a=order_detail"; // 获取配送订单详情
    }


    /**
     * 获取收支
     *
     * @return
     */
    public static String shouzhi() {
        return ROOT_URL + "/appapi.php?c=Ser_user&a=money_list"; // 获取收支
    }


    /**
     * 提现
     *
     * @return
     */
    public static String tixian() {
        // withd on Ser_user; shouzhi() lists money records on the same controller with money_list.
        return ROOT_URL + "/appapi.php?c=Ser_user&a=withd"; // 提现
    }


    /**
     * 服务协议
     *
     * @return
     */
    public static String getFWXY() {
        return ROOT_URL + "/appapi.php?c=Ser_user&a=agree"; // 服务协议
    }


    /**
     * 获取电话分类列表
     *
     * @return
     */
    public static String getPhoneList() {
        // House_function holds the phone routes: phone_category here, plus add_category,
        // edit_category and delete_category on the same controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=phone_category";
    }


    /**
     * 删除电话列表分类
     *
     * @return
     */
    public static String deletePhoneList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=delete_category";
    }

    /**
     * 获取社区信息
     *
     * @return
     */
    public static String getSheQuData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_index&a=index";
    }

    /**
     * 编辑社区信息
     *
     * @return
     */
    public static String updateSheQuSetUp() {
        // villageEdit on House_index, the same controller that getSheQuData() reads from with
        // index.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_index&a=villageEdit";
    }

    /**
     * 获取省市信息
     *
     * @return
     */
    public static String getCityData() {
        // getProvince on House_index, separate from getCityList(), which sends area_list to
        // Config.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_index&a=getProvince";
    }

    /**
     * 选择楼栋
     *
     * @return
     */
    public static String chooseFlooer() {
        // floor_list on House_door; getDYList() sends floor_info to H_user instead.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_door&a=floor_list";
    }


    /**
     * 获取电话分类列表数据
     *
     * @return
     */
    public static String getCallPhoneData() {
        // get_phone; individual entries use add_phone, edit_phone and delete_phone on the same
        // controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=get_phone";
    }


    /**
     * 添加电话分类
     *
     * @return
     */
    public static String addPhoneFenLei() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=add_category";
    }


    /**
     * 编辑电话分类
     *
     * @return
     */
    public static String editPhoneFenLei() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=edit_category";

    }


    /**
     * 删除电话
     *
     * @return
     */
    public static String deletePhone() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=delete_phone";
    }


    /**
     * 添加电话
     *
     * @return
     */
    public static String addPhone() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=add_phone";

    }


    /**
     * 编辑电话
     *
     * @return
     */
    public static String editPhone() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=edit_phone";
    }


    /**
     * 获取住户列表
     *
     * @return
     */
    public static String getPeopleList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=index";
    }

    /**
     * 未结账单
     *
     * @return
     */
    public static String wjzd() {
        // unpaid_list on H_cashier, the counterpart of yjdd()'s paid_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=unpaid_list";
    }

    /**
     * 搜索用户
     *
     * @return
     */
    public static String getSearchList() {
        // owner_search on House_user.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_user&a=owner_search";
    }

    /**
     * 添加业主
     *
     * @return
     */
    public static String addPeople() {
        // addPeople() sends add to House_user, while addPeopleNew() sends add to H_user; the two
        // differ only in the controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_user&a=add";
    }

    /**
     * 添加住户
     *
     * @return
     */
    public static String addPeopleNew() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=add";
    }


    /**
     * 编辑业主
     *
     * @return
     */
    public static String updatePeople() {
        // The action text is eidt, sent exactly as written on H_user.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_user&a=eidt";
    }

    /**
     * 获取二维码图片识别码
     *
     * @return
     */
    public static String getErWeiMaImg() {
        // see_qrcode on House_index.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_index&a=see_qrcode";
    }


    /**
     * 获取快递信息列表
     *
     * @return
     */
    public static String getDelieryList() {
        // express_search; getDeliveyList() sends express_list to the same controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=express_search";
    }


    /**
     * 快递拿走消除
     *
     * @return
     */
    public static String pickUpDeliery() {
        // express_edit on House_function.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=express_edit";
    }

    /**
     * 已处理访问
     *
     * @return
     */
    public static String passOver() {
        // visitor_chk on H_function.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=visitor_chk";
    }

    /**
     * 删除押金
     *
     * @return
     */
    public static String deleteYJ() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=deposit_del";
    }

    /**
     * 删除收银台的单据
     *
     * @return
     */
    public static String deleteSYT() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_cashier&a=order_del";
    }

    /**
     * 删除社区留言信息
     *
     * @return
     */
    public static String deleteSuggestion() {
        // The House_news suggestion actions carry the suggess spelling: suggess, delete_suggess
        // and suggess_read.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_news&a=delete_suggess";
    }


    /**
     * 删除社区公告信息
     *
     * @return
     */
    public static String deleteNews() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_news&a=delete_reply";

    }


    /**
     * 公共新闻已读
     *
     * @return
     */
    public static String readNews() {
        // read_reply for announcements; readSuggest() sends suggess_read for suggestions.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_news&a=read_reply";

    }

    /**
     * 物业已读
     *
     * @return
     */
    public static String readSuggest() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_news&a=suggess_read";
    }


    /**
     * 删除快递
     *
     * @return
     */
    public static String pickUpDelete() {
        // express_del on House_function, beside express_add, express_edit and express_list.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=express_del";
    }


    /**
     * 删除被访
     *
     * @return
     */
    public static String passDelete() {
        // visitor_del is on House_function, while visitor_add, visitor_chk and visitor_srach are
        // on H_function.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=visitor_del";
    }

    /**
     * 快递列表
     *
     * @return
     */
    public static String getDeliveyList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=express_list";
    }

    /**
     * 添加快递
     *
     * @return
     */
    public static String addOneDelivey() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_function&a=express_add";

    }

    /**
     * 获取访客列表
     *
     * @return
     */
    public static String getVisitorsList() {
        // The action text is visitor_srach, sent exactly as written.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=visitor_srach";
    }

    /**
     * 添加被访记录
     *
     * @return
     */
    public static String addVisitors() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=visitor_add";
    }


    /**
     * 添加车位
     *
     * @return
     */
    public static String addCW() {
        // Add and edit come in pairs on H_function: parking_add and parking_edit, garage_add and
        // garage_edit.
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=parking_add";

    }


    /**
     * 添加车场
     *
     * @return
     */
    public static String addCK() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=garage_add";
    }


    /**
     * 修改车位
     *
     * @return
     */
    public static String updateCW() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=parking_edit";

    }


    /**
     * 修改车场
     *
     * @return
     */
    public static String updateCF() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_function&a=garage_edit";

    }


    /**
     * 社区留言
     *
     * @return
     */
    public static String getSuggestionList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_news&a=suggess";
    }

    /**
     * 获取公告讨论列表
     *
     * @return
     */
    public static String getNewsDiscussList() {
        // reply on House_news, the list that deleteNews() and readNews() act on through
        // delete_reply and read_reply.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_news&a=reply";
    }

    /**
     * 添加门锁
     *
     * @return
     */
    public static String addLockSheBei() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_door&a=add_door";
    }

    /**
     * 修改 门锁信息
     *
     * @return
     */
    public static String updateLockSheBei() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=H_door&a=save_door";

    }

    /**
     * 删除门锁
     *
     * @return
     */
    public static String deleteLock() {
        // del_door goes to House_door, while add_door and save_door go to H_door.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_door&a=del_door";
    }

    /**
     * 关于我们
     *
     * @return
     */
    public static String aboutUs() {
        // index on the Appintro controller, the only route on that controller in this class.
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appintro&a=index";
    }
}
