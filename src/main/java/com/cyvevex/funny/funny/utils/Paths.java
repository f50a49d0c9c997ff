/*
 * Holds the network addresses and a few fixed values the app uses to reach its servers, as
 * compile-time String constants. Most endpoints join the base_url host prefix with a path. The
 * chat and red-packet record endpoints join the message_base prefix instead. A few entries are
 * full addresses on other hosts. Entries ending in "?key=" expect the caller to append the value,
 * for example about_us + a type or home_me_fans + a page number. PublishVideoUtils posts its
 * multipart upload to publish_topic.
 */
package com.cyvevex.funny.funny.utils;

/**
 * Every field is static final and set from a constant expression, so javac inlines each value into
 * the classes that read it. After editing any value here, the classes that use it must be
 * recompiled too, or they keep the old text.
 */
public class Paths {

    /**
     * This is the prefix for most endpoints below. Changing it moves all of those endpoints at
     * once, but not the hard-coded full addresses or the message_base ones. Paths are joined with
     * no separator, so the prefix must not end in "/", because every path starts with one.
     */
    public static final String base_url = "https://mapp.service.example";
    /**
     * Because this is private, only fields declared in this class can build on it. These are the
     * /m/im chat and red-packet entries, read_hb_detail and the year-filtered record queries.
     * Callers reach that host only through those fields.
     */
    private static final String message_base = "https://im.service.example";

    //    app类型
    public static final String APP_TYPE = "";
    //   登陆注册模块

    /**
     * 检查是否显示一元购
     */
    public static final String is_show_yyg = base_url + "/m/i/showSpc?device_info=";

    /**
     * This is a full literal rather than a base_url concatenation, on its own host and scheme. It
     * must be edited by hand if servers move.
     */
    public static final String check_not_alow = "http://web.service.example/web/helpAdd";

    /**
     * Like jifen_shangcheg below, which adds a query to the same host, this address is outside
     * base_url and is unaffected by changes to it.
     */
    public static final String happy_buy = "https://www.shop.example/";

    /**
     * j积分商城
     */
    public static final String jifen_shangcheg = "https://www.shop.example/yunbuy?zq=buy";

    /**
     * 发送手机验证码
     */
    public static final String send_sms_code = base_url + "/m/a/sendSmsCode";
    /**
     * 注册用户手机号
     */
    public static final String register_use_mobelNo = base_url + "/m/a/reg";
    /**
     * 登陆用手机号
     */
    public static final String login_use_mobelNO = base_url + "/m/a/login";
    /**
     * 其他方式登录
     */
    public static final String use_other_login = base_url + "/m/a/platformLogin";
    /**
     * 其他方式绑定
     */
    public static final String use_other_bind = base_url + "/m/u/bindPlatformUser";
    /**
     * 其他方式解绑
     */
    public static final String use_other_un_bind = base_url + "/m/u/unBindPlatformUser";
    /**
     * 修改密码
     */
    public static final String modify_pw = base_url + "/m/u/updatePwd";
    /**
     * 用户签到
     */
    public static final String user_sign = base_url + "/m/u/sign";
    /**
     * 抽宵大
     */
    public static final String get_sxd = base_url + "/m/u/qdzshd";
    /**
     * 更新坐标
     */
    public static final String up_location = base_url + "/m/u/updateLocation";

    /**
     * 重置密码
     */
    public static final String reset_pw = base_url + "/m/a/resetPwd";
    /**
     * 注册声明
     */
    public static final String register_statement = base_url + "/m/ab/getRegAgreement";
    /**
     * 关于我们连接,需要接上 a_type
     */
    public static final String about_us = base_url + "/m/ab/getAboutUs?a_type=";

    /**
     * 检测有没有提示信息
     */
    public static final String get_has_new_info = base_url + "/m/u/hasNotice";
    /**
     * 获取未读信息列表
     */
    public static final String get_unread_list = base_url + "/m/u/getNoticeNum";
    /**
     * 获取未读信息列表详情
     */
    public static final String get_unread_detail = base_url + "/m/u/getUnReadNotice?ntype=";
    /**
     * 获取已读信息列表详情，需结jie type
     */
    public static final String get_read_detail = base_url + "/m/u/getHistoryNotice?ntype=";

    /**
     * 意见反馈
     */
    public static final String advice_back = base_url + "/m/i/feedback";
    /**
     * 文章区
     */
    public static final String home_arricle_list = base_url + "/m/i/index";
    /**
     * 获取分类列表
     */
    public static final String home_sub_sort = base_url + "/m/i/getCategory";
    /**
     * 获取已订阅的分类
     */
    public static final String home_subed_sort = base_url + "/m/i/getSubCategory";
    /**
     * 取消分类订阅
     */
    public static final String fenlei_dingyue = base_url + "/m/i/subCategory";
    /**
     * 分类详情
     */
    public static final String fenlei_detail = base_url + "/m/i/viewCategory?cid=";
    /**
     * 分类内容分页
     */
    public static final String fenlei_next = base_url + "/m/i/getCatContents?cid=";
    /**
     * 发表文章时获取分类
     */
    public static final String publish_sort = base_url + "/m/c/getCategorys";
    /**
     * 搜索
     */
    public static final String home_sub_search = base_url + "/m/i/searchCategory";
    /**
     * 我订阅的作品
     */
    public static final String home_me_my_topic = base_url + "/m/u/getMyTopics?page=";
    /**
     * 我的收藏
     */
    public static final String home_me_shoucang = base_url + "/m/u/getMyCollects?page=";
    /**
     * 我的关注
     */
    public static final String home_me_atten = base_url + "/m/u/getMyAttentions?page=";
    /**
     * 我的粉丝
     */
    public static final String home_me_fans = base_url + "/m/u/getMyFans?page=";
    /**
     * 订阅话题
     */
    public static final String select_topic = base_url + "/m/t/getTopics";
    /**
     * 发表作品
     */
    public static final String publish_topic = base_url + "/m/c/add";
    /**
     * 删除我的作品
     */
    public static final String home_work_delete = base_url + "/m/c/delMyContent";
    /**
     * 删除收藏
     */
    public static final String home_me_sc_delete = base_url + "/m/u/delMyCollect";

    /**
     * 作者用户认证
     */
    public static final String user_auth = base_url + "/m/u/auth";
    /**
     * 文章查重
     */
    public static final String user_check = base_url + "/m/c/userCheck";
    /**
     * 图片查重
     */
    public static final String get_check_article = base_url + "/m/c/listCheck";
//    动态部分
    /**
     * 话题动态的话题列表
     */
    public static final String dy_topic = base_url + "/m/i/getTopics";
    /**
     * 空间相册
     */
    public static final String space_phont = base_url + "/m/i/getUserPhotos";
    /**
     * 话题动态的话题列表
     */
    public static final String topic_dy_list = base_url + "/m/i/viewTopic?tid=";
    /**
     * 话题动态分页
     */
    public static final String topic_dy_next = base_url + "/m/i/getTopicDynamics";
    /**
     * 最新列表
     */
    public static final String get_new_top_list = base_url + "/m/i/getNewsDys";
    /**
     * 热门列表
     */
    public static final String get_hot_top_list = base_url + "/m/i/getHotDys";
    /**
     * 查看动态详情
     */
    public static final String dynamic_detail = base_url + "/m/i/viewDynamic?did=";
    /**
     * 发表动态
     */
    public static final String publish_dynamic = base_url + "/m/d/add";
    /**
     * 点赞 | 取消
     */
    public static final String dynamic_like = base_url + "/m/d/numInc";
    /**
     * 动态评论
     */
    public static final String dynamic_pinglun = base_url + "/m/d/comment";
    /**
     * 删除动态
     */
    public static final String home_dy_delete = base_url + "/m/d/delMyDy";
    /**
     * 关注和取消关注
     */
    public static final String action_and_cancel = base_url + "/m/u/follow";
    /**
     * 获取用户信息
     */
    public static final String get_user_info = base_url + "/m/i/getUserInfo";
    /**
     * 发表图片动态
     */
    public static final String post_photo_dy = base_url + "/m/d/addPhotos";
//    首页分类
    /**
     * 获取分类动态
     */
    public static final String get_sort_list = base_url + "/m/i/viewCategory2?cid=";
    /**
     * 获取分类动态最新列表
     */
    public static final String get_sort_new_list = base_url + "/m/i/getNewsCatCnts";
    /**
     * 获取分类动态最热列表
     */
    public static final String get_sort_hot_list = base_url + "/m/i/getHotCatCnts";
    /**
     * 心情列表
     */
    public static final String get_moods_list = base_url + "/m/i/getMoodList?cid=";

    /**
     * This has no "?key=" tail, unlike the paged constants such as home_me_fans. Appending a bare
     * value to it would not form a query parameter, so any arguments must travel another way.
     */
    public static final String comment_next_pager = base_url + "/m/i/getContentComments";


    /**
     * The path sits in the /m/i group with the read-only listing endpoints, not the /m/c
     * content-writing group. It ends without a query suffix.
     */
    public static final String add_video_play = base_url + "/m/i/incCntView";
    /**
     * 猜你喜欢
     */
    public static final String guess_you_like = base_url + "/m/i/getSugList";
    /**
     * This is a different path from get_awards_list (/m/c/awardList) further down. The two differ
     * in both group and name, so they are not interchangeable.
     */
    public static final String get_gift_list = base_url + "/m/i/giftList";
    /**
     * The last segment, delComment, matches delete_dy_comment. Only the group differs: /m/c here,
     * /m/d there. Picking the wrong constant sends the delete to the other module.
     */
    public static final String delete_work_comment = base_url + "/m/c/delComment";
    /**
     * 微信支付部分
     */
    public static final String APPID = "YOUR_WECHAT_APP_ID";
    /**
     * Like APPID above, this is a plain literal with no host prefix. The two are kept side by side
     * as a pair.
     */
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";

    /**
     * 查看图片更多作品
     */
    public static final String get_user_work_more = base_url + "/m/i/getUserContents";
    /**
     * 文章评论或者回复
     */
    public static final String publish_comment_article = base_url + "/m/c/comment";
    //    动态评论
    public static final String dynamic_comments_page = base_url + "/m/i/getDynamicComments";
    //    反馈记录
    public static final String get_advice = base_url + "/m/i/getFbList?page=";

    /**
     * 获取所有点赞用户
     */
    public static final String get_all_like = base_url + "/m/d/viewLikeUser";
    //    排行榜
    public static final String paihang = base_url + "/m/i/getTopList";
    //    获取指定广告
    public static final String get_type_bum = base_url + "/m/ad/getTheAd";
    /**
     * 话题内容列表
     */
    public static final String get_topic_list = base_url + "/m/i/viewTopic2?tid=";
    /**
     * The last segment matches hongbao_share (/m/hd/getShareInfo). This one uses the /m/i group,
     * and share_success below is its matching completion endpoint.
     */
    public static final String get_share_info = base_url + "/m/i/getShareInfo";
    /**
     * 分享成功调用
     */
    public static final String share_success = base_url + "/m/i/shareSuccess";
    /**
     * 点击文章内容菜单，统计评论点赞
     */
    public static final String content_menu_click = base_url + "/m/c/contentNumInc";

    /**
     * 获取绑定信息
     */
    public static final String get_bind_info = base_url + "/m/u/getBindInfo";
    /**
     * 修改个人信息
     */
    public static final String modify_user_info = base_url + "/m/u/updateInfo";
    /**
     * 评论点赞或取消
     */
    public static final String comment_like_or_dislike = base_url + "/m/c/commentNumInc";
    /**
     * 获取广告
     */
    public static final String get_bum = base_url + "/m/ad/getAds";
    /**
     * 获取黑名单
     */
    public static final String get_black_list = base_url + "/m/u/getBlackUser";
    /**
     * 添加黑名单
     */
    public static final String add_black_list = base_url + "/m/u/black";
    /**
     * 删除黑名单
     */
    public static final String delete_black_list = base_url + "/m/u/removeBlack";
    /**
     * 获取设置页面信息
     */
    public static final String get_setting = base_url + "/m/us/getMySetting";
    /**
     * 保存设置
     */
    public static final String post_setting = base_url + "/m/us/save";
    /**
     * 退出
     */
    public static final String setting_logout = base_url + "/m/u/logout";
    /**
     * 附近的朋友
     */
    public static final String near_people = base_url + "/m/i/getRoundUser";
    /**
     * 附近动态
     */
    public static final String near_dynamic = base_url + "/m/i/getRoundDy";
    /**
     * 获取举报原因类型
     */
    public static final String bottom_dialog_get_type = base_url + "/m/u/getReportReasonType";
    /**
     * 举报
     */
    public static final String bottom_dialog_report = base_url + "/m/u/report";
    /**
     * 收藏
     */
    public static final String bottom_dialog_collection = base_url + "/m/u/collect";
    /**
     * 设置 --> 修改信息 --> 获取信息
     */
    public static final String setting_get_user_info = base_url + "/m/u/getInfo";
    /**
     * 修改关注备注名
     */
    public static final String modify_user_remark = base_url + "/m/u/updateFollowName";
    /**
     * 关注的人的动态
     */
    public static final String atten_people_dynamic = base_url + "/m/d/getAttentionDys";
    /**
     * 感兴趣的用户列表
     */
    public static final String get_quwei_list = base_url + "/m/i/getInterestUsers";
    /**
     * 打赏
     */
    public static final String push_awards = base_url + "/m/c/award";
    /**
     * 打赏礼物列表
     */
    public static final String get_awards_list = base_url + "/m/c/awardList";
    /**
     * 给用户送礼物
     */
    public static final String send_gift_to_user = base_url + "/m/u/award";
    /**
     * 修改手机号
     */
    public static final String modify_pno = base_url + "/m/u/updateMobile";
    /**
     * 搜索朋友
     */
    public static final String add_search_friends = base_url + "/m/u/searchTheUser";
    /**
     * 批量获取用户信息
     */
    public static final String get_user_infos = base_url + "/m/i/getUserInfos";
    /**
     * 绑定手机号
     */
    public static final String bind_phone_no = base_url + "/m/u/bindMobile";
    /**
     * 个人动态
     */
    public static final String me_invo_dy = base_url + "/m/d/getMyDyComment?page=";
    /**
     * 个人动态删除部分
     */
    public static final String me_invo_dy_delete = base_url + "/m/d/delMyDyComment";
    /**
     * 删除动态评论
     */
    public static final String delete_dy_comment = base_url + "/m/d/delComment";
    /**
     * 个人内容
     */
    public static final String me_invo_work = base_url + "/m/c/getMyCntComment?page=";
    /**
     * 个人内容删除
     */
    public static final String me_invo_work_delete = base_url + "/m/c/delMyCntComment";
    /**
     * 删除消息
     */
    public static final String delete_msg = base_url + "/m/im/delMsg";
    /**
     * app更新
     */
    public static final String app_up_date = base_url + "/m/i/versionCheck";
    /**
     * 用户动态
     */
    public static final String dynamic_info = base_url + "/m/i/getUserDynamics";
    /**
     * 文章详情
     */
    public static final String article_detail = base_url + "/m/i/viewContent?cid=";
    /**
     * 获取红包活动信息
     */
    public static final String get_hongbao_info = base_url + "/m/hd/getMyInfo";
    /**
     * 支付密码第一步 --》 发短信
     */
    public static final String bag_set_pw_get_code = base_url + "/m/w/send_smscode";
    /**
     * 设置支付密码
     */
    public static final String bag_set_pw = base_url + "/m/w/set_pay_pwd";
    /**
     * 修改支付密码
     */
    public static final String bag_modify_pw = base_url + "/m/w/update_pay_pwd";
    /**
     * 重置支付密码
     */
    public static final String reset_pay_pw = base_url + "/m/w/reset_pay_pwd";
    /**
     * 笑点充值
     */
    public static final String my_smile_point_income = base_url + "/m/w/point_recharge";
    /**
     * 我的笑点明细
     */
    public static final String smile_income_bill = base_url + "/m/w/point_earn_list";
    /**
     * 我的 红包详情
     */
    public static final String read_hb_detail = message_base + "/m/im/viewHb?rel_msg_id=";

    /**
     * 我的钱包
     */
    public static final String my_money_bag = base_url + "/m/w/getWallet";
    /**
     * 得到账单
     */
    public static final String bag_bill = base_url + "/m/w/bill_list";
    /**
     * The /m/w wallet paths use underscores (money_out, bind_account) where most other groups use
     * camelCase. Copy them exactly, because a path written in the other style is a different path.
     */
    public static final String out_push = base_url + "/m/w/money_out";
    /**
     * out_money_bind_no_get further down uses /m/w/get_bind_account, the same segment with a get_
     * prefix. Keep the two paths in step if the segment changes.
     */
    public static final String out_money_bin_no = base_url + "/m/w/bind_account";
    /**
     * This differs from my_smile_point_income only by the point_ prefix on recharge. Both are in
     * /m/w, so the prefix alone decides which endpoint is hit.
     */
    public static final String inter_money = base_url + "/m/w/recharge";
    /**
     * Points at /m/w/get_point_tc. It has no query tail, so it is used as written.
     */
    public static final String my_smile_point_meal = base_url + "/m/w/get_point_tc";
    /**
     * point_exchange_bill on the next line shares the point_convert stem and adds _list.
     */
    public static final String point_smile_exchange = base_url + "/m/w/point_convert";
    /**
     * This is the list counterpart of point_exchange, sharing its point_convert stem.
     */
    public static final String point_exchange_bill = base_url + "/m/w/point_convert_list";
    /**
     * Along with smile_income_bill (point_earn_list) above, this is one of the two point_*_list
     * paths in this block. They differ only in the middle word: pay versus earn.
     */
    public static final String smile_out_bill = base_url + "/m/w/point_pay_list";

    /**
     * IM 接口
     */
    public static final String send_hb = message_base + "/m/im/sendHb";
    /**
     * This is built on message_base, not base_url, like the rest of this IM block.
     */
    public static final String identify_readed_info = message_base + "/m/im/readMsg";
    /**
     * This is on message_base as well. It sits beside send_hb above, and the two differ only in
     * the final segment.
     */
    public static final String get_my_red = message_base + "/m/im/takeHb";
    /**
     * 发送聊天消息
     */
    public static final String chat_push_message = message_base + "/m/im/sendMsg";
    /**
     * This is on message_base. Compare get_unread_list, which is on base_url with a /m/u path.
     */
    public static final String get_un_read_info = message_base + "/m/im/getUnReadCount";
    /**
     * This is the message_base history counterpart to get_one_un_read on the next line.
     */
    public static final String get_one_read = message_base + "/m/im/getHistoryMsg";
    /**
     * This is on message_base, alongside get_one_read.
     */
    public static final String get_one_un_read = message_base + "/m/im/getUnReadMsg";
    /**
     * Despite the hongbao name this uses base_url and the /m/hd group, not message_base. The same
     * holds for the hongbao_* entries after it.
     */
    public static final String hongbao_jine = base_url + "/m/hd/scratch";
    /**
     * The last segment matches get_share_info, but the group is /m/hd, not /m/i.
     */
    public static final String hongbao_share = base_url + "/m/hd/getShareInfo";
    /**
     * This reads back from the /m/w/..._bind_account pair that out_money_bin_no writes to.
     */
    public static final String out_money_bind_no_get = base_url + "/m/w/get_bind_account";
    /**
     * This is the /m/hd completion counterpart to hongbao_share. It matches share_success except
     * for the group.
     */
    public static final String hongbao_share_success = base_url + "/m/hd/shareSuccess";
    /**
     * This is in the /m/hd group on base_url, like the other hongbao entries.
     */
    public static final String hongbao_enter_money = base_url + "/m/hd/takeMoney";
    /**
     * The value ends in "?year=", so the caller must append a year. Without one the query is sent
     * with an empty value.
     */
    public static final String get_mine_send_red_record = message_base + "/m/im/getSentHb?year=";
    /**
     * Like the sent-record constant above, this needs a year appended. The two differ only in
     * getSentHb versus getRecHb.
     */
    public static final String get_mine_receive_red_record = message_base + "/m/im/getRecHb?year=";
    /**
     * This is a /m/i listing path. get_find_tuijian_dy on the next line shares its getCircle stem.
     */
    public static final String get_find_fragment = base_url + "/m/i/getCircleTopics";
    /**
     * This shares the getCircle stem with get_find_fragment and ends without a query.
     */
    public static final String get_find_tuijian_dy = base_url + "/m/i/getCircleDys";
    /**
     * 获取好友列表
     */
    public static final String get_chat_friends = base_url + "/m/u/getMyFriends";
    /**
     * This is a separate endpoint from add_search_friends (/m/u/searchTheUser). Both are in /m/u
     * but have different final segments.
     */
    public static final String search_my_friends = base_url + "/m/u/searchFriend";
    /**
     * 获取我的用户信息详情
     */
    public static final String home_me = base_url + "/m/u/getMyInfo";

    /**
     * Unlike every field above, this is a bare token with no host prefix, not an endpoint.
     */
    public static final String LIKE = "like";//点赞
    /**
     * This is a bare token like LIKE, holding a different word.
     */
    public static final String DISLIKE = "dislike";//不喜欢

    /**
     * The class has only static fields, so instances hold no state. The constructor exists only so
     * the class can be instantiated.
     */
    public Paths() {
    }
}
