/*
 * Holds the service's base location and its endpoint names as string constants, grouped by
 * feature. Most values are relative paths, which Retrofit resolves against the base URL given to
 * its builder, as CommentMaker does with BASE_URL. A few are full addresses, which Retrofit uses
 * in place of the base. Only BASE_URL is computed at run time; every other field is a compile-time
 * constant.
 */
package com.belvotra.konceptedu.api;

public class WebServiceName {

    /**
     * System.getProperty is read once, when the class is initialized, so setting the
     * konceptedu.base_url property later leaves BASE_URL unchanged; with no property set, the
     * built-in default is used. The value comes from a method call, so it is not a compile-time
     * constant and cannot appear in an annotation value. Retrofit's builder rejects a base whose
     * path does not end in a slash, so an override must keep the trailing slash.
     */
    public static final String BASE_URL = System.getProperty("konceptedu.base_url", "https://api.learning-portal.example/api/webservice/");
    /**
     * This holds the same text as BASE_URL's default but is fixed at compile time, so the system
     * property has no effect on it.
     */
    public static final String BASE_URL2 ="https://api.learning-portal.example/api/webservice/";
    /**
     * Each literal here is a compile-time constant. javac copies it into every class that uses it,
     * and it is legal in annotation values such as Retrofit's path annotations. A changed value
     * therefore reaches a caller only after that caller is recompiled.
     */
    public static final String LOGIN_URL = "login";
    public static final String REGISTER_URL = "newuser";

    public static final String FORGOT_PASSWORD_URL = "forgot";
    public static final String CHANGE_PASSWORD = "profilechangepass";

    public static final String VERIFY_OTP_URL = "verifyotp";
    public static final String RESEND_OTP_URL = "reqotp";

    public static final String CHANGE_PROFILE_PIC = "profilephoto";
    public static final String GET_PROFILE = "profile";

    public static final String UPDATE_ICAI = "icaiupdate";
    public static final String UPDATE_PROFILE = "profileupdate";

    public static final String DEVICE_DATA = "device_data";

    /**
     * Retrofit resolves a relative name against the base path. For example, "getallchapter"
     * against a base ending in webservice/ yields a path ending in webservice/getallchapter. A
     * leading slash would instead resolve against the host root and drop the base's path.
     */
    public static final String GET_SUBJECT_CHAPTERS = "getallchapter";
    public static final String GET_CHAPTER_DETAILS = "getchapter";
    public static final String GET_SUB_CHAPTER_DETAILS = "getsubchapter";
    public static final String GET_TOPICS = "gettopics";
    public static final String GET_VIDEOS = "getvideo";
    public static final String WATCH_VIDEOS = "watchvideo";
    public static final String VIDEO_WATCH_STATUS = "videostatus";
    public static final String APP_ONLINE = "app_online";
    public static final String GET_CLASSROOM_EXTRA = "classroomextra";

    public static final String METICULOUS_QUESTIONS = "meticulous";
    public static final String METICULOUS_END = "meticulous_end";
    public static final String METICULOUS_REVIEW = "meticulous_review";
    public static final String METICULOUS_RESULT = "meticulous_result";

    public static final String DO_DOUBT = "redoubt";
    public static final String GET_DOUBT = "getdoubt";
    public static final String VIEW_DOUBT = "doubtview";
    public static final String GET_DOUBT_LIST = "doubtlist";

    public static final String MOCK_PAPERS = "mock";
    public static final String MOCK_QUESTIONS = "mockexam";
    public static final String MOCK_END = "mockend";
    public static final String MOCK_REVIEW = "mockreview";
    public static final String MOCK_RESULT = "mockresult";

    public static final String GET_INTENSE_QUESTIONS = "intense";
    public static final String INTENSE_ANSWER_SUBMIT = "intense_select";
    public static final String INTENSE_ADD_TO_DOUBT_KART = "intense_doubt";
    public static final String INTENSE_MARK = "intense_mark";
    public static final String INTENSE_HELPFUL = "intense_helpful";

    public static final String START_FRIEND_CHALLENGE = "fchallengeexam";
    public static final String CHALLENGE_SUBMIT_ANS = "fchallengeend";
    public static final String RESULT_FRIEND_CHALLENGE = "fchallengeresult";
    public static final String OPPO_ATTEND_QUE = "fchallengecheck";
    public static final String CHALLENGE_FRIEND_SEARCH = "myfriend_search";
    public static final String CHALLENGE_FRIEND_LIST = "myfriend_list";
    public static final String CHALLENGE_SEND_REQ = "frequest_send";
    public static final String CHALLENGE_ACCEPT_REQ = "frequest_accept";
    public static final String CHALLENGE_DECLINE_REQ = "frequest_remove";
    public static final String OPPONENT_FRIEND = "fcopponent";
    public static final String CHALLENGE_DASHBOARD = "challange_dash";

    public static final String ONLINE_FRIEND_LIST = "fcfriend_list";
    public static final String CHECK_FRIEND = "fcrequest_check";
    public static final String CHECK_REQ_ACCEPT_DECLINE = "fcaccept_check";
    public static final String ACCEPT_DECLINE_OPPONENT_REQUEST = "fcaccept_decline";
    public static final String OPPONENT_CH_REQUEST = "fcaccept_send";
    public static final String FRIEND_DETAIL = "friend_detail";

    public static final String RANDOM_OPP_SEND_REQUEST = "oppaccept_send";
    public static final String RANDOM_OPP_ACCEPT = "oppaccept_decline";
    public static final String RANDOM_OPP_CHALLENGE_END="oppchallengeend";
    public static final String RANDOM_OPP_RESULT="oppchallengeresult";

    public static final String REALTIME_MOCK_QUESTIONS = "realmockexam";
    public static final String REALTIME_MOCK_END = "realmockexamend";
    public static final String REALTIME_MOCK_REVIEW = "realmockexamreview";
    public static final String REALTIME_MOCK_RESULT = "realmockexamresult";
    public static final String REALTIME_MOCK_FEEDBACK = "realmockexamfeedback";

    public static final String ACTIVITYLOG_LIST="activelog_list";

    public static final String TRACKBOARD_WORKLOG = "worklog";
    public static final String TRACKBOARD_PERFORMANCE = "performance";
    /**
     * Unlike its neighbours, this holds a full address. Used as an endpoint, it replaces the base
     * URL entirely, so an override of BASE_URL through the property does not reach it.
     */
    public static final String TRACKBOARD_TODO_GET = "https://api.learning-portal.example/api/webservice/todo_get";
    public static final String TRACKBOARD_TODO_ADD = "todo_add";
    public static final String TRACKBOARD_TODO_REMOVE = "todo_delete";
    public static final String TRACKBOARD_TODO_LIST = "todo";
    public static final String TRACKBOARD_QUOTE = "https://api.learning-portal.example/api/webservice/quote";

    /**
     * All four pricing values are full addresses under the fixed default base. Like
     * TRACKBOARD_TODO_GET and TRACKBOARD_QUOTE, they ignore the base URL property.
     */
    public static final String PRICING_PLAN_DETAILS = "https://api.learning-portal.example/api/webservice/plandata";
    public static final String PRICING_SCHEMES = "https://api.learning-portal.example/api/webservice/planname";
    public static final String PRICING_CART_OFFER_CODE = "https://api.learning-portal.example/api/webservice/cart";
    public static final String PRICING_CART_CHECKOUT="https://api.learning-portal.example/api/webservice/checkout";
    /**
     * These two pages differ from BASE_URL's default in both scheme and path, so no relative name
     * resolved against that base could reach them.
     */
    public static final String PRICING_PAYMENT_SUCCESS = "http://api.learning-portal.example/mobile_pay/success.php";
    public static final String PRICING_PAYMENT_FAILURE = "http://api.learning-portal.example/mobile_pay/fail.php";

    public static final String KONCEPT_CHALLENGE_MAIN="kcchallengesubject";
    public static final String KONCEPT_CHALLENGE_QUE="kcchallengeexam";
    public static final String KONCEPT_CHALLENGE_END="kcchallengeend";
    public static final String KONCEPT_CHALLENGE_SCORECARD="kcchallengescoreboard";
    public static final String KONCEPT_CHALLENGE_LEADERBOARD="kcchallengeparticipatelist";

    public static final String NOTIFICATION_COUNT="noti_count";
    public static final String NOTIFICATION_LIST="noti_list";
    public static final String NOTIFICATION_READ="noti_read";

    public static final String GET_COMMENT_LIST="videocomment";

    public static final String GET_ICAI="profileicai";
    public static final String GET_SELECT_ICAI="select_icai";
}
