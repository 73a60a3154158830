/*
 * Defines the string keys shared by intents, saved-state bundles and fragment arguments.
 * BasicResultReceiverFragment saves and restores RECEIVER, RESULT_CODE and RESULT_DATA. It also
 * puts RECEIVER and SERVICE_ACTION on the intent it builds for the background service. Classes
 * implement this interface so they can use the keys without qualifying them.
 */
package com.eltanix.air.constants;

public interface StringConsts {

    String RESULT_CODE = "result_code";
    String RESULT_DATA = "result_data";
    String RECEIVER = "tashkent.air.result.receiver";
    /**
     * RECEIVER_ERROR is RECEIVER with ".error" appended, so the two keys differ only by that
     * suffix.
     */
    String RECEIVER_ERROR = RECEIVER + ".error";
    String SERVICE_ACTION = "service_action";
    String EXTRA_CONTENT_PAGE = "extra_content_page";
    String EXTRA_FLIGHT_ARRIVAL = "extra_flight_arrival";
    String EXTRA_FLIGHT_LOCAL = "extra_flight_local";
    String EXTRA_FLIGHT_DATE = "extra_flight_date";
    String EXTRA_FLIGHT_TIME = "extra_flight_time";
    String EXTRA_FLIGHT_TIMESTAMP = "extra_flight_timestamp";
    String EXTRA_FLIGHT_DIRECTION = "extra_flight_direction";
    String EXTRA_FLIGHT_NAME = "extra_flight_name";
    String EXTRA_FLIGHT_FIRST_LOAD = "extra_flight_first_load";
    /**
     * Its value differs from EXTRA_FLIGHT_FIRST_LOAD only by the "_bool" suffix, so both entries
     * can sit in one bundle without overwriting each other.
     */
    String EXTRA_FLIGHT_FIRST_LOAD_BOOL = "extra_flight_first_load_bool";
    String EXTRA_ALARM_RECEIVER = "extra_alarm_receiver";
    String EXTRA_ALARM_SERVICE_CODE = "extra_alarm_service_code";
    String EXTRA_REMIND_BEFORE = "extra_remind_before";
    String EXTRA_REMIND_ID = "extra_remind_id";

    /**
     * The ARGUMENT_ keys use values with an "arg_" prefix. ARGUMENT_MAP_X and ARGUMENT_MAP_Y are
     * the exceptions, since their values repeat their own constant names.
     */
    String ARGUMENT_SCHEDULE_LOCAL = "arg_schedule_local";
    String ARGUMENT_SCHEDULE_CITY = "arg_schedule_city";
    String ARGUMENT_SCHEDULE_TRANSLATION = "arg_schedule_translate";
    String ARGUMENT_FLIGHT_ARRIVAL = "arg_arrival_mode";
    String ARGUMENT_FLIGHT_CITY = "arg_flight_city";
    String ARGUMENT_FLIGHT_LOCAL = "arg_flight_local";
    String ARGUMENT_FLIGHT_POSITION = "arg_flight_pos";
    String ARGUMENT_COMPANY_JSON_ENTER = "arg_company_json";
    String ARGUMENT_COMPANY_DEFAULT_IMG = "arg_company_def_img";
    String ARGUMENT_CALL_LIST = "arg_call";
    String ARGUMENT_COMPANY_URL = "arg_company_url";
    String ARGUMENT_COMPANY_TABLE_CONDITION = "arg_company_table";
    String ARGUMENT_COMPANY_Y_POSITION = "arg_company_y_pos";
    String ARGUMENT_MAP_X = "ARGUMENT_MAP_X";
    String ARGUMENT_MAP_Y = "ARGUMENT_MAP_Y";
    String ARGUMENT_MAP_URL = "arg_map_url";
    String ARGUMENT_ARTICLE_TITLE = "arg_article_title";
    String ARGUMENT_ARTICLE_CONTENT = "arg_article_content";
    String ARGUMENT_ARTICLE_Y = "arg_article_y";
    String ARGUMENT_CALLED_FROM_FLIGHT_DETAIL = "arg_called_from_flight_detail";
    String ARGUMENT_REFRESH_REMIND = "arg_refresh";
}
