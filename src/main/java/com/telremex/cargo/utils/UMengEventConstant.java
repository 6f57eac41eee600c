package com.telremex.cargo.utils;

/**
 * 友盟事件常量定义类
 */
public class UMengEventConstant {
    /**
     * 菜单栏我的账户事件
     */
    public static final String MENU_MY_ACCOUNT_EVENT = "menu_my_account_event";
    /**
     * 菜单栏我的财富事件
     */
    public static final String MENU_MY_WEALTH_EVENT = "menu_my_wealth_event";
    /**
     * 菜单栏一键找车事件
     */
    public static final String MENU_SEARCH_CAR_EVENT = "menu_search_car_event";
    /**
     * 菜单栏通用说明事件
     */
    public static final String MENU_GENERAL_EVENT = "menu_general_event";
    /**
     * 菜单栏附近车辆事件
     */
    public static final String TAB_NEAR_TRUCK_EVENT = "tab_near_truck_event";
    /**
     * 菜单栏通用订单管理事件
     */
    public static final String TAB_ORDER_MANAGE_EVENT = "tab_order_manage_event";
    /**
     * 菜单栏通用我收藏的司机事件
     */
    public static final String MENU_COLLECT_DRIVER_EVENT = "menu_collect_driver_event";
    /**
     * 菜单栏通用常用地址事件
     */
    public static final String MENU_COMMON_ADDRESS_EVENT = "menu_common_address_event";
    /**
     * 菜单栏通用邀请有奖事件
     */
    public static final String MENU_INVITE_FRIEND_EVENT = "menu_invite_friend_event";
    /**
     * 附近车辆地图搜索事件
     */
    public static final String MAP_SEARCH_EVENT = "map_search_event";
    /**
     * 附近车辆地图定位事件
     */
    public static final String MAP_LOCATION_EVENT = "map_location_event";
    /**
     * 附近车辆地图放大事件
     */
    public static final String MAP_AMPLIFY_EVENT = "map_amplify_event";
    /**
     * 附近车辆地图缩小事件
     */
    public static final String MAP_SHRINK_EVENT = "map_shrink_event";
    /**
     * 附近车辆地图车辆图标点击事件
     */
    public static final String MAP_CLICK_CAR_ICON_EVENT = "map_click_car_icon_event";
    /**
     * 附近车辆地图泡泡窗点击事件
     */
    public static final String MAP_CLICK_BUBBLE_EVENT = "map_click_bubble_event";
    /**
     * 地图按钮点击事件
     */
    public static final String MAP_BUTTON_EVENT = "map_button_event";
    /**
     * 附近车辆地图立即找车事件
     */
    public static final String NOW_FIND_CAR_EVENT = "now_find_car_event";
    /**
     * 车辆列表排序默认事件
     */
    public static final String SORT_DEFAULT_EVENT = "sort_default_event";
    /**
     * 车辆列表排序价格事件
     */
    public static final String SORT_PRICE_EVENT = "sort_price_event";
    /**
     * 车辆列表排序星级事件
     */
    public static final String SORT_STARLEVEL_EVENT = "sort_starlevel_event";
    /**
     * 车辆列表排序距离事件
     */
    public static final String SORT_DISTANCE_EVENT = "sort_distance_event";
    /**
     * 车辆列表只看面包车事件
     */
    public static final String SORT_MINIBUS_EVENT = "sort_minibus_event";
    /**
     * 车辆列表只看4.2米车事件
     */
    public static final String SORT_FOUR_POINT_TWO_CAR_EVENT = "sort_four_point_two_car_event";
    /**
     * 车辆列表只看6.2米车事件
     */
    public static final String SORT_SIX_POINT_TWO_CAR_EVENT = "sort_six_point_two_car_event";
    /**
     * 车辆列表全部车型事件
     */
    public static final String SORT_ALL_CAR_EVENT = "sort_all_car_event";
    /**
     * 车辆详情页立即下单事件
     */
    public static final String TRUCK_DETAILS_IMMEDIATE_ORDER_EVENT = "truck_details_immediate_order_event";
    /**
     * 车辆详情页照片点击事件
     */
    public static final String TRUCK_DETAILS_PHOTO_CLICK_EVENT = "truck_details_photo_click_event";
    /**
     * 车辆详情页运费事件
     */
    public static final String TRUCK_DETAILS_FREIGHT_EVENT = "truck_details_freight_event";
    /**
     * 车辆详情页收藏司机事件
     */
    public static final String TRUCK_DETAILS_COLLECT_EVENT = "truck_details_collect_event";
    /**
     * 搜索页执行搜索事件
     */
    public static final String SEARCH_BUTTON_CLICK_EVENT = "search_button_click_event";
    /**
     * 搜索页输入框输入事件
     */
    public static final String SEARCH_INPUT_EVENT = "search_input_event";
    /**
     * 查找结果列表项点击事件
     */
    public static final String SEARCH_RESULT_ITEM_CLICK_EVENT = "search_result_item_click_event";
    /**
     * 搜索结果列表项删除事件
     */
    public static final String SEARCH_RESULT_DELETE_EVENT = "search_result_delete_event";
    /**
     * 收藏司机页列表项点击事件
     */
    public static final String COLLECTION_ITEM_CLICK_EVENT = "collection_item_click_event";
    /**
     * 常用地址列表项删除事件
     */
    public static final String COMMON_ADDRESS_ITEM_DELETE_EVENT = "common_address_item_delete_event";
    /**
     * 公告列表项点击事件
     */
    public static final String NOTICE_ITEM_CLICK_EVENT = "notice_item_click_event";
    /**
     * 分享朋友圈事件
     */
    public static final String SHARE_WEIXIN_FRIENDS_EVENT = "share_weixin_friends_event";
    /**
     * 分享微信好友事件
     */
    public static final String SHARE_WEIXIN_EVENT = "share_weixin_event";
    /**
     * 分享新浪微博事件
     */
    public static final String SHARE_SINAWEIBO_EVENT = "share_sinaweibo_event";
    /**
     * 分享短信事件
     */
    public static final String SHARE_SMS_EVENT = "share_sms_event";
    /**
     * 个人中心修改用户名事件
     */
    public static final String ACCOUNT_NAME_CLICK_EVENT = "account_name_click_event";
    /**
     * 个人中心修改手机号码事件
     */
    public static final String ACCOUNT_PHONE_NUM_CLICK_EVENT = "account_phone_num_click_event";
    /**
     * 个人中心修改推荐人事件
     */
    public static final String ACCOUNT_REFERENCES_CLICK_EVENT = "account_references_click_event";
    /**
     * 个人中心修改密码事件
     */
    public static final String ACCOUNT_MDF_PWD_CLICK_EVENT = "account_mdf_pwd_click_event";
    /**
     * 个人中心退出事件
     */
    public static final String ACCOUNT_EXIT_CLICK_EVENT = "account_exit_click_event";
    /**
     * 登录密码输入事件
     */
    public static final String LOGIN_PASSWARD_INPUT_EVENT = "login_passward_input_event";
    /**
     * 手机号或用户名输入事件
     */
    public static final String PHONENUM_OR_NAME_INTPUT_EVENT = "phonenum_or_name_intput_event";
    /**
     * 忘记密码链接事件
     */
    public static final String FORGET_PWD_LINK_EVENT = "forget_pwd_link_event";
    /**
     * 免费注册链接事件
     */
    public static final String FREE_REGISTER_LINK_EVENT = "free_register_link_event";
    /**
     * 用户说明列表项点击事件
     */
    public static final String GENERAL_USER_INSTRUCTIONS_CLICK_EVENT = "general_user_instructions_click_event";
    /**
     * 功能介绍列表项点击事件
     */
    public static final String GENERAL_FUNCTION_INTRODUCTION_CLICK_EVENT = "general_function_introduction_click_event";
    /**
     * 用户协议列表项点击事件
     */
    public static final String GENERAL_USER_AGREEMENT_CLICK_EVENT = "general_user_agreement_click_event";
    /**
     * 意见反馈列表项点击事件
     */
    public static final String GENERAL_FEEDBACK_CLICK_EVENT = "general_feedback_click_event";
    /**
     * 分享列表项点击事件
     */
    public static final String GENERAL_SHARE_CLICK_EVENT = "general_share_click_event";
    /**
     * 公告列表项点击事件
     */
    public static final String GENERAL_NOTICE_CLICK_EVENT = "general_notice_click_event";
    /**
     * 热线电话列表项点击事件
     */
    public static final String GENERAL_HOT_LINE_CLICK_EVENT = "general_hot_line_click_event";
    /**
     * 关于列表项点击事件
     */
    public static final String GENERAL_ABOUT_CLICK_EVENT = "general_about_click_event";
    /**
     * 运单列表项点击事件
     */
    public static final String ORDER_MANAGE_ITEM_CLICK_EVENT = "order_manage_item_click_event";
    /**
     * 运单跟踪点击事件
     */
    public static final String ORDER_DETAIL_CARGO_TRACK_EVENT = "order_detail_cargo_track_event";
    /**
     * 运单取消订单点击事件
     */
    public static final String ORDER_DETAIL_CANCEL_ORDER_EVENT = "order_detail_cancel_order_event";
    /**
     * 运单取消订单是点击事件
     */
    public static final String ORDER_DETAIL_CANCEL_ORDER_YES_EVENT = "order_detail_cancel_order_yes_event";
    /**
     * 运单取消订单否点击事件
     */
    public static final String ORDER_DETAIL_CANCEL_ORDER_NO_EVENT = "order_detail_cancel_order_no_event";
    /**
     * 运单车辆信息点击事件
     */
    public static final String ORDER_DETAIL_TRUCK_INFO_EVENT = "order_detail_truck_info_event";
    /**
     * 运单收藏事件
     */
    public static final String ORDER_DETAIL_COLLECT_YES_EVENT = "order_detail_collect_yes_event";
    /**
     * 运单取消收藏事件
     */
    public static final String ORDER_DETAIL_COLLECT_NO_EVENT = "order_detail_collect_no_event";
    /**
     * 运单联系司机事件
     */
    public static final String ORDER_DETAIL_TELL_DRIVER_EVENT = "order_detail_tell_driver_event";
    /**
     * 运单评价事件
     */
    public static final String ORDER_DETAIL_EVALUATION_EVENT = "order_detail_evaluation_event";
    /**
     * 运单确认送达事件
     */
    public static final String ORDER_DETAIL_CONFIRM_GOODS_EVENT = "order_detail_confirm_goods_event";

    /**
     * 车辆定价确认司机报价列表项点击事件
     */
    public static final String OFFER_ITEM_CLICK_EVENT = "offer_item_click_event";
    /**
     * 车辆定价重新发单点击事件
     */
    public static final String OFFER_RETRY_ORDER_EVENT = "offer_retry_order_event";
    /**
     * 车辆定价选择报价点击事件
     */
    public static final String OFFER_SELECT_FREIGHT_EVENT = "offer_select_freight_event";
    /**
     * 车辆定价取消车运单点击事件
     */
    public static final String OFFER_CANCEL_CAR_EVENT = "offer_cancel_car_event";
    /**
     * 手机号输入事件
     */
    public static final String PHONENUM_INPUT_EVENT = "phonenum_input_event";
    /**
     * 密码输入事件
     */
    public static final String PASSWARD_INPUT_EVENT = "passward_input_event";
    /**
     * 获取验证码事件
     */
    public static final String GET_AUTH_CODE_EVENT = "get_auth_code_event";
    /**
     * 验证码输入事件
     */
    public static final String AUTH_CODE_INPUT_EVENT = "auth_code_input_event";
    /**
     * 阅读注册协议事件
     */
    public static final String READED_AGREEMENT_EVENT = "readed_agreement_event";
    /**
     * 下一步点击事件
     */
    public static final String NEXT_EVENT = "next_event";
    /**
     * 注册事件
     */
    public static final String REGISTER_EVENT = "register_event";
    /**
     * 立即登录点击事件
     */
    public static final String IMMEDIATE_LOGIN_LINK_EVENT = "immediate_login_link_event";
    /**
     * 重置密码手机号输入事件
     */
    public static final String RESET_PHONENUM_INPUT_EVENT = "reset_phonenum_input_event";
    /**
     * 重置密码获取验证码事件
     */
    public static final String RESET_GET_AUTH_CODE_EVENT = "reset_get_auth_code_event";
    /**
     * 重置密码验证码输入事件
     */
    public static final String RESET_AUTH_CODE_INPUT_EVENT = "reset_auth_code_input_event";
    /**
     * 重置密码新密码输入事件
     */
    public static final String RESET_NEW_PWD_INPUT_EVENT = "reset_new_pwd_input_event";
    /**
     * 重置密码确定事件
     */
    public static final String RESET_OK_EVENT = "reset_ok_event";

    /**
     * 地图计算运费出发地事件
     */
    public static final String FREIGHT_MAP_FROM_ADDRESS_EVENT = "freight_map_from_address_event";
    /**
     * 地图计算运费目的地事件
     */
    public static final String FREIGHT_MAP_TO_ADDRESS_EVENT = "freight_map_to_address_event";
    /**
     * 地图计算运费赔付链接事件
     */
    public static final String FREIGHT_MAP_COMPENSATE_LINK_EVENT = "freight_map_compensate_link_event";
    /**
     * 地图计算运费出发地详细地址事件
     */
    public static final String FREIGHT_MAP_FROM_ADDRESS_DETAIL_EVENT = "freight_map_from_address_detail_event";
    /**
     * 地图计算运费目的地详细地址事件
     */
    public static final String FREIGHT_MAP_TO_ADDRESS_DETAIL_EVENT = "freight_map_to_address_detail_event";
    /**
     * 地图计算运费时间事件
     */
    public static final String FREIGHT_MAP_TIME_EVENT = "freight_map_time_event";
    /**
     * 地图计算运费立即下单事件
     */
    public static final String FREIGHT_MAP_IMMEDIATE_ORDER_EVENT = "freight_map_immediate_order_event";
    /**
     * 文本计算运费出发地事件
     */
    public static final String FREIGHT_TEXT_FROM_ADDRESS_EVENT = "freight_text_from_address_event";
    /**
     * 文本计算运费目的地事件
     */
    public static final String FREIGHT_TEXT_TO_ADDRESS_EVENT = "freight_text_to_address_event";
    /**
     * 文本计算运费出发地详细地址事件
     */
    public static final String FREIGHT_TEXT_FROM_ADDRESS_DETAIL_EVENT = "freight_text_from_address_detail_event";
    /**
     * 文本计算运费目的地详细地址事件
     */
    public static final String FREIGHT_TEXT_TO_ADDRESS_DETAIL_EVENT = "freight_text_to_address_detail_event";
    /**
     * 文本计算运费时间事件
     */
    public static final String FREIGHT_TEXT_TIME_EVENT = "freight_text_time_event";
    /**
     * 文本计算运费立即下单事件
     */
    public static final String FREIGHT_TEXT_IMMEDIATE_ORDER_EVENT = "freight_text_immediate_order_event";
    /**
     * 邀请点击事件
     */
    public static final String INVITE_CLICK_EVENT = "invite_click_event";
    /**
     * 移除订单点击事件
     */
    public static final String REMOVE_ORDER_CLICK_EVENT = "remove_order_click_event";
    /**
     * 选择车型点击事件
     */
    public static final String MAIN_CARTTYPE_CLICK_EVENT = "main_carttype_click_event";
    /**
     * 订单计算运费事件
     */
    public static final String MAIN_COMPUTE_CLICK_EVENT = "main_compute_click_event";

    /**
     * 订单列表未完成事件
     */
    public static final String ORDER_MANAGE_TAB_UNFINISHED_EVENT = "order_manage_tab_unfinished_event";
    /**
     * 订单列表已完成事件
     */
    public static final String ORDER_MANAGE_TAB_FINISHED_EVENT = "order_manage_tab_finished_event";
    /**
     * 订单列表待确认事件
     */
    public static final String ORDER_MANAGE_TAB_OFFER_EVENT = "order_manage_tab_offer_event";

    /**
     * 订单评价页评价文本输入点击事件
     */
    public static final String EVALUATION_TEXT_INPUT_EVENT = "evaluation_text_input_event";
    /**
     * 订单评价页评论好评点击事件
     */
    public static final String EVALUATION_PRAISE_EVENT = "evaluation_praise_event";
    /**
     * 订单评价页评论中差评点击事件
     */
    public static final String EVALUATION_BAD_EVENT = "evaluation_bad_event";
    /**
     * 订单评价页评论确认提交事件
     */
    public static final String EVALUATION_CONFIRM_EVENT = "evaluation_confirm_event";
    /**
     * 财富页积分标签事件
     */
    public static final String WEALTH_TAB_INTEGRAL_EVENT = "wealth_tab_integral_event";
    /**
     * 财富页现金标签事件
     */
    public static final String WEALTH_TAB_CASH_EVENT = "wealth_tab_cash_event";
    /**
     * 积分说明链接点击事件
     */
    public static final String WEALTH_INTEGRAL_LINK_EVENT = "wealth_integral_link_event";
    /**
     * 立即提现点击事件
     */
    public static final String WEALTH_CASH_EVENT = "wealth_cash_event";
    /**
     * 微信提现点击事件
     */
    public static final String WEALTH_GET_CASH_EVENT = "wealth_get_cash_event";
    /**
     * 提现广播链接点击事件
     */
    public static final String WEALTH_CASH_BROADCAST_LINK_EVENT = "wealth_cash_broadcast_link_event";
    /**
     * 提现记录链接点击事件
     */
    public static final String WEALTH_CASH_RECORD_LINK_EVENT = "wealth_cash_record_link_event";
    /**
     * 右菜单个人入口点击事件
     */
    public static final String RIGHT_MENU_EVENT = "right_menu_event";
}
