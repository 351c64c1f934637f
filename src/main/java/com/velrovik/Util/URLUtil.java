/*
 * Collects server endpoint addresses as String constants, nearly all formed by appending a service
 * path to urlTitle. The two app-update addresses point at a separate host, and getAreaAddress is
 * only the bare service prefix with no code after it. Each value is a constant expression of
 * static final Strings, so the compiler inlines it into every class that reads it. Changing
 * urlTitle therefore means rebuilding those classes, not just this one. Several constants resolve
 * to the same path: getImageUrl and getCheckpagerPhoto to OD0026, getpager and pagerequestOrder to
 * OD0030, and setImageUrl and setOutStorageImg to IMG0001. Both update addresses are also equal.
 */
package com.velrovik.Util;

/**
 * Holds only static constants, read through the class name, e.g. URLUtil.login.
 */
public class URLUtil {
    /**
     * Plain http base with no trailing slash; every service path below starts with '/', so
     * concatenation gives exactly one slash, e.g. urlTitle + "/sso/service/CW6034" for login.
     */
    public static final String urlTitle = "http://www.recycle-center.example";
    /**
     * Unlike urlTitle, this ends in '/', so file names are appended directly. It is a separate
     * literal rather than being built from urlTitle, so moving the host means editing both lines.
     */
    public static final String imgUrlTitle = "http://www.recycle-center.example/picture/";


    //用户登陆
    public static final String login = urlTitle + "/sso/service/CW6034";

    /**
     * Like login, this goes to the sso service path rather than the userservice path used by most
     * other endpoints, with the neighbouring code CW6031.
     */
    public static final String getUserId = urlTitle + "/sso/service/CW6031";

    //获取短信验证码
    public static final String getCode = urlTitle + "/userservice/service/CODE0001";

    //设置用户资料
    public static final String getUserInfo = urlTitle + "/userservice/service/USER0015";

    //校验中心信息是否完善
    public static final String getRecyclerCenterUserInfo = urlTitle+ "/userservice/service/USER0013";
    //收购单类型
    public static final String getTypeGoodsList = urlTitle+"/userservice/service/GOODS0011";

    //自营单——查看物料类型
    public static final String getGoodsList = urlTitle+"/userservice/service/GOODS0013";

    //添加回收中心用户（子帐号）
    public static final String addCenterUser = urlTitle + "/userservice/service/USER0014";

    //获取已完成、已取消订单
    public static final String getCenterOrderlist = urlTitle + "/userservice/service/OD0039";
    //获取订单详情
    public static final String getDetail = urlTitle + "/userservice/service/OD0003";

    //查看复核照片
    public static final String getImageUrl = urlTitle+"/userservice/service/OD0026";
    //获取中心账户信息
    public static final String getUser = urlTitle+"/userservice/service/USERP0029";
    //开通车载单账户
    public static final String setOpenCard = urlTitle+"/userservice/service/USERP0040";
    //获取未开通车载单列表
    public static final String getUnOpenCarUserList = urlTitle+"/userservice/service/USERP0038";
    //获取未开通车载单用户信息
    public static final String getUserCard = urlTitle+"/userservice/service/USERP0039";
    //获取中心账户信息
    public static final String getTotal = urlTitle+"/userservice/service/USERP0021";
    //提款
    public static final String payCash = urlTitle+"/userservice/service/CASH0012";
    //提现记录
    public static final String getPayMoneylist = urlTitle+"/userservice/service/CASH0013";

    //获取订单数量
    public static final String getOrdrNum = urlTitle+"/userservice/service/CASH0015";
    //获取订单列表
    public static final String getOrderList = urlTitle+"/userservice/service/CASH0016";
    //回收中心获取自由回收订单的客户信息
    public static final String getClientName = urlTitle+"/userservice/service/USERP0033";
    //中心获得复核订单数量
    public static final String getCenterOrderCount = urlTitle+"/userservice/service/OD0032";
    //中心订单复核列表
    public static final String getpager = urlTitle+"/userservice/service/OD0030";
    //中心复核订单
    public static final String setPage = urlTitle+"/userservice/service/OD0029";

    //中心复核修改为待复核
    public static final String setCheckPager = urlTitle+"/userservice/service/OD0028";
    //查看物流运输
    public static final String getGoodsTypeCar = urlTitle+"/userservice/service/DRIVER0053";
    //快捷开单
    public static final String setStorageOutPaper = urlTitle+"/userservice/service/SOUT0002";
    //其他出库开单
    public static final String setStorageOutOther = urlTitle+"/userservice/service/SOUT0005";
    //获取生活类型回收订单列表
    public static final String getLifeOrder = urlTitle+"/userservice/service/OD0036";
    //获取生活类型订单的详情
    public static final String getLifeOrderInfo = urlTitle+"/userservice/service/OD0037";
    //生活结单接口
    public static final String settlementlife = urlTitle+"/userservice/service/OD0035";
    //结算接口
    public static final String settlement = urlTitle+"/userservice/service/OD0038";

    //绑定JPUSH设备ID
    public static final String setJpushDriver = urlTitle+"/userservice/service/DRIVER0027";

    //绑定设备码、设备型号和极光ID
    public static final String setDriver = urlTitle+"/userservice/service/DRIVER0023";

    //获取我的私信
    public static final String getMyMessage = urlTitle+"/userservice/service/JPUSHMSG0001";

    //编辑版本号
    public static final String getLastVersion = urlTitle+"/userservice/service/APP0001";
    //应用更新地址
    public static final String updateAppAddress = "https://www.pgyer.com/android_recycle_storage";
    //测试版应用更新地址
    public static final String updateTestAppAddress = "https://www.pgyer.com/android_recycle_storage";

    //用户收货地址接口
    public static final String getAreaAddress = urlTitle+"/userservice/service/";

    //司机签收回收订单
    public static final String setMAC = urlTitle+"/userservice/service/EMPLOYEE0012";

    //获取当前时间 
    public static final String getNowTime = urlTitle+"/userservice/service/APP0007";

    //创建回收订单
    public static final String createOrder = urlTitle+"/userservice/service/OD0034";






    //#####################车载单接口
    //查询、创建车载单司机列表
    public static final String getCreatDriverList = urlTitle+"/userservice/service/DRIVER0040";
    //创建车载单
    public static final String setCreatDriver = urlTitle+"/userservice/service/DRIVER0041";
    //车载单司机列表
    public static final String getVehicleDriverList = urlTitle+"/userservice/service/DRIVER0042";
    //中心获取待复核订单
    public static final String pagerequestOrder = urlTitle+"/userservice/service/OD0030";
    /**
     * Has no description of its own, since the comment above belongs to pagerequestOrder. It uses
     * the WCO prefix shared with getWaterOrderList (WCO0003), though it sits among the
     * vehicle-order endpoints.
     */
    public static final String setCheckPageResult = urlTitle+"/userservice/service/WCO0002";
    //中心车载单入库
    public static final String setDriverKu = urlTitle+"/userservice/service/DRIVER0043";
    //回收中心待复核车载单
    public static final String getAwaitLogisticsPager = urlTitle+"/userservice/service/OD0040";
    //回收中心处理待复核车载单
    public static final String setAwaitLogisticsPager = urlTitle+"/userservice/service/OD0041";
    //回收中心车载单入库
    public static final String setRecycleDriverKu = urlTitle+"/userservice/service/DRIVER0058";






    //####################回收订单接口
    public static final String addOrder = urlTitle+"/userservice/service/INWH0008";
    /**
     * DRIVER0038 and the next line's DRIVER0039 are consecutive codes just below the DRIVER0040 to
     * DRIVER0043 group, though they are listed under the recycle-order heading.
     */
    public static final String getStorageVehicle = urlTitle+"/userservice/service/DRIVER0038";
    /**
     * Differs from getStorageVehicle only in the last digit of its service code, so swapping the
     * two still yields a well-formed URL that goes to the other endpoint.
     */
    public static final String setStorageVehicle = urlTitle+"/userservice/service/DRIVER0039";
    //查看复核照片
    public static final String getCheckpagerPhoto= urlTitle+"/userservice/service/OD0026";

    //####################看未运输的车辆
    public static final String setStorageVehiclesPage= urlTitle+"/userservice/service/DRIVER0054";



    //####################获取开通水质的车辆的用户
    public static final String getWaterOrderList= urlTitle+"/userservice/service/WCO0003";


    //####################水质
    public static final String addBLOrder= urlTitle+"/userservice/service/POD0001";

    /**
     * POD0003 completes the POD group with addBLOrder (POD0001) and getBLOrder (POD0002); the
     * three are declared out of numeric order.
     */
    public static final String updateBLOrder= urlTitle+"/userservice/service/POD0003";

    /**
     * POD0002, declared after POD0003; the request body and reply shape for these codes are
     * defined by the server, not by this class.
     */
    public static final String getBLOrder= urlTitle+"/userservice/service/POD0002";
    //#####################创建用户账户库存
    public static final String setUserAccount= urlTitle+"/userservice/service/AC0003";
    //#####################获取用户账户库存（1个）
    public static final String getAwaitUser= urlTitle+"/userservice/service/AC0002";
    //#####################获取用户账户库存（多个）
    public static final String getAwaitUserAll= urlTitle+"/userservice/service/AC0001";
    //#####################获取车载单账户
    public static final String getRCUserInfo= urlTitle+"/userservice/service/RECYCLECENTER0001";
    //#####################设置回收中心用户密码
    public static final String setRCUserPassword= urlTitle+"/userservice/service/RECYCLECENTER0002";
    //#####################添加和删除街区计划表
    public static final String addOrDelMass= urlTitle+"/userservice/service/BLOCK003";
    //#####################编辑计划表（补充完整）
    public static final String upDateMass= urlTitle+"/userservice/service/BLOCK002";
    //#####################获取所有的计划表（没有执行和完成的）
    public static final String getMassList= urlTitle+"/userservice/service/BLOCK004";
    //#####################添加街区计划表
    public static final String addMass= urlTitle+"/userservice/service/BLOCK001";
    //####################回收=回收中心车管家 通过条码上传入库
    public static final String setImageUrl= urlTitle+"/userservice/service/IMG0001";
//####################仓库出库单 确认成交
    public static final String setOutStorageImg= urlTitle+"/userservice/service/IMG0001";
    //####################指定仓库入库
    public static final String setSpecailEntry= urlTitle+"/userservice/service/INWH0005";
    //####################仓库出库单查询订单列表
    public static final String getStorageOutGoods= urlTitle+"/userservice/service/SOUT0007";
    //####################仓库出库单查询物流方列表
    public static final String getPaperFactory= urlTitle+"/userservice/service/SOUT0008";
    //####################仓库出库单查询
    public static final String getStorageOutPaper= urlTitle+"/userservice/service/SOUT0011";
    //####################仓库出库单提交
    public static final String creatStorageOutPaper= urlTitle+"/userservice/service/SOUT0012";
    //####################仓库零散出库单提交
    public static final String creatStorageOutPapers= urlTitle+"/userservice/service/SOUT0017";
    //####################零散出库列表查询出库单
    public static final String getStorageOutOther= urlTitle+"/userservice/service/SOUT0014";
    //####################零散出库列表更改出库单状态
    public static final String updateStorageOutOther= urlTitle+"/userservice/service/SOUT0016";
    //####################仓库其他出库
    public static final String creatStorageOutOther= urlTitle+"/userservice/service/SOUT0015";
    //####################仓库出库单审核
    public static final String updateStorageOutPaper= urlTitle+"/userservice/service/SOUT0013";
    /**
     * CASH0014 falls between getPayMoneylist (CASH0013) and getOrdrNum (CASH0015) by code number,
     * but it is declared apart from them, among the storage-out entries, and has no description.
     */
    public static final String getRCCash= urlTitle+"/userservice/service/CASH0014";
    //####################修改指定仓库状态（直接管理）
    public static final String updateSpecailOrder= urlTitle+"/userservice/service/INWH0009";
    //####################查询修改所指的仓库订单（直接管理）
    public static final String selectSpecailOrder= urlTitle+"/userservice/service/INWH0010";
}
