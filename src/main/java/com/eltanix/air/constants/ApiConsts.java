/*
 * Holds the base addresses and path segments for requests to the flight service and the banner
 * service. Most segments are relative and need MAIN_URL in front of them, while ADD_NOTIFY and
 * REMOVE_NOTIFY are already built as full addresses from MAIN_URL.
 */
package com.eltanix.air.constants;

public interface ApiConsts {

    String MAIN_URL_WITHOUT_API = "http://flights.example";
    String MAIN_URL = MAIN_URL_WITHOUT_API + "/api/";
    String AIRLINES_URL = "avia/";
    String TOUR_AGENCIES_URL = "ta/";
    String TICKET_OFFICES_URL = "to/";
    String ARTICLES_URL = "article/";
    String SCHEDULES = "flight/";
    String HOTELS_URL = "hotel/";
    String TAXI_URL = "taxi/";
    String LOCAL_ARRIVAL_URL = "arrivalsuz/";
    String LOCAL_DEPARTURE_URL = "departuresuz/";
    String INTERNATIONAL_ARRIVAL_URL = "arrivals/";
    String INTERNATIONAL_DEPARTURE_URL = "departures/";
    String VERSION_URL = "version/";
    String WEATHER = "weather/";
    String CLOUD_PROJECT_ID = "YOUR_CLOUD_PROJECT_ID";
    String COUNTRY_INFO = "country/";
    String CITY_INFO = "city/";
    String ADD_NOTIFY = MAIN_URL + "notify";
    String REMOVE_NOTIFY = MAIN_URL + "removenotify";

    /**
     * Banner requests use a separate host. The width and application segments begin and end with a
     * slash, unlike the flight segments, which only end with one.
     */
    String BANNER_MAIN_URL = "http://ads.example/api/getbanners";
    String BANNER_EXTRA_WIDTH = "/width/";
    String BANNER_EXTRA_APPLICATION = "/application/";
}
