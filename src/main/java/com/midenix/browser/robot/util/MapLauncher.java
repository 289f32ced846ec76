/*
 * Collects a map request (type, fallback URL and names taken from params), starts a location
 * request, and provides the URL builders that LocationReceiver calls once a fix arrives. The
 * constructor fills the package-private fields, and startLocation creates the client and registers
 * the receiver. The receiver then reads those fields, writes city and url, and stops the client.
 * Each builder fills placeholders in a fixed template from the fix or from geocoded names. When
 * the fix type is not 61, 161 or 65, or a step throws, it shows a toast and returns the template
 * as far as it was filled.
 */
package com.midenix.browser.robot.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midenix.browser.BrowserActivity;

import java.net.URLEncoder;

/**
 * 调用手机地图应用程序进行各种地图相关的操作，使用百度地图和高德地图，
 * 未安装可用的地图应用时回退到网页。目前支持的操作类型：
 * 
 * <pre>
 * 10——发起周边搜索，包括百度地图的周边搜索和高德地图的周边.
 * 8——地点查询，包括地址解析和当前位置的逆地址解析.
 * 54——发起路线规划，包括百度地图的路线规划和高德地图的路线规划.
 * </pre>
 * 
 */
public final class MapLauncher {

  /**
   * Fields are package-private because LocationReceiver reads them and overwrites url and city.
   */
  Context context;

  /** 操作类型 */
  String type;

  /** 回退到网页时加载的URL */
  String url;

  /** 目的地 */
  String destination;

  /** 出发点 */
  String origin;

  /** 兴趣点，比如加油站、公交车站等 */
  String keyword;

  /** 百度定位客户端 */
  LocationClient locationClient;

  /** 百度定位监听器 */
  BDLocationListener locationListener;

  /** 百度定位的城市 */
  String city;

  /**
   * 构造方法.
   * 
   * <pre>
   * params[0] 回退到网页时加载的URL.
   * params[1] 10型为查询的兴趣点，54型和8型为目的地.
   * params[2] 10型为目的地，54型为出发点.
   * type 可选值为 8（地点查询），10（发起周边搜索），54（发起路线规划）.
   * </pre>
   * 
   * @param context 应用程序上下文
   * @param params 语音识别相关的参数
   * @param type 操作类型
   */
  public MapLauncher(Context context, String[] params, String type) {
    // The receiver only stores this reference and reads the fields when a fix arrives, which is
    // after construction has finished.
    locationListener = new LocationReceiver(this);
    this.context = context;
    this.type = type;
    // params may be null only for types other than "10", "54" and "8". Those types read params[1],
    // and "10" and "54" also read params[2], so a shorter array throws
    // ArrayIndexOutOfBoundsException and a null one throws NullPointerException.
    this.url = params != null ? params[0] : null;

    if ("10".equals(type)) { // 周边搜索
      this.keyword = params[1];
      this.destination = params[2];
    } else if ("54".equals(type)) {
      this.destination = params[1];
      this.origin = params[2];
    } else if ("8".equals(type)) {
      this.destination = params[1];
    }
  }

  /**
   * 启动定位，定位完成后回调BDLocationListener接口进行相关操作.
   */
  public final void startLocation() {
    // A new client is created on every call and stored in locationClient. The receiver's cleanup
    // reaches only the client from the most recent call.
    locationClient = new LocationClient(context);
    locationClient.registerLocationListener(locationListener);
    LocationClientOption option = new LocationClientOption();

    option.setOpenGps(true);// 打开gps
    // For type "10" the coordinate type depends on installed packages: bd09ll if
    // com.baidu.BaiduMap is present, else gcj02 if com.autonavi.minimap is, else bd09. Type "8"
    // uses gcj02, which its web query also declares.
    if ("10".equals(type)) {
      if (isAppInstalled("com.baidu.BaiduMap")) {
        option.setCoorType("bd09ll");
      } else if (isAppInstalled("com.autonavi.minimap")) {
        option.setCoorType("gcj02");
      } else {
        option.setCoorType("bd09");
      }
    } else if ("54".equals(type)) {
      option.setCoorType("bd09ll");
    } else if ("8".equals(type)) {
      option.setCoorType("gcj02");
    }
    option.setAddrType("all");
    option.setServiceName("com.baidu.location.service_v2.9");
    option.setPoiExtraInfo(true);
    // A 3000 ms scan span makes the client report repeatedly until LocationReceiver stops it after
    // its first callback.
    option.setScanSpan(3000);
    option.setPriority(1);
    option.setPoiNumber(10);
    option.disableCache(true);
    locationClient.setLocOption(option);

    locationClient.start();
    // start() begins the service and requestLocation() asks for a fix. Results arrive later on the
    // registered receiver.
    locationClient.requestLocation();

    // Type "99" suppresses the waiting toast. The constructor sets no type-specific fields for it
    // and the receiver handles none of its branches, so such a request only records city.
    if (!"99".equals(type)) {
      Toast.makeText(context, "正在获取位置信息，请稍候......", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Null until the receiver handles a non-null fix; after that it holds the city of the latest
   * fix.
   */
  public final String getCity() {
    return city;
  }

  /**
   * 构造请求百度地图客户端进行周边搜索的URL.
   * 
   * @param location 位置对象
   * @return URL 实际调用百度地图客户端的URL
   */
  final String buildBaiduSearchUrl(BDLocation location) {
    // Example: keyword "gas", city "X", no destination and a fix at 39.9, 116.4 give
    // "place/search?query=gas&location=39.9,116.4&radius=1000&region=X&...". The #Intent suffix
    // lets Intent.getIntent in the receiver target the bdapp scheme in com.baidu.BaiduMap.
    String baiduAppUrl =
        "place/search?query=QUERY&location=LAT,LNG&radius=1000&region=REGION&"
            + "src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    int errorCode = location.getLocType();
    String city = location.getCity();
    // On a failed fix the unfilled template is still returned, and the receiver launches it.
    if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
      Toast.makeText(context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
    } else {
      try {
        if (destination == null || "234dp".equals(destination) || destination.trim().equals("")) {
          // 附近的地点，经纬度
          baiduAppUrl = baiduAppUrl.replace("LNG", location.getLongitude() + "");
          baiduAppUrl = baiduAppUrl.replace("LAT", location.getLatitude() + "");
        } else { // 指定商圈内的某个地点
          // locateCoordinates is read as longitude at index 0 and latitude at index 1, the same
          // order every builder in this class uses.
          String[] locations = new GeocodeClient(destination, city).locateCoordinates();
          baiduAppUrl = baiduAppUrl.replace("LAT", locations[1]);
          baiduAppUrl = baiduAppUrl.replace("LNG", locations[0]);
        }
        baiduAppUrl = baiduAppUrl.replace("REGION", city);
        // A null city or keyword throws NullPointerException here. The catch shows a toast and the
        // partly filled URL is returned. The keyword is inserted without encoding.
        baiduAppUrl = baiduAppUrl.replace("QUERY", keyword);
      } catch (Exception e) {
        Toast.makeText(context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
      }
    }
    return baiduAppUrl;
  }

  /**
   * 请求高德地图客户端进行周边搜索，以当前位置或指定地点为中心，列出兴趣点列表.
   * 
   * @param location 位置对象
   * @return URL 实际调用高德地图客户端的URL
   */
  final String buildAmapNearbyUrl(BDLocation location) {
    String amapAppUrl =
        "androidamap://arroundpoi?sourceApplication=softname&" + "keywords=KEYWORDS&lat=LAT&lon=LNG&dev=0&showType=0";
    int errorCode = location.getLocType();
    String city = location.getCity();
    if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
      Toast.makeText(context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
    } else {
      try {
        if (destination == null || "234dp".equals(destination) || destination.trim().equals("")) {
          // 附近的地点，经纬度
          amapAppUrl = amapAppUrl.replace("LAT", location.getLatitude() + "");
          amapAppUrl = amapAppUrl.replace("LNG", location.getLongitude() + "");
        } else { // 指定地点附近兴趣点
          String[] locations = new GeocodeClient(destination, city).locateCoordinates();
          amapAppUrl = amapAppUrl.replace("LAT", locations[1]);
          amapAppUrl = amapAppUrl.replace("LNG", locations[0]);
        }
        // Only this builder encodes the keyword. The one-argument URLEncoder.encode uses the
        // platform's default charset.
        amapAppUrl = amapAppUrl.replace("KEYWORDS", URLEncoder.encode(keyword) + "");
      } catch (Exception e) {
        Toast.makeText(context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
      }
    }
    return amapAppUrl;
  }

  /**
   * 检测高德地图的版本，去掉点号后的数字大于520时返回true.
   * 
   * @param mapVersion 高德地图的版本号
   * @return Boolean 版本号是否大于5.2.0
   */
  static boolean isVersionAboveThreshold(final String mapVersion) {
    if (mapVersion != null) {
      // Dots are removed and the rest is read as one integer: "5.3.0" gives 530 and true, "5.2.0"
      // gives 520 and false, "10.1.2" gives 1012 and true. A version with any character other than
      // digits and dots makes Integer.valueOf throw NumberFormatException to the caller.
      String ver = mapVersion.replaceAll("\\.", "");
      int currentVersion = Integer.valueOf(ver).intValue();
      if (currentVersion > 520) {
        return true;
      }
    }
    return false;
  }

  /**
   * 构造百度地图客户端路线规划的query部分.
   * 
   * @param location 位置对象
   * @return URL 百度地图客户端的query部分url
   */
  String buildBaiduRouteQuery(BDLocation location) {
    // With an origin name, the whole "latlng:LAT,LNG|name:" prefix is removed, giving
    // "?origin=<origin>&destination=...". Without one, the fix's coordinates are named 我的位置.
    String baiduAppUrl =
        "?origin=latlng:LAT,LNG|name:ORIGIN_NAME&destination=DESTINATION_NAME&mode=driving&"
            + "region=REGION_NAME&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    int errorCode = location.getLocType();
    String city = location.getCity();
    if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
      Toast.makeText(context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
    } else {
      try {
        // 建立起点数据
        if (origin == null || origin.trim().equals("")) {
          baiduAppUrl = baiduAppUrl.replace("LNG", location.getLongitude() + "");
          baiduAppUrl = baiduAppUrl.replace("LAT", location.getLatitude() + "");
          baiduAppUrl = baiduAppUrl.replace("ORIGIN_NAME", "我的位置");
        } else { // 指定商圈的某个地点
          baiduAppUrl = baiduAppUrl.replace("latlng:LAT,LNG|name:", "");
          baiduAppUrl = baiduAppUrl.replace("ORIGIN_NAME", origin);
        }
        baiduAppUrl = baiduAppUrl.replace("DESTINATION_NAME", destination);
        baiduAppUrl = baiduAppUrl.replace("REGION_NAME", city);
      } catch (Exception e) {
        Toast.makeText(context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
      }
    }
    return baiduAppUrl;
  }

  /**
   * 检查手机上是否安装了指定的软件.
   * 
   * @param packageName 程序的包名，比如百度地图：com.baidu.BaiduMap
   * @return true 表示已安装，false 表示未安装
   */
  static boolean isAppInstalled(final String packageName) {
    try {
      // getPackageInfo throws NameNotFoundException for an absent package. The lookup goes through
      // BrowserActivity.getInstance(), so that activity must exist before any check.
      BrowserActivity.getInstance().getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 请求高德地图客户端进行路线规划. 有起点时使用起点名称，否则以我的位置为起点.
   * 
   * @param location 位置对象
   * @return URL 请求高德地图客户端的URL
   */
  final String buildAmapRouteUrl(BDLocation location) {
    String amapAppUrl =
        "androidamap://route?sourceApplication=softname&" + "sname=S_NAME&dname=D_NAME&dev=0&m=0&t=2&showType=1";
    int errorCode = location.getLocType();
    String city = location.getCity();
    if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
      Toast.makeText(context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
    } else {
      try {
        // Without an origin, the template is swapped for one carrying start coordinates from the
        // fix, with the start named 我的位置. With an origin, the start is given by its name.
        if (origin == null || origin.trim().equals("")) { // 默认以我的位置为起点
          amapAppUrl =
              "androidamap://route?sourceApplication=softname&slat=S_LAT&slon=S_LNG&"
                  + "sname=S_NAME&dname=D_NAME&dev=0&m=0&t=2&showType=1";
          amapAppUrl = amapAppUrl.replace("S_LAT", location.getLatitude() + "");
          amapAppUrl = amapAppUrl.replace("S_LNG", location.getLongitude() + "");
          amapAppUrl = amapAppUrl.replace("S_NAME", "我的位置");
        } else {
          // 通过地理编码获取起点的经纬度
          String[] locations = new GeocodeClient(origin, city).locateCoordinates();
          amapAppUrl = amapAppUrl.replace("S_LAT", locations[1]);
          amapAppUrl = amapAppUrl.replace("S_LNG", locations[0]);
          amapAppUrl = amapAppUrl.replace("S_NAME", origin);
        }

        // 通过地理编码获取终点的经纬度
        String[] locations = new GeocodeClient(destination, city).locateCoordinates();
        amapAppUrl = amapAppUrl.replace("D_LAT", locations[1]);
        amapAppUrl = amapAppUrl.replace("D_LNG", locations[0]);
        amapAppUrl = amapAppUrl.replace("D_NAME", destination);
      } catch (Exception e) {
        Toast.makeText(context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
      }
    }
    return amapAppUrl;
  }

  /**
   * 请求高德地图客户端进行地点查询或逆地理编码.
   * 
   * @param location 位置对象
   * @return URL 高德地图客户端URL
   */
  final String buildAmapViewUrl(BDLocation location) {
    String amapAppUrl = "androidamap://viewGeo?sourceApplication=softname&addr=ADDR_NAME";
    int errorCode = location.getLocType();
    if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
      Toast.makeText(context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
    } else {
      try {
        // With no destination, the template becomes a reverse-geocode request for the fix, in
        // gcj02 coordinates because startLocation requests that type for "8". Otherwise the
        // destination text fills addr unencoded.
        if (destination == null || destination.trim().equals("")) { // 没有目的地，我的位置
          amapAppUrl = "androidamap://viewReGeo?sourceApplication=softname&lat=LAT&lon=LNG&dev=0";
          // 当前位置的逆地理编码
          amapAppUrl = amapAppUrl.replace("LNG", location.getLongitude() + "");
          amapAppUrl = amapAppUrl.replace("LAT", location.getLatitude() + "");
        } else { // 某个地点
          // 高德地图的地点查询功能
          amapAppUrl = amapAppUrl.replace("ADDR_NAME", destination);
        }
      } catch (Exception e) {
        Toast.makeText(context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
      }
    }
    return amapAppUrl;
  }

}
